/*
 * Builds a side panel that loads filter groups for the current id, query and tabId from the server
 * on a worker thread, turns them into rows on the handler's thread, and lists each group's type
 * name beside its current choice. Tapping a row opens Activity_Shaixuan, and its result adds,
 * replaces or resets the two paired selection lists, filtertype_list and filterCode_list. The list
 * kept in KApplication is the one the loader writes and the result handler reads back. mid_layout
 * clears the selections and reloads; right_layout closes the panel through the host activity and
 * then passes both lists, semicolon-joined, to the listener manager's select.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.FilterTypeResponse;
import com.obmemex.android.apic.model.FilterCode;
import com.obmemex.android.apic.model.FilterInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_MaiChang;
import com.quavivex.hmc.activty.search.Activity_Shaixuan;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.listener.LeftListener;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MaiChang_right_Fragment extends BaseFragment implements
        View.OnClickListener, LeftListener {
    private View view;
    RelativeLayout mid_layout, right_layout;
    View v_line;
    private Context context;
    ListViewForScrollView sx_listview;
    /**
     * Clears the application-wide filters list so that nothing from an earlier panel is read back
     * before this panel's first load stores a new one. Field initializers have already run by this
     * point, so dialog is null here and a new dialog is always created.
     */
    public MaiChang_right_Fragment(Context context, long id) {
        super();
        this.context = context;
        this.id = id;
        if (dialog == null) {
            dialog = new LoadingDialog(context, "请稍候...");
        }
        KApplication.getInstance().setFiltersList(null);
    }

    long id = 0;
    // 筛选搜索
    FilterTypeResponse back;
    String query;
    long tabId;

    String filterCode;
    /**
     * Parallel to filtertype_list: index i of each list holds the code and type of one selection,
     * and every add and remove below touches both lists.
     */
    List<String> filterCode_list = new ArrayList<String>();
    List<String> filtertype_list = new ArrayList<String>();

    /**
     * The adapter is static, so every instance shares it: the one built by the latest
     * onActivityCreated is the one the handler notifies. filtersList is each instance's own.
     */
    static MyAdapter adapter;
    List<MyFilterInfo> filtersList;
    LoadingDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
        return view;
    }

    /**
     * Registers with the listener manager before the views are wired, so a later updateMsg call
     * can trigger a load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getApp().getListenerManager().addLeftListener(this);
        sx_listview = (ListViewForScrollView) view.findViewById(R.id.sx_listview);
        v_line = view.findViewById(R.id.v_line);
        v_line.setVisibility(View.GONE);
        mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
        mid_layout.setOnClickListener(this);

        right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);
        // Rebuilt on every call, which replaces the shared static adapter with one bound to this
        // instance.
        adapter = new MyAdapter(context);
        sx_listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        sx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                Intent intent = new Intent(context, Activity_Shaixuan.class);
                intent.putExtra("id", id);
                intent.putExtra("typeName", filtersList.get(position).getTypeName());
                intent.putExtra("query", query);
                intent.putExtra("tabId", tabId);
                intent.putExtra("type", Type.SESTORE);
                intent.putExtra("index", position);
                intent.putExtra("typeId", filtersList.get(position).getTypeId());
                // Row 0 uses request code 1, whose result discards all earlier selections. Every
                // other row uses request code 0, whose result changes only that row's type.
                if(position == 0){
                    intent.putExtra("isType", true);
                    startActivityForResult(intent, 1);
                }else{
                    intent.putExtra("isType", false);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onActivityCreated: a panel that is gone no longer answers updates.
        if (getApp() != null) {
            getApp().getListenerManager().removeLeftListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 0:
                if (data != null) {
                    String remove_filterCode = data
                            .getStringExtra("remove_filterCode");
                    String remove_filtertype = data
                            .getStringExtra("remove_filtertype");
                    // An empty remove_filterCode skips the removal. Otherwise the type's earlier
                    // entry goes from both lists, at the type's index, so they stay paired.
                    int at = filtertype_list.indexOf(remove_filtertype);
                    // Any value other than an empty string, null included, allows the removal. For
                    // example, with types [brand, size] and codes [b1, s2], a result with
                    // remove_filtertype size, result s5 and filtertype size gives [brand, size]
                    // and [b1, s5].
                    if (!"".equals(remove_filterCode) && at >= 0) {
                        filterCode_list.remove(at);
                        filtertype_list.remove(at);
                    }
                    String result = data.getStringExtra("result");
                    filterCode_list.add(result);
                    String filtertype = data.getStringExtra("filtertype");
                    filtertype_list.add(filtertype);
                }
                // Re-reads the list from KApplication even when data is null, so the rows reflect
                // whatever is stored there now.
                filtersList = KApplication.getInstance().getFiltersList();
                adapter.notifyDataSetChanged();
                break;

            case 1:
                if (data != null) {
                    // Only one pair survives this result, so the choice made from row 0 resets
                    // every other selection.
                    filterCode_list.clear();
                    filtertype_list.clear();
                    String filtertype = data.getStringExtra("filtertype");
                    filtertype_list.add(filtertype);
                    String result = data.getStringExtra("result");
                    filterCode_list.add(result);
                }
                filtersList = KApplication.getInstance().getFiltersList();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mid_layout:
            // A fast repeat tap is ignored.
            if (CommonUtils.isFastDoubleClick()) {
                break;
            }
            try {
                filterCode_list.clear();
                filtertype_list.clear();
                // Dismissing before showing restarts the dialog even if a previous load left it
                // open.
                cancelDialog();
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    update();
                } else {
                    cancelDialog();
                    ToastUtil.show(context, R.string.network_error);
                }

            } catch (Exception e) {
                cancelDialog();
                e.printStackTrace();
            }

            break;
        case R.id.right_layout:
            if (CommonUtils.isFastDoubleClick()) {
                break;
            }
            ((Activity_MaiChang) getActivity()).onBackPressed();
            // The runnable runs on the UI thread after 500 ms and reads both lists at that moment,
            // so changes made during the delay are included.
            right_layout.postDelayed(new Runnable() {
                public void run() {
                    getApp().getListenerManager().select(getFilterType(filtertype_list),
                            getfilterCode(filterCode_list));// 调用接口的select
                }
            }, 500);

            break;

        default:
            break;
        }
    }

    /**
     * Left empty, like the next two overloads: this panel acts only on updateMsg(id, tabId,
     * query).
     */
    @Override
    public void updateMsg(long id, long tabId, String query, String type) {
    }

    @Override
    public void updateMsg(long id, List<MyFilterInfo> list) {
    }

    @Override
    public void updateMsg(String type, long typeId, String query) {
    }

    /**
     * Resets the selections for the new search context, then reloads only while attached and
     * online. Without a network the dialog is dismissed and a toast is shown instead.
     */
    @Override
    public void updateMsg(long id, long tabId, String query) {
        this.query = query;
        this.id = id;
        this.tabId = tabId;
        filtertype_list.clear();
        filterCode_list.clear();
        try {
            if (getActivity() != null) {
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    update();
                } else {
                    cancelDialog();
                    ToastUtil.show(context, R.string.network_error);
                }
            }

        } catch (Exception e) {
            cancelDialog();
            e.printStackTrace();
        }
    }

    /**
     * Joins the entries with ";" and no trailing separator, e.g. [b1, s5, c2] gives "b1;s5;c2". A
     * null or empty list gives "".
     */
    private String getfilterCode(List<String> list) {

        String str = "";
        if (list == null || list.size() == 0) {
            return str;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                buf.append(list.get(i));
            } else {
                buf.append(list.get(i) + ";");
            }
        }
        str = buf.toString();
        return str;
    }

    /**
     * Same joining as getfilterCode, applied to the type list, so the two strings line up entry by
     * entry.
     */
    private String getFilterType(List<String> list) {
        String str = "";
        if (list == null || list.size() == 0) {
            return str;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                buf.append(list.get(i));
            } else {
                buf.append(list.get(i) + ";");
            }
        }
        str = buf.toString();
        return str;
    }

    /**
     * The request runs off the UI thread, and its callback only stores the response and posts a
     * message. All view work happens in handler.
     */
    private void update() {
        new Thread() {
            public void run() {
                ApiUtil.c.theme.categoryFilterList(Type.SESTORE, id, query, tabId,
                        filterCode, new ApiCallBack<FilterTypeResponse>() {

                            @Override
                            public Handler getHandler() {
                                return null;
                            }

                            @Override
                            public void callback(ApiBack<FilterTypeResponse> response) {
                                // Any HTTP status other than 200 sends message 1 with the status
                                // message for a toast. On 200 the body is stored in back before
                                // message 0 is sent, so the handler can read it.
                                if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                                    back = response.getBack();
                                    Message msg = new Message();
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = response.getStatus().getMessage();
                                    handler.sendMessage(msg);
                                }
                            }
                        });
            }
        }.start();
    }


    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
            case 0: {
                cancelDialog();
                List<FilterInfo> flist = back.getFilters();
                 // The divider shows only when there are at least two groups. With one group or
                 // none it stays hidden.
                 if(flist != null && flist.size() > 1){
                     v_line.setVisibility(View.VISIBLE);
                 }else{
                     v_line.setVisibility(View.GONE);
                 }
                // A new list replaces the old one rather than being merged into it, so earlier
                // choices kept in filtersList are lost after a reload.
                filtersList = new ArrayList<MyFilterInfo>();
                for (int i = 0; flist != null && i < flist.size(); i++) {
                    MyFilterInfo info = new MyFilterInfo();
                    info.setTypeId(flist.get(i).getTypeId());
                    info.setTypeName(flist.get(i).getTypeName());
                    // Each row starts with the name 全部 and id "0" until a result from
                    // Activity_Shaixuan changes the stored list.
                    info.setName("全部");
                    info.setId("0");
                    List<FilterCode> list = flist.get(i).getList();
                    List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
                    for (int j = 0; list != null && j < list.size(); j++) {
                        MyFilterCode in = new MyFilterCode();
                        in.setCodeId(list.get(j).getCodeId());
                        in.setCodeName(list.get(j).getCodeName());
                        // 每组的第一项默认选中
                        if(j == 0){
                            in.setStats(1);
                        }else{
                            in.setStats(0);
                        }
                        codelist.add(in);
                    }
                    info.setCodelist(codelist);
                    filtersList.add(info);
                }
                // Stored in the application so that onActivityResult reads back the same list
                // after Activity_Shaixuan returns.
                KApplication.getInstance().setFiltersList(filtersList);
                adapter.notifyDataSetChanged();
                break;
            }
            case 1:
                cancelDialog();
                try {
                    String str = (String) msg.obj;
                    // Skips the toast when the fragment is detached or the message is an empty
                    // string. A failed cast is caught and logged.
                    if (getActivity() != null && !"".equals(str)) {
                        ToastUtil.show(getActivity(), str);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        

            default:
                break;
            }

            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        MyHoledr holder;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the view can be bound before the first load.
            return filtersList == null ? 0 : filtersList.size();
        }

        @Override
        public Object getItem(int position) {
            return filtersList == null ? null : filtersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep their MyHoledr in the view tag, so findViewById runs only when a row
         * is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new MyHoledr();
                convertView = inflater.inflate(R.layout.item_right_saixuan, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (MyHoledr) convertView.getTag();
            }
            // Shows the group's type name beside its current choice, which is 全部 after a fresh
            // load.
            holder.tv_type.setText(filtersList.get(position).getTypeName());
            holder.tv_name.setText(filtersList.get(position).getName());
            return convertView;
        }

        private class MyHoledr {
            TextView tv_type;
            TextView tv_name;
        }
    }

    /**
     * Any exception from show is swallowed, so callers need no guard of their own.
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
     * Any exception from dismiss is swallowed too, so this is called freely even when the dialog
     * was never shown.
     */
    public void cancelDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

        } catch (Exception e) {
        }

    }
}
