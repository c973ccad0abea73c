/*
 * Runs a search screen with three sources of keywords: hot keywords fetched from the API, the
 * newest six history entries read from a local database, and typing suggestions fetched as the
 * text changes. Picking any keyword stores it in history and opens Activity_Search_Productlist
 * with a "keyword" extra. onCreate wires the views, binds one adapter to each of the three lists
 * and loads history. It then starts the hot keyword request. API callbacks and the clear button
 * post codes 0 to 4 to one shared handler, which refreshes adapters, shows errors, toggles the
 * history container or clears history.
 */
package com.quavivex.hmc.activty.search;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.KeywordListBack;
import com.obmemex.android.apic.back.KeywordTipBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Info;
import com.quavivex.hmc.client.Activity_Search_Productlist;
import com.quavivex.hmc.db.DBHelper;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class Activity_Search extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    EditText edit_search;

    ImageView img_del, img_left;
    Button search_clear;

    LinearLayout layout_2, layout_02, layout_01;

    GridviewForScrollView dajia_search, lishi_search;
    ListViewForScrollView tishi_search;

    /**
     * Each adapter reads the outer list field on every call, so when a callback replaces hotList
     * or tiShiList with a new list, notifyDataSetChanged is enough to show it.
     */
    DaJiaAdapter dAdapter;
    HistoryAdapter hAdapter;
    TishiAdapter tAdapter;

    // 数据库的工具
    private DBHelper helper;
    //历史搜索数据
    private List<Info> hisList = new ArrayList<>();
    //集合
    List<KeywordListBack> hotList = new ArrayList<>();
    /**
     * tiShiList is replaced by the API's list on each successful suggestion response, and the
     * adapters treat a null list as empty.
     */
    List<KeywordTipBack> tiShiList = new ArrayList<>();
    /**
     * Kept as a field because the delayed runnable in the Enter handler reads it when it runs, not
     * when Enter is pressed.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: helper is opened before query reads it, findView runs before the init
        // methods attach adapters to the found views, and query needs hAdapter from
        // initHistoryData when its message 2 is handled.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_search);
        helper = new DBHelper(Activity_Search.this);
        helper.open();
        mContext = this;
        findView();
        initDate();
        initHistoryData();
        initTishiData();
        query();

        // The dialog is closed by handler case 0 or 1 once the hot keyword call answers, or right
        // away below when there is no network.
        showProgressDialog("", "请稍候...");
        //网络不可用 检查
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            // 热门搜索
            hotSearchKeywordList();
        } else {
            Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
            cancelProgressDialog();
        }
    }





    private void findView() {
        //提示列表
        tishi_search = (ListViewForScrollView) findViewById(R.id.tishi_search);
        tishi_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current tiShiList, which is the list the suggestion adapter
                // was last notified with.
                String mykeyword = tiShiList.get(position).getKeyword();
                insertDb(mykeyword);
                Intent intent = new Intent(Activity_Search.this, Activity_Search_Productlist.class);
                intent.putExtra("keyword", mykeyword);
                startActivity(intent);
                // Restores the idle state, with the suggestion list hidden and layout_01 shown, so
                // the page looks untouched when the user comes back.
                layout_01.setVisibility(View.VISIBLE);
                tishi_search.setVisibility(View.GONE);
                layout_02.setVisibility(View.GONE);
            }
        });
        //输入框
        edit_search = (EditText) findViewById(R.id.edit_search);
        //热门搜索
        dajia_search = (GridviewForScrollView) findViewById(R.id.dajia_search);
        dajia_search.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dajia_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hotList holds either the six empty placeholders from initDate or the list
                // returned by the server.
                String mykeyword = hotList.get(position).getKeyword();
                insertDb(mykeyword);
                Intent intent = new Intent(Activity_Search.this, Activity_Search_Productlist.class);
                intent.putExtra("keyword", mykeyword);
                startActivity(intent);
                layout_01.setVisibility(View.VISIBLE);
                layout_02.setVisibility(View.GONE);
            }
        });
        //历史搜索
        lishi_search = (GridviewForScrollView) findViewById(R.id.lishi_search);
        lishi_search.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lishi_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Search.this, Activity_Search_Productlist.class);
                intent.putExtra("keyword", hisList.get(position).getName());

                // The tapped row is deleted by its _id and the same name is inserted again, so it
                // becomes the newest row and comes first when onResume runs query again.
                helper.del(Integer.valueOf(hisList.get(position).getId()));
                ContentValues values = new ContentValues();
                values.put("name", hisList.get(position).getName());
                helper.insert(values);
                startActivity(intent);
            }
        });
        //右侧X
        img_del = (ImageView) findViewById(R.id.img_del);
        img_del.setOnClickListener(this);
        //删除
        search_clear = (Button) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(this);
        //大家都在搜 和历史搜索
        layout_02 = (LinearLayout) findViewById(R.id.layout_02);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);
        layout_01 = (LinearLayout) findViewById(R.id.layout_01);
        // layout_2 stays hidden until handler case 2 finds at least one history entry.
        layout_2.setVisibility(View.GONE);
        //返回
        img_left = (ImageView) findViewById(R.id.img_left);
        img_left.setOnClickListener(this);
        //回车搜素
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_UP makes one Enter press search once instead of on both key down
                // and key up; returning false still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    keyword = edit_search.getText().toString().trim();

                    // Input that is empty or only whitespace after trim starts no search.
                    if (keyword != null && !keyword.equals("")) {
                        CommonUtils.closeInput(edit_search);
                        insertDb(keyword);
                        // The intent is built inside the runnable, so it uses whatever keyword
                        // holds 500 ms later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Activity_Search.this, Activity_Search_Productlist.class);
                                intent.putExtra("keyword", keyword);
                                startActivity(intent);
                            }
                        }, 500);
                    }
                }
                return false;
            }
        });
        //输入框状态改变时的监听
        edit_search.addTextChangedListener(new TestChanger(edit_search));
    }


    @Override
    protected void onRestart() {
        // Runs when returning from the product list; onResume follows and reloads history.
        super.onRestart();
        tishi_search.setVisibility(View.GONE);
        layout_01.setVisibility(View.VISIBLE);
        layout_02.setVisibility(View.GONE);
    }

    /**
     * Removes earlier rows whose name equals the keyword, then inserts it as a new row so it
     * becomes the newest. For example, with hisList a(id 3), b(id 5), inserting "a" deletes row 3
     * and adds a new "a" row. Only the up to six entries in hisList are compared, and the match is
     * case-sensitive. hisList itself is not updated here; it is refreshed by query in onResume.
     */
    private void insertDb(String mykeyWord) {

        ContentValues values = new ContentValues();
        if (hisList.size() != 0) {
            for (int i = 0; i < hisList.size(); i++) {
                if (hisList.get(i).getName().equals(mykeyWord)) {
                    helper.del(Integer.valueOf(hisList.get(i).getId()));
                }
            }
            values.put("name", mykeyWord);
            helper.insert(values);
        } else {
            values.put("name", mykeyWord);
            helper.insert(values);
        }
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        // Six placeholder entries with empty keywords give the hot grid six blank cells.
        // DaJiaAdapter paints these with a plain background until real data arrives.
        for (int i = 0; i < 6; i++) {
            KeywordListBack nBean = new KeywordListBack();
            nBean.setKeyword("");
            hotList.add(nBean);
        }
        dAdapter = new DaJiaAdapter(mContext);
        dajia_search.setAdapter(dAdapter);
        dAdapter.notifyDataSetChanged();
    }

    private void initHistoryData() {

        hAdapter = new HistoryAdapter(mContext);
        lishi_search.setAdapter(hAdapter);
        hAdapter.notifyDataSetChanged();
    }

    private void initTishiData() {

        tAdapter = new TishiAdapter(mContext);
        tishi_search.setAdapter(tAdapter);
        tAdapter.notifyDataSetChanged();
    }


    /**
     * 键入联想
     *
     * @param keyword
     */
    private void searchKeywordsTip(String keyword) {
        // Requests up to 15 suggestions for the typed text, and getHandler hands the activity's
        // handler to the ApiCallBack. A non-200 status or a null body leaves the previous
        // suggestions on screen.
        ApiUtil.c.theme.searchKeywordsTip(keyword, 15, new ApiCallBack<ListBack<KeywordTipBack>>() {

            @Override
            public Handler getHandler() {
                return handler;
            }

            @Override
            public void callback(ApiBack<ListBack<KeywordTipBack>> response) {
                ApiBackStatus status = response.getStatus();
                if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                    ListBack<KeywordTipBack> back = response.getBack();
                    if (back != null) {
                        // The old list object is emptied before the field points to the new one;
                        // message 4 then refreshes tAdapter.
                        tiShiList.clear();
                        tiShiList = back.getList();
                        //刷新联想列表
                        handler.sendEmptyMessage(4);
                    }
                }
            }
        });
    }

    /**
     * 热搜词
     */
    private void hotSearchKeywordList() {
        // The request is started from a new thread, and the callback is given the activity handler
        // through getHandler. On HTTP 200, message 0 is sent even when the body is null, in which
        // case the placeholders stay. Any other status sends message 1 with the status message.
        // Both messages close the progress dialog.
        new Thread() {
            public void run() {
                ApiUtil.c.theme.hotSearchKeywordList(new ApiCallBack<List<KeywordListBack>>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<List<KeywordListBack>> response) {
                        ApiBackStatus status = response.getStatus();
                        if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                            List<KeywordListBack> list = response.getBack();
                            if (list != null) {
                                hotList.clear();
                                hotList = list;
                            }

                            //发消息刷新
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = status.getMessage();
                            handler.sendMessage(msg);
                        } else {
                            //发消息刷新
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = status.getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 获取最新的6个历史记录
     */
    private void query() {
        // Walks the cursor from its last row back to the first and keeps the first six rows it
        // meets, so hisList is in reverse cursor order. For example, rows with ids 1 to 8 give ids
        // 8, 7, 6, 5, 4, 3. On an empty cursor, isBeforeFirst is true at once and the loop is
        // skipped.
        hisList.clear();
        Cursor c = helper.query();
        c.moveToLast();
        // The loop visits every row even after six are collected; rows past the sixth are simply
        // not added.
        while (!c.isBeforeFirst()) {
            //取id和name化为适配器参数
            String id = c.getString(c.getColumnIndex("_id"));
            String name = c.getString(c.getColumnIndex("name"));
            if (hisList.size() < 6) {
                Info info = new Info();
                info.setId(id);
                info.setName(name);
                hisList.add(info);
            }
            //移动到上一个
            c.moveToPrevious();
        }
        //关闭游标
        c.close();
        // Message 2 refreshes hAdapter and shows layout_2 when hisList is not empty.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_del:
                // Emptying the text fires TestChanger, which does nothing for empty text, so the
                // current list visibility stays as it was.
                edit_search.setText("");
                break;
            case R.id.search_clear:
                //清空数据库里的数据
                handler.sendEmptyMessage(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history each time the screen returns, so keywords stored just before opening the
        // product list show up.
        query();
    }


    /**
     * 搜索词联想适配器
     */
    class TishiAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * A single holder field is shared and reassigned on every getView call; it only holds the
         * row being bound at that moment.
         */
        MyHolder holder;

        public TishiAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tiShiList == null ? 0 : tiShiList.size();
        }

        @Override
        public Object getItem(int position) {
            return tiShiList == null ? null : tiShiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new MyHolder();
                // Each new row stores its holder as the view tag so that recycled rows skip
                // findViewById.
                convertView = inflater.inflate(R.layout.item_tishi_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }


            if (!"".equals(tiShiList.get(position))) {
                holder.tv_name.setText(tiShiList.get(position).getKeyword());
            }

            return convertView;
        }

        private class MyHolder {
            TextView tv_name;
        }
    }


    /**
     * 大家都在搜
     */
    class DaJiaAdapter extends BaseAdapter {
        LayoutInflater inflater;
        MyHolder holder;

        public DaJiaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Normally returns six placeholders or the server list size; the null check covers a
            // callback replacing hotList with null.
            return hotList == null ? 0 : hotList.size();
        }

        @Override
        public Object getItem(int position) {
            return hotList == null ? null : hotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new MyHolder();
                convertView = inflater.inflate(R.layout.item_lishisearch, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            holder.tv_name.setText((hotList.get(position).getKeyword()));

            // Empty keywords, which only the initDate placeholders have, get a plain floralwhite
            // background, while real keywords get the point_gray_textcolor drawable.
            if ("".equals(hotList.get(position).getKeyword())) {
                holder.tv_name.setBackgroundColor(getResources().getColor(R.color.floralwhite));
            } else {
                holder.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_gray_textcolor));
            }
            return convertView;
        }

        private class MyHolder {
            TextView tv_name;
        }
    }

    /**
     * 历史搜索
     */
    class HistoryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        MyHolder holder;

        HistoryAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return hisList == null ? 0 : hisList.size();
        }

        @Override
        public Object getItem(int position) {
            return hisList == null ? null : hisList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new MyHolder();
                convertView = inflater.inflate(R.layout.item_history_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // The name comes from the "name" column read in query.
            holder.tv_name.setText(hisList.get(position).getName());
            return convertView;
        }

        private class MyHolder {
            TextView tv_name;
        }
    }

    /**
     * 键入时触发后的url请求
     */
    class TestChanger implements TextWatcher {
        EditText et;

        TestChanger(EditText et) {
            this.et = et;
        }

        public void afterTextChanged(Editable arg0) {
            if (et.getText().length() > 0) {
                tishi_search.setVisibility(View.VISIBLE);
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    //键入联想
                    layout_01.setVisibility(View.GONE);
                    layout_02.setVisibility(View.VISIBLE);
                    // A request is sent after every text change, and whichever response is handled
                    // last fills the list.
                    searchKeywordsTip(et.getText().toString().trim());
                } else {
                    Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }


    /**
     * 搜索狂消息处理
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //大家都在搜的消息
                    cancelProgressDialog();
                    dAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    //菊花出错
                    cancelProgressDialog();
                    String text = (String) msg.obj;
                    // An empty status message produces no toast.
                    if (!"".equals(text)) {
                        ToastUtil.show(Activity_Search.this, text);
                    }
                    break;
                case 2:
                    //历史搜索的消息
                    if (hisList.size() != 0) {
                        //如果有数据就可见
                        layout_2.setVisibility(View.VISIBLE);
                    }
                    hAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //删除数据库所有数据
                    helper.delName();
                    hisList.clear();
                    layout_2.setVisibility(View.GONE);
                    break;
                case 4:
                    //联想词的消息
                    tAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

}
