/*
 * Shows a pull-to-refresh list of store categories for this device, each marked as followed or
 * not, and lets the user follow or unfollow one by tapping its row. Setup reads the device id and
 * screen density from the "softinfo" preferences, binds the views, sets the title from the intent,
 * then loads the list on a worker thread. Every request callback posts a numbered message to the
 * single handler, which closes the progress dialog, updates backList and refreshes TypeAdapter.
 * The shared OnClick flag lets only one add or cancel request run at a time: a row tap clears it
 * and handler codes 1, 3, 4 and 5 set it again.
 */
package com.quavivex.hmc.activty.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;
import com.obmemex.android.apic.back.focuson.FocusOnManageBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class ShopInsertActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Read from preferences with a default of 0, so without a stored value the computed image
     * width and height are both 0.
     */
    private float density;
    private SharedPreferences sp;
    private String device;
    PullToRefreshView mPullToRefreshView;
    ListView shop_listview;
    /**
     * Written by the list request's callback and read by the handler and the adapter; stays null
     * until the first successful load.
     */
    List<FocusOnManageBack> backList;
    Context mContext;
    private String title;
    TextView tv_title, showRight;
    TypeAdapter tadapter;
    ImageView img_left;
    float down_x, down_y, up_x, up_y, oldX = 0, oldY = 0;
    private int width;
    private int height;
    /**
     * Click gate for follow requests: true means no add or cancel request is in flight.
     */
    boolean OnClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        KApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinsert);
        mContext = this;
        init();
        findView();
        getData();
        // The dialog is shown before the network check; the else branch closes it directly, and
        // the load path closes it through handler code 0 or 1.
        showProgressDialog("", "请稍候...");
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            updateData();
        } else {
            cancelProgressDialog();
            ToastUtil.show(mContext, R.string._CHECKNETWORK);
        }
    }

    private void getData() {
        try {
            title = getIntent().getStringExtra("title");
            // A non-empty title gets the "add" suffix; an empty one leaves the layout's own title
            // text, and any exception here is swallowed so setup continues.
            if (!"".equals(title)) {
                tv_title.setText(title + "添加");
            }
        } catch (Exception e) {
        }
    }

    private void init() {
        sp = this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        device = sp.getString("device", "");
        density = sp.getFloat("density", 0);
        // Falls back to the telephony device id when preferences hold none; the fallback is not
        // written back to preferences.
        if ("".equals(device)) {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            device = TelephonyMgr.getDeviceId();
        }
        // Size requested for logos, in pixels: with density 2.0 this gives width 340 and height
        // 200, so logo URLs end in "_340x200.jpg".
        width = (int) ((85 * 2) * density);
        height = (int) (50 * 2 * density);
    }

    private void findView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.shop_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.onFooterRefreshComplete(0);
        shop_listview = (ListView) findViewById(R.id.shop_listview);
        tv_title = (TextView) findViewById(R.id.title);
        showRight = (TextView) findViewById(R.id.showRight);
        showRight.setOnClickListener(this);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
    }

    // 0: list loaded, 1 and 5: error message, 3: focus added, 4: focus cancelled
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created the activity, so the worker-thread callbacks hand
            // all view changes over through these message codes.
            switch (msg.what) {
                case 0:
                    cancelProgressDialog();
                    // A fresh adapter is attached on every successful load, so the list always
                    // reflects the new backList.
                    if (backList != null) {
                        tadapter = new TypeAdapter(mContext);
                        shop_listview.setAdapter(tadapter);
                    }
                    mPullToRefreshView.onHeaderRefreshComplete();
                    tadapter.notifyDataSetChanged();
                    break;
                case 1:
                    cancelProgressDialog();
                    mPullToRefreshView.onHeaderRefreshComplete();
                    String str = (String) msg.obj;
                    // Code 1 can also arrive from the header refresh and the list load; an empty
                    // message shows no toast, but the pull and the gate are always reset.
                    if (!"".equals(str)) {
                        ToastUtil.show(mContext, str);
                    }
                    OnClick = true;
                    break;
                case 3:
                    cancelProgressDialog();
                    ToastUtil.show(mContext, "添加成功");
                    long id = (Long) msg.obj;
                    // Marks as followed (state 1) each row whose id matches the one sent in the
                    // message; an id of 0 matches nothing.
                    for (int i = 0; i < backList.size(); i++) {
                        if (id != 0 && id == backList.get(i).getId()) {
                            backList.get(i).setState(1);
                        }

                    }
                    OnClick = true;
                    tadapter.notifyDataSetChanged();
                    // Sets the application's is_update flag after a successful change.
                    KApplication.getInstance().setIs_update(true);
                    break;
                case 4:
                    cancelProgressDialog();
                    ToastUtil.show(mContext, "取消成功");
                    long id2 = (Long) msg.obj;
                    // Same matching as code 3, but resets the row to state 0 (not followed).
                    for (int i = 0; i < backList.size(); i++) {
                        if (id2 != 0 && id2 == backList.get(i).getId()) {
                            backList.get(i).setState(0);
                        }

                    }
                    OnClick = true;
                    tadapter.notifyDataSetChanged();
                    KApplication.getInstance().setIs_update(true);
                    break;
                case 5:
                    cancelProgressDialog();
                    String str5 = (String) msg.obj;
                    if (!"".equals(str5)) {
                        ToastUtil.show(mContext, str5);
                    }
                    OnClick = true;
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return to this screen only once a list has been received, so the first resume
        // does not repeat the load started in onCreate.
        if (backList != null) {
            updateData();
        }
    }

    private void updateData() {
        new Thread() {
            public void run() {
                // Requests the store-type category list for this device; the result arrives in
                // callback below.
                ApiUtil.c.theme.focusOnCategoryManage(device, Type.STORE, "", 0, 0,
                        new ApiCallBack<ListBack<FocusOnManageBack>>() {

                            @Override
                            public Handler getHandler() {
                                return null;
                            }

                            @Override
                            public void callback(ApiBack<ListBack<FocusOnManageBack>> response) {
                                // HTTP 200 with a null list sends code 1 with no text; a list
                                // replaces backList and sends code 0; any other HTTP status sends
                                // code 1 with the status message.
                                if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                                    List<FocusOnManageBack> back = response.getBack().getList();
                                    if (back == null) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    } else {
                                        backList = back;
                                        handler.sendEmptyMessage(0);
                                    }
                                } else {
                                    mPullToRefreshView.onFooterRefreshComplete(0);
                                    Message msg = new Message();
                                    msg.obj = response.getStatus().getMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }
                        });
            }

        }.start();
    }

    /**
     * Asks the server to follow category id on a new thread; the outcome reaches the handler as
     * code 3, 5 or 1.
     */
    private void addFocusOnCategory(final long id) {
        showProgressDialog("", "请稍候...");
        new Thread() {
            public void run() {
                ApiUtil.c.theme.addFocusOnCategory(device, Type.STORE, id, new ApiCallBack<StatusBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<StatusBack> response) {
                        if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                            // A body status of 1 means success and passes the id so the handler
                            // can mark that row; any other status passes the server's message as
                            // code 5.
                            if (response.getBack().getStatus() == 1) {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = id;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 5;
                                msg.obj = response.getBack().getMessage();
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = new Message();
                            msg.obj = response.getStatus().getMessage();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    }
                });
            }
        }.start();

    }

    /**
     * Same request and result codes as addFocusOnCategory but for unfollowing, with code 4 on
     * success; this request is issued from the calling thread without starting a new one.
     */
    private void cancelFocusOnCategory(final long id) {
        showProgressDialog("", "请稍候...");
        ApiUtil.c.theme.cancelFocusOnCategory(device, Type.STORE, id, new ApiCallBack<StatusBack>() {

            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void callback(ApiBack<StatusBack> response) {
                if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                    if (response.getBack().getStatus() == 1) {
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = id;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = response.getBack().getMessage();
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.obj = response.getStatus().getMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.showRight:
                // Opens ShopManagerActivity with the same title extra, only while a network is
                // available.
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    Intent intent = new Intent(ShopInsertActivity.this, ShopManagerActivity.class);
                    intent.putExtra("title", title);
                    startActivity(intent);
                } else {
                    ToastUtil.show(mContext, R.string._CHECKNETWORK);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Closes any open dialog before showing a new one, so repeated pulls never stack dialogs.
        cancelProgressDialog();
        showProgressDialog("", "请稍候...");
        // Waits 1000 ms before loading; the pull indicator stays active until handler code 0 or 1
        // ends it.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Without a network, the error goes through handler code 1. That closes the dialog,
                // ends the pull and lifts the click gate.
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    updateData();
                } else {
                    Message msg = new Message();
                    msg.obj = getString(R.string._CHECKNETWORK);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up loads nothing more; the footer is closed right away.
        mPullToRefreshView.onFooterRefreshComplete();
    }

    class TypeAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ImageLoader_T loader;

        TypeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            loader = new ImageLoader_T(context);
        }

        @Override
        public int getCount() {
            // Reads backList directly, so a new list is visible only after notifyDataSetChanged or
            // a new adapter.
            return backList == null ? 0 : backList.size();
        }

        @Override
        public Object getItem(int position) {

            return backList == null ? null : backList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not category ids; category ids are read from the row's tag.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Reuses a recycled row and its holder when given one, inflating and looking up the
            // child views only for new rows.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = inflater.inflate(R.layout.itme_shopinsert, null);
                holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.img_stats = (ImageView) convertView.findViewById(R.id.img_stats);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
                holder.rel = (RelativeLayout)convertView.findViewById(R.id.rel);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            FocusOnManageBack back = backList.get(position);
            // Text is always set, so a recycled row never keeps the previous item's name.
            if (!"".equals(back.getName())) {
                holder.tv_name.setText(back.getName());
            } else {
                holder.tv_name.setText("");
            }
            if (!"".equals(back.getEnglishName())) {
                holder.tv_ename.setText(back.getEnglishName());
            } else {
                holder.tv_ename.setText("");
            }
            // The row carries its item in its tag and gets a fresh listener, so a tap acts on the
            // item bound at this position.
            holder.rel.setTag(back);
            holder.rel.setOnClickListener(new OnClick());

            // State 0 shows the add_p icon; any other state shows add_f.
            if (back.getState() == 0) {
                holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_p));
            } else {
                holder.img_stats.setImageDrawable(getResources().getDrawable(R.drawable.add_f));
            }
            holder.img_logo.setTag(back);
            // The item is read back from the tag as a FocusOnBaseBack, which is where its logo
            // comes from.
            FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
            // A null or empty logo shows the grid placeholder; otherwise icon_base shows until the
            // loader fills in the image at the computed size.
            if ("".equals(model.getLogo()) || model.getLogo() == null) {
                holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
            } else {
                holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
                loader.DisplayImage(model.getLogo() + "_" + width + "x" + height + ".jpg", holder.img_logo);
            }
            return convertView;
        }

        private class MyHolder {
            ImageView img_logo, img_stats;
            TextView tv_name, tv_ename;
            RelativeLayout rel;
        }
        class OnClick implements View.OnClickListener{

            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped before the gate is checked.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // Closes the gate before the request; without a network it reopens at once so the
                // next tap can try again.
                if(OnClick){
                    OnClick = false;
                    
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        FocusOnManageBack back = (FocusOnManageBack) v.getTag();
                        // State 0 sends a follow request and state 1 an unfollow request for the
                        // tapped item's id.
                        switch (back.getState()) {
                            case 0:
                                addFocusOnCategory(back.getId());
                                break;
                            case 1:
                                cancelFocusOnCategory(back.getId());
                                break;
                        }
                    } else {
                        OnClick = true;
                        ToastUtil.show(mContext, R.string._CHECKNETWORK);
                    }
                }
            }
            
        }
    }

}
