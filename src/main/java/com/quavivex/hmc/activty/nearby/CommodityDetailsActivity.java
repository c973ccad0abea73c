/*
 * Shows the details of one sale item and lets the user add it to or remove it from their
 * favourites. On creation it reads the item id and title from the launching intent, the device
 * code from preferences and the coordinates from the application, then asks the API for the item
 * on a worker thread. Each reply becomes a numbered message for the shared handler, which fills a
 * photo carousel with dots, price and attribute text, and tabs of store fragments per district.
 * Favourite taps are gated by isClick until their reply is handled. Two copies of the tab strip
 * exist; onScroll moves the second one so it stays visible while scrolling.
 */
package com.quavivex.hmc.activty.nearby;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.FavoriteAddBack;
import com.obmemex.android.apic.back.OnSaleDetailBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.miloisbadboy.view.PullToRefreshView.OnFooterRefreshListener;
import com.miloisbadboy.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.fragment.GoodsDetailsFragment;
import com.quavivex.hmc.fragment.LoadingDialog;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widget.PagerSlidingTabStrip_nosub;
import com.quavivex.hmc.widget.TouchViewPager;
import com.quavivex.hmc.widget.ViewPagerForScrollView;
import com.quavivex.hmc.widget.WinScrollView;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network replies, for both the detail request and the favourite calls, end up in handler,
 * which is the only place the loaded data is drawn.
 */
public class CommodityDetailsActivity extends FragmentActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener, WinScrollView.OnScrollListener {
    PullToRefreshView mPullToRefreshView;
    Context mContext;
    ViewPagerForScrollView gallery;
    LinearLayout layout_point;
    /**
     * One dot per photo, where a dot's index matches its page; the disabled dot marks the current
     * page.
     */
    private ImageView[] points;
    private ArrayList<View> pageViews;
    /**
     * Index of the dot that is currently disabled; setCurDot keeps it in step with points.
     */
    private int currentIndex;
    ViewPagerAdapter vpAdapter;
    List<String> photolist;
    ImageView img_cx, img_shoucang, showLeft, img_gohome;
    TextView tv_name, tv_time, tv_newprice, tv_oldprice, tv_state, tv_unit, tv_title;
    TouchViewPager goods_viewpager;
    /**
     * Stays null until the first successful reply and keeps its last value if a later reply has no
     * body; favourite taps and showView both depend on it.
     */
    OnSaleDetailBack detailBack;
    private WinScrollView myScrollView;
    /**
     * Each of these layouts holds a tab strip with the id indicator, and both strips drive the
     * same goods_viewpager.
     */
    private RelativeLayout inScrollViewLayout, upScrollViewLayout;
    KApplication application;
    /**
     * Screen size in pixels, measured once in init; width also sets the requested photo size.
     */
    int width, height;
    ShopListAdapter shopAdapter;
    /**
     * Read by ShopListAdapter; while it is null the pager has zero pages.
     */
    List<OnSaleDetailBack.District> districtList;
    LinearLayout linout_detials;
    /**
     * Both are 0 whenever no usable location is available.
     */
    double lat, lon;
    private String device;
    private SharedPreferences sp;
    /**
     * Item id taken from the intent extra "id" and sent with every detail and favourite request.
     */
    private long id = 0;
    LoadingDialog dialog = null;
    /**
     * Both are set by a successful add-favourite reply just before message 2, and are shown in the
     * bubble from that message.
     */
    private String time, price;
    /**
     * The validStatus from the add-favourite reply; 0, 1 and 2 each pick a label in message 2, and
     * any other value leaves the label empty.
     */
    int status;
    /**
     * 1 allows a favourite tap and 2 blocks one while a request is in flight; messages 2, 3 and 4,
     * the bubble buttons and the timed notice each set it back to 1.
     */
    private int isClick = 1;
    ImageLoader_T image_loader;//加载图片
    String title;
    private PagerSlidingTabStrip_nosub indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commoditydetlails);
        mContext = this;
        image_loader = new ImageLoader_T(this);
        // init must run before findView, because findView reads title, and before update, which
        // needs id, device and the coordinates.
        init();
        findView();
        if (dialog == null) {
            dialog = new LoadingDialog(this, "请稍候...");
        }
        // Without a network no request is made and no dialog is shown, so the screen stays empty
        // until a pull-down refresh succeeds.
        if (NetWorkUtil.isNetworkAvailable(this)) {
            showDialog();
            update(device, id, lon, lat);
        } else {
            ToastUtil.show(mContext, R.string._CHECKNETWORK);
        }

    }

    @Override
    protected void onDestroy() {
        // The one-second notice closes with the screen; its delayed dismiss then does nothing.
        if (cannl_dialog != null) {
            cannl_dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Any exception from show is swallowed, so a failed show never reaches the caller.
     */
    public void showDialog() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like showDialog, this swallows any exception, and it is safe to call when the dialog is
     * already hidden.
     */
    public void cancelDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
        }
    }

    private void init() {
        // Runs from onCreate, so this id is the one every later request uses.
        id = getIntent().getExtras().getLong("id");
        try {
            // getStringExtra gives null rather than throwing when there is no title; a null title
            // still passes the empty-string check in findView.
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
        }
        sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        device = sp.getString("device", "");
        // Coordinates stay 0,0 when the application or its location is missing, when the
        // description is empty, or when parsing fails; for example, a longitude of "abc" throws
        // and sets both to 0.
        if (getInstance() != null && getInstance().getLocationInfo() != null) {
            if (!"".equals(getInstance().getLocationInfo().getDesc())) {
                try {
                    lon = Double.parseDouble(getInstance().getLocationInfo().getLng());
                    lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
                } catch (Exception e) {
                    lon = 0;
                    lat = 0;
                }
            } else {
                lon = 0;
                lat = 0;
            }

        } else {
            lon = 0;
            lat = 0;
        }
        // The width and height are read once here and are not updated later.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    private void findView() {
        myScrollView = (WinScrollView) findViewById(R.id.scrollview);
        inScrollViewLayout = (RelativeLayout) findViewById(R.id.inscrol_layout);
        upScrollViewLayout = (RelativeLayout) findViewById(R.id.upscrol_layout);
        myScrollView.setOnScrollListener(this);
        // Each layout pass re-applies onScroll, so the pinned tab strip is moved again after
        // content such as photos or tabs changes the layout, even without scrolling.
        findViewById(R.id.search_linearlayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(myScrollView.getScrollY());
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Only an empty title is skipped; a null title is passed to setText.
        if (!"".equals(title)) {
            tv_title.setText(title);
        }
        showLeft = (ImageView) findViewById(R.id.showLeft);
        showLeft.setOnClickListener(this);
        gallery = (ViewPagerForScrollView) findViewById(R.id.gallery_search);
        layout_point = (LinearLayout) findViewById(R.id.layout_points);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.goods_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.onFooterRefreshComplete(0);
        img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
        img_shoucang.setOnClickListener(this);
        img_gohome = (ImageView) findViewById(R.id.img_gohome);
        img_gohome.setOnClickListener(this);
        linout_detials = (LinearLayout) findViewById(R.id.linout_detials);
        // Must follow the assignment of linout_detials, because initFramLayout adds its view to
        // that layout.
        initFramLayout();
    }

    /**
     * Inflates the goods-details block and appends it to linout_detials; the text and image views
     * kept here are filled later by showView.
     */
    private void initFramLayout() {
        View v = View.inflate(mContext, R.layout.layout_goodsdetails, null);
        img_cx = (ImageView) v.findViewById(R.id.img_cx);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_newprice = (TextView) v.findViewById(R.id.tv_newprice);
        tv_oldprice = (TextView) v.findViewById(R.id.tv_oldprice);
        tv_state = (TextView) v.findViewById(R.id.tv_state);
        tv_unit = (TextView) v.findViewById(R.id.tv_unit);
        linout_detials.addView(v);
    }

    /**
     * The parameters shadow the fields of the same name, so the worker uses the values passed in;
     * onCreate and onHeaderRefresh both pass the current fields.
     */
    private void update(final String deviceCode, final long id, final double lon, final double lat) {
        new Thread() {
            public void run() {
                ApiUtil.c.theme.onSaleDetailHit(deviceCode, id, lon, lat, new ApiCallBack<OnSaleDetailBack>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<OnSaleDetailBack> response) {
                        // Only an HTTP 200 counts as success; any other code becomes message 1
                        // with the status message as text.
                        if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                            OnSaleDetailBack detailBack = response.getBack();
                            if (detailBack != null) {
                                // A 200 reply without a body leaves the previous detailBack in
                                // place, so a refresh keeps what is already shown.
                                CommodityDetailsActivity.this.detailBack = detailBack;
                            }
                            // Message 0 is sent even when the body was null, so the dialog and
                            // header refresh still end; the handler then redraws only if
                            // detailBack is set.
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = response.getStatus().getMessage();
                            handler.sendMessage(msg);
                        }

                    }
                });

            }

        }.

                start();
    }

    /**
     * A favourite value of 0 shows the add icon and any other value shows the cancel icon;
     * detailBack must already be non-null.
     */
    private void showImage() {
        if (detailBack.getFavorite() == 0) {
            img_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.img_addsc));
        } else {
            img_shoucang.setImageDrawable(getResources().getDrawable(R.drawable.img_canlsc));
        }
    }

    /**
     * Message codes: 0 means the detail loaded, 1 means the detail failed, 2 means a favourite was
     * added, 3 means it was removed, and 4 means a favourite call failed. The Handler is built on
     * the thread that creates the activity, which is the main thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelDialog();
                    // This ends the header refresh whether the request came from a pull or from
                    // onCreate.
                    mPullToRefreshView.onHeaderRefreshComplete();
                    if (detailBack != null) {
                        showView();
                    }
                    break;
                case 1:
                    mPullToRefreshView.onHeaderRefreshComplete();
                    cancelDialog();
                    String str = (String) msg.obj;
                    // An empty error text skips the toast.
                    if (!"".equals(str)) {
                        ToastUtil.show(mContext, str);
                    }
                    break;
                case 2:
                    //加入收藏回调
                    cancelDialog();
                    String stats = "";
                    if (status == 0) {
                        stats = "活动结束还有";
                    } else if (status == 1) {
                        stats = "活动开始还有";
                    } else if (status == 2) {
                        stats = "活动已经结束";
                    }
                    // Cleared before the bubble opens so the icon can be tapped again straight
                    // away.
                    isClick = 1;
                    // The local flag is flipped without fetching the item again, so showImage
                    // switches the icon at once.
                    detailBack.setFavorite(1);
                    showImage();
                    //气泡
                    showDelPridilog(price, stats, time);
                    break;
                case 3:
                    //取消收藏回调
                    cancelDialog();
                    isClick = 1;
                    // This shows a notice with no buttons that closes itself after one second.
                    showdilogTishi("已取消收藏");
                    detailBack.setFavorite(0);
                    showImage();
                    break;
                case 4:
                    //收藏操作失败
                    cancelDialog();
                    isClick = 1;
                    String err = (String) msg.obj;
                    if (!"".equals(err)) {
                        ToastUtil.show(mContext, err);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    private void showView() {
        // The photo field is a JSON array of base image addresses; each load rebuilds every page
        // and dot from scratch.
        if (!"".equals(detailBack.getPhoto())) {
            try {
                photolist = getPhoto_Jsons(detailBack.getPhoto());
                if (photolist != null) {
                    pageViews = new ArrayList<View>();
                    for (int i = 0; i < photolist.size(); i++) {
                        View layout = getLayoutInflater().inflate(R.layout.head_image_title, null);
                        ImageView image = (ImageView) layout.findViewById(R.id.head_image_title);
                        // The requested size comes from the screen width: a base of "p/a" on a
                        // 720-pixel screen requests "p/a_720x720.jpg". The tag keeps the base
                        // address.
                        image_loader.DisplayImage(photolist.get(i) + "_" + width + "x" + width + ".jpg", image);
                        image.setTag(photolist.get(i));
                        pageViews.add(layout);
                    }
                    vpAdapter = new ViewPagerAdapter(pageViews);
                    gallery.setAdapter(vpAdapter);
                    gallery.setOnPageChangeListener(new PageChangeListener());
                    initPoint();
                }
            } catch (Exception e) {
                // A bad photo value is caught here, so the text fields below are still filled.
                e.printStackTrace();
            }
        }
        showImage();
        if (!"".equals(detailBack.getShortName())) {
            tv_name.setText(detailBack.getShortName());
        }
        // The unit, the original price, the time and the attributes are filled only when a sale
        // price is present.
        if (!"".equals(detailBack.getSalePrice())) {
            tv_newprice.setText("￥" + detailBack.getSalePrice());
            if (!"".equals(detailBack.getUnit())) {
                tv_unit.setText("/" + detailBack.getUnit());
            } else {
                tv_unit.setVisibility(View.INVISIBLE);
            }
            if (!"".equals(detailBack.getOriginalPrice())) {
                tv_oldprice.setText("原价￥" + detailBack.getOriginalPrice());
                // The promotion badge is shown only when there is an original price to compare
                // with.
                img_cx.setVisibility(View.VISIBLE);
            } else {
                img_cx.setVisibility(View.INVISIBLE);
            }
            if (!"".equals(detailBack.getActiveTime())) {
                if (!"".equals(detailBack.getBuyGiftInfo())) {
                    // The gift text is appended straight after the active time, with no separator.
                    tv_time.setText(detailBack.getActiveTime() + detailBack.getBuyGiftInfo());
                }else{
                    tv_time.setText(detailBack.getActiveTime());
                }
            }
            if (!"".equals(detailBack.getAttr())) {
                // The attribute JSON is flattened by getJson into one "key:value" line per string
                // field, with a leading line break.
                tv_state.setText("\n" + getJson(detailBack.getAttr()));
            }
        }
        if (detailBack.getDistrictList() != null) {
            try {
                // Once the activity is finishing, no new fragment adapter is attached.
                if (!isFinishing()) {
                    goods_viewpager = (TouchViewPager) findViewById(R.id.goods_viewpager);
                    // A new adapter is made on each load, and both strips are then bound to it.
                    shopAdapter = new ShopListAdapter(getSupportFragmentManager());
                    goods_viewpager.setAdapter(shopAdapter);
                    showTabStrip();
                    showTabStrip2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the first load the adapter is set on the pager while districtList is still null, so it
     * reports 0 pages; districtList is assigned here and the two notify calls make the pager and
     * the strip pick up the districts.
     */
    private void showTabStrip() {
        indicator = (PagerSlidingTabStrip_nosub) inScrollViewLayout.findViewById(R.id.indicator);
        indicator.setShouldExpand(true);
        if (indicator != null) {
            indicator.setViewPager(goods_viewpager);
        }
        indicator.setDividerColor(Color.TRANSPARENT);// 设置间隔线透明
        indicator.setUnderlineHeight(3);// 设置Tab底线的高度
        indicator.setIndicatorHeight(4);// 设置Tab Indicator的高度
        districtList = detailBack.getDistrictList();
        shopAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    /**
     * Same setup for the strip in the pinned layout; afterwards the indicator field refers to this
     * copy.
     */
    private void showTabStrip2() {
        indicator = (PagerSlidingTabStrip_nosub) upScrollViewLayout.findViewById(R.id.indicator);
        indicator.setShouldExpand(true);
        indicator.setViewPager(goods_viewpager);
        indicator.setDividerColor(Color.TRANSPARENT);// 设置间隔线透明
        indicator.setUnderlineHeight(3);// 设置Tab底线的高度
        indicator.setIndicatorHeight(4);// 设置Tab Indicator的高度
        districtList = detailBack.getDistrictList();
        shopAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    /**
     * The application instance is looked up once and then cached in application.
     */
    private KApplication getInstance() {
        if (application == null) {
            application = KApplication.getInstance();
        }
        return application;
    }

    /**
     * There is nothing more to load at the bottom, so the footer is closed 1 ms later.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1);
    }

    /**
     * A pull-down fetches the item again without showing the loading dialog; handler message 0 or
     * 1 closes the header.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    update(device, id, lon, lat);
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    ToastUtil.show(mContext, R.string._CHECKNETWORK);
                }
            }
        }, 10);
    }

    /**
     * Only string-valued keys are kept, in the object's key order: {"color":"red","n":3} gives
     * "color:red\n". Malformed JSON is rethrown as a RuntimeException.
     */
    public String getJson(String str) {
        try {
            JSONObject result = new JSONObject(str);
            Iterator<?> sIterator = result.keys();
            StringBuffer buf = new StringBuffer();
            while (sIterator.hasNext()) {
                String key = (String) sIterator.next();
                if (result.get(key) instanceof String) {
                    String value = result.get(key) + "";
                    buf.append(key + ":" + value);
                    buf.append("\n");
                }

            }
            return buf.toString();
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Collects the string values of a JSON object in key order, skipping values of any other type;
     * malformed JSON is rethrown as a RuntimeException.
     */
    public List<String> getPhoto_Json(String str) {
        try {
            List<String> list = new ArrayList<String>();
            JSONObject result = new JSONObject(str);
            Iterator<?> sIterator = result.keys();
            while (sIterator.hasNext()) {
                String key = (String) sIterator.next();
                if (result.get(key) instanceof String) {
                    list.add((String) result.get(key));
                }
            }
            return list;
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * The result is never null. A malformed array gives an empty list after the stack trace, while
     * an element that is not a string throws ClassCastException, which is not caught here.
     */
    public List<String> getPhoto_Jsons(String str) {
        List<String> list = null;
        try {
            list = new ArrayList<String>();
            JSONArray result = new JSONArray(str);
            for (int i = 0; i < result.length(); i++) {
                String value = (String) result.get(i);
                list.add(value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Clears the old dots first, so each reload starts the indicator again at page 0.
     */
    private void initPoint() {
        if (photolist != null) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_points);
            linearLayout.removeAllViews();
            LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.BOTTOM;
            linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_style));
            points = new ImageView[photolist.size()];
            for (int i = 0; i < photolist.size(); i++) {
                ImageView imgView = new ImageView(mContext);
                // One LayoutParams object is shared by every dot, so each dot gets the same
                // 10-pixel margins and bottom gravity.
                mParams.setMargins(10, 10, 10, 10);
                imgView.setLayoutParams(mParams);
                imgView.setEnabled(true);
                imgView.setBackgroundResource(R.drawable.select_point);
                imgView.setOnClickListener(new pointListener());
                // The tag holds the page index that pointListener reads back.
                imgView.setTag(i);
                points[i] = imgView;
                linearLayout.addView(imgView);
            }
            currentIndex = 0;
            points[currentIndex].setEnabled(false);
        }
    }

    /**
     * A tap on a dot moves the carousel to that dot's page. If the page change has already moved
     * the dot, the second call returns at the currentIndex check.
     */
    private class pointListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int posititon = (Integer) v.getTag();
            setCurView(posititon);
            setCurDot(posititon);
        }
    }

    /**
     * Indexes outside 0 to size-1 are ignored.
     */
    private void setCurView(int position) {
        if (position < 0 || position >= photolist.size()) {
            return;
        }
        gallery.setCurrentItem(position);
    }

    /**
     * Swaps which dot is disabled: with the current dot at 0 and a choice of 2, dot 2 is disabled,
     * dot 0 is enabled again, and currentIndex becomes 2. The same index or one out of range does
     * nothing.
     */
    private void setCurDot(int positon) {
        if (positon < 0 || positon > photolist.size() - 1 || currentIndex == positon) {
            return;
        }
        points[positon].setEnabled(false);
        points[currentIndex].setEnabled(true);

        currentIndex = positon;
    }

    /**
     * Pages are kept in the list and reused. instantiateItem adds the view to the pager and
     * returns it as its own key, isViewFromObject compares by identity, and destroyItem takes the
     * view off the pager again.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        public int getCount() {
            // A null list is treated as zero pages.
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, final int postion) {
            View view2 = views.get(postion);
            // Setting a listener marks the page clickable, so taps are taken by the page; the
            // listener itself does nothing.
            view2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
            ((ViewPager) view).addView(views.get(postion), 0);
            return views.get(postion);
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

        @Override
        public void destroyItem(View view, int postion, Object arg2) {
            ((ViewPager) view).removeView(views.get(postion));
        }
    }

    /**
     * Only page selection is used, to keep the dot row in step with swipes.
     */
    private class PageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            setCurDot(position);
        }
    }

    /**
     * One GoodsDetailsFragment per district, built from that district's store list, with a title
     * of name and size: name "A" with size 3 gives "A(3)".
     */
    class ShopListAdapter extends FragmentPagerAdapter {
        public ShopListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // The superclass returns POSITION_UNCHANGED, so a notify keeps any fragment already
            // made at each position.
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            return districtList != null ? GoodsDetailsFragment.newInstance(districtList.get(position).getStoreList()) : GoodsDetailsFragment.newInstance(null);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return districtList != null ? districtList.get(position).getName() + "(" + districtList.get(position).getSize() + ")" : "";
        }

        @Override
        public int getCount() {
            return districtList != null ? districtList.size() : 0;
        }
    }

    private void addFavourite() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                // An HTTP 200 with a body status of 1 is a success; a failure at either level
                // becomes message 4, carrying either the body message or the HTTP status message.
                ApiUtil.c.favorites.addFavorite(id, device, new ApiCallBack<FavoriteAddBack>() {
                    @Override
                    public void callback(ApiBack<FavoriteAddBack> response) {
                        if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                            if (response.getBack().getStatus() == 1) {
                                // All three fields are written before message 2 is sent, so the
                                // handler reads the values from this reply.
                                time = response.getBack().getResidueTip();
                                status = response.getBack().getValidStatus();
                                price = response.getBack().getDiffPrice() + "";
                                // Two decimal places at most, with no trailing zeros: 3.456
                                // becomes "3.46", 12.50 becomes "12.5" and 10.0 becomes "10".
                                DecimalFormat df = new DecimalFormat("0.##");
                                price = df.format(Double.parseDouble(price));
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else {
                                cancelDialog();
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = response.getBack().getMessage();
                                handler.sendMessage(msg);
                            }
                        } else {
                            cancelDialog();
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = response.getStatus().getMessage();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }
                });
            }
        }.start();
    }

    /**
     * Uses the same pattern as addFavourite; success posts message 3, which clears the flag and
     * shows the timed notice.
     */
    private void cancelFavourite() {
        showDialog();
        new Thread() {
            @Override
            public void run() {
                ApiUtil.c.favorites.cancelFavorite(id, device, new ApiCallBack<StatusBack>() {
                    @Override
                    public void callback(ApiBack<StatusBack> response) {
                        if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                            if (response.getBack().getStatus() == 1) {
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            } else {
                                cancelDialog();
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = response.getBack().getMessage();
                                handler.sendMessage(msg);
                            }
                        } else {
                            cancelDialog();
                            Message msg = new Message();
                            msg.what = 4;
                            msg.obj = response.getStatus().getMessage();
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }
                });
            }
        }.start();
    }

    /**
     * 用于显示收藏时的气泡
     */
    private void showDelPridilog(String pirce, String stats, String time) {
        // Both buttons have empty labels and do the same thing: they close the bubble and allow
        // the next favourite tap.
        MyDialog.Builder customBuilder = new MyDialog.Builder(CommodityDetailsActivity.this);
        customBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isClick = 1;
            }
        }).setPositiveButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isClick = 1;
            }
        });
        Dialog dialog = customBuilder.createTips(pirce, stats, time);
        // A reply that comes after the screen was left shows nothing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Kept as a field so that the delayed runnable and onDestroy can both reach the notice that is
     * showing.
     */
    Dialog cannl_dialog = null;

    /**
     * 显示无按钮的提示框，一秒后自动关闭
     *
     * @param message 提示内容
     */
    private void showdilogTishi(String message) {
        MyDialog.Builder customBuilder = new MyDialog.Builder(CommodityDetailsActivity.this);
        customBuilder.setTitle("Custom title").setMessage(message);
        if (!isFinishing()) {
            // The dismiss is posted before the dialog is created, but it runs a second later, by
            // which time cannl_dialog has been assigned.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    cannl_dialog.dismiss();
                    isClick = 1;
                }
            }, 1000);
            cannl_dialog = customBuilder.createDlalog_NoButton();
            cannl_dialog.show();
            // If the first show did not take effect, show is called a second time.
            if (cannl_dialog.isShowing() == false) {
                cannl_dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showLeft:
                finish();
                break;
            case R.id.img_shoucang:
                // Taps are ignored until the item has loaded, because the choice between adding
                // and removing depends on detailBack.
                if (detailBack != null) {
                    // Setting 2 before the request is sent means a second tap does nothing until
                    // the reply is handled.
                    if (isClick == 1) {
                        isClick = 2;
                        showDialog();
                        if (NetWorkUtil.isNetworkAvailable(mContext)) {
                            if (detailBack.getFavorite() == 0) {
                                addFavourite();
                            } else {
                                cancelFavourite();
                            }
                        } else {
                            ToastUtil.show(mContext, R.string._CHECKNETWORK);
                            cancelDialog();
                            isClick = 1;
                        }
                    }
                }
                break;
            case R.id.img_gohome:
                // Stores "0" under "current" in the "softinfo" preferences before opening
                // MainActivity; commit writes it synchronously.
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("current", "0");
                edit.commit();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * The top is the larger of scrollY and the top of the in-content strip's layout. If that top
     * is 600, a scrollY of 200 puts the copy at 600, over the in-content strip, and a scrollY of
     * 900 puts it at 900, so it follows the scroll from then on.
     */
    @Override
    public void onScroll(int scrollY) {
        int pinnedTop = Math.max(scrollY, inScrollViewLayout.getTop());
        // A direct layout() call is reset by the next layout pass, which is why findView applies
        // onScroll again on every global layout.
        upScrollViewLayout.layout(0, pinnedTop, upScrollViewLayout.getWidth(), pinnedTop + upScrollViewLayout.getHeight());
    }
}
