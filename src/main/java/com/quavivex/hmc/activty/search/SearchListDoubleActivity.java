/*
 * Shows two tabbed product grids: the device's favourites and a related "guess you like" list,
 * each loaded from the API ten items at a time with pull-to-refresh. onResume resets both offsets,
 * refreshes the location and may switch to the second tab when the "notifier" preference is "3",
 * then update() loads the page for the current tab_flag. Each API callback stores its results in
 * shared fields and posts a code (1, 3 or 4) to handlers, which dismisses the progress dialog,
 * re-enables tab clicks and rebuilds the adapter through showSC or showGuess. Latitude and
 * longitude come from the LocationInfo cached in KApplication or from an AMap fix with a 12-second
 * timeout, and they feed only the related-items request.
 */
package com.quavivex.hmc.activty.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apic.back.FavoriteBrandBack;
import com.obmemex.android.apic.back.FavoriteList;
import com.obmemex.android.apic.back.FavoriteRelatedBack;
import com.obmemex.android.apic.back.FavoriteRelatedListBack;
import com.obmemex.android.apic.back.FavoriteStoreBack;
import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.service.Service_Location;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.TimeUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchListDoubleActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, AMapLocationListener, Runnable {
    private RelativeLayout rl_null, rl_top;
    private GridviewForScrollView my_gridview, gridview_guessyoulike;
    private Context mContext;
    private Activity activity;
    /**
     * Device identifier read in onCreate; it is passed as deviceCode to every list request.
     */
    private String device;
    PullToRefreshView mPullToRefreshView;
    private TextView iv_colllection, iv_guessLike, tv_totalPrice;
    /**
     * Favourites shown by MyAdapter and looked up by position on grid clicks; a first-page
     * response replaces it and later pages are appended.
     */
    private List<OnSaleBack> onSalelist = new ArrayList<OnSaleBack>();
    /**
     * 1 selects the favourites tab and 2 selects the guess tab; update, onHeaderRefresh and
     * onFooterRefresh all branch on this value.
     */
    private int tab_flag = 1;//标志是收藏/猜你喜欢
    /**
     * Total price difference from the last favourites response; 0 hides rl_top, and any other
     * value shows it with the formatted amount.
     */
    private double totalSavePrice = 0;//省了多少钱
    Service_Location loc;
    /**
     * Used as the position for relatedFavorite; they stay 0 until a cached location or an AMap fix
     * supplies values.
     */
    private double lat, lng;
    String desc = "";
    KApplication application;
    /**
     * Page size sent with both the favourites and the related-items requests.
     */
    int limit = 10;
    /**
     * Offset of the next favourites request; it is reset to 0 on resume, header refresh and tab
     * click, and set to onSalelist.size() on footer refresh.
     */
    int shocang_start = 0;//收藏开始位置
    /**
     * Server-side count of related items, compared with favoriteList.size() to decide whether more
     * pages exist.
     */
    int total;//总条数 猜你喜欢类型
    /**
     * Related items shown by FavoRealAdapter; it is null until the first successful related-items
     * response.
     */
    List<FavoriteRelatedBack> favoriteList;//猜你喜欢集合
    /**
     * Cleared when a request starts and set again by every handler branch and every no-network
     * branch, so tab clicks are ignored while a load is in flight.
     */
    boolean canOnClick = true;
    List<FavoriteBrandBack> brandlist;
    /**
     * Summed and written to the "favoriteNum" preference after each favourites or related-items
     * response.
     */
    private int brandunreadnum, storeunreadnum;//品牌与门店未读数量
    RelativeLayout rel_a, rel_b;
    private FavoRealAdapter favoadapter;//猜你喜欢的adapter
    private MyAdapter doubleAdapter;//收藏的adapter
    /**
     * Screen density read from preferences with a default of 0; the adapters multiply it by 200 to
     * build the image size in the URL.
     */
    private float density;
    ScrollView scrollview;
    private String notifier;
    SharedPreferences sp;
    private LocationManagerProxy aMapLocManager = null;
    private AMapLocation aMapLocation;// 用于判断定位超时
    /**
     * Posts this activity's run() as the 12-second location timeout.
     */
    private Handler map_handler = new Handler();
    /**
     * Offset of the next related-items request; it follows the same reset and advance rules as
     * shocang_start.
     */
    int guess_start = 0;//猜你喜欢开始位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activty_search_list_double);
        this.mContext = SearchListDoubleActivity.this;
        activity = SearchListDoubleActivity.this;
        init();
        // The device id is read before findView, and the first load happens in onResume, which
        // runs after onCreate, so device is set before any request uses it.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        device = TelephonyMgr.getDeviceId();
        findView();
    }

    private void init() {
        sp = this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        // If "density" was never stored, this is 0, and the image URLs then end in "_0x0.jpg".
        density = sp.getFloat("density", 0);
    }

    private void findView() {
        rel_a = (RelativeLayout) findViewById(R.id.rel_a);
        rel_b = (RelativeLayout) findViewById(R.id.rel_b);
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);
        iv_colllection = (TextView) findViewById(R.id.iv_colllection);
        iv_guessLike = (TextView) findViewById(R.id.iv_guessLike);
        tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        my_gridview = (GridviewForScrollView) findViewById(R.id.my_gridview);
        // Opens the detail screen with the id and short name of the favourite at the clicked
        // position; any exception, such as a position past the list end, is caught and printed, so
        // the click does nothing.
        my_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent(SearchListDoubleActivity.this, CommodityDetailsActivity.class);
                    intent.putExtra("id", onSalelist.get(position).getId());
                    intent.putExtra("title", onSalelist.get(position).getShortName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.my_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // The footer starts in state 0; only a response reporting more items than are loaded
        // switches it to 1.
        mPullToRefreshView.onFooterRefreshComplete(0);
        my_gridview.setVisibility(View.VISIBLE);
        iv_colllection.setOnClickListener(this);
        iv_guessLike.setOnClickListener(this);
        gridview_guessyoulike = (GridviewForScrollView) findViewById(R.id.gridview_guessyoulike);
        // Same detail launch as the favourites grid, but it indexes favoriteList, which must
        // already be loaded for a click to succeed.
        gridview_guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent intent = new Intent(SearchListDoubleActivity.this, CommodityDetailsActivity.class);
                    intent.putExtra("id", favoriteList.get(position).getId());
                    intent.putExtra("title", favoriteList.get(position).getShortName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        scrollview = (ScrollView) findViewById(R.id.scrollview);

    }

    /**
     * Loads the first page for the current tab, or shows the empty layout and a network toast when
     * offline.
     */
    private void update() {
        // The existing dialog is cancelled first, so repeated loads never stack progress dialogs.
        cancelProgressDialog();
        showProgressDialog("", "请稍候");
        if (NetWorkUtil.isNetworkAvailable(this)) {
            // Blocks tab switching until handlers processes the response and sets the flag again.
            canOnClick = false;
            if (tab_flag == 1) {
                my_gridview.setVisibility(View.VISIBLE);
                gridview_guessyoulike.setVisibility(View.GONE);
                rl_null.setVisibility(View.GONE);
                getCollectionList(device,shocang_start,1);//查找所有收藏
            } else if (tab_flag == 2) {
                my_gridview.setVisibility(View.GONE);
                gridview_guessyoulike.setVisibility(View.VISIBLE);
                rl_null.setVisibility(View.GONE);
                getFavouriteList(device, guess_start);//猜你喜欢
            }
        } else {
            // With no network no callback will arrive, so clicks are re-enabled and the dialog is
            // closed here.
            canOnClick = true;
            cancelProgressDialog();
            my_gridview.setVisibility(View.GONE);
            gridview_guessyoulike.setVisibility(View.GONE);
            rl_null.setVisibility(View.VISIBLE);
            ToastUtil.show(this, R.string._CHECKNETWORK);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both offsets are reset, so every resume reloads the first page and the response replaces
        // the list instead of appending to it.
        shocang_start = 0;
        guess_start = 0;
        initLocation();
        notifier = sp.getString("notifier", "");//通知标识
        // A notifier value of "3" opens the guess tab with swapped tab colours; writing "0" back
        // means only the first resume after the value is set switches tabs.
        if ("3".equals(notifier)) {//从通知进入
            tab_flag = 2;
            iv_guessLike.setTextColor(getResources().getColor(R.color.blue_color));
            rel_b.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
            iv_colllection.setTextColor(getResources().getColor(R.color.white_base));
            rel_a.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
            SharedPreferences.Editor ed = sp.edit();
            ed.putString("notifier", "0");
            ed.commit();
        }
        // Runs right after initLocation, so if a new fix was requested, the related-items request
        // still uses the previous lat and lng.
        update();
    }


    /**
     * Uses the cached LocationInfo when startWork accepts its timestamp; otherwise, or when
     * nothing is cached, it starts AMap updates through activate.
     */
    private void initLocation() {
        if (loc == null) {
            loc = new Service_Location();
        }
        if (getInstance() != null && getInstance().getLocationInfo() != null) {
            if (!loc.startWork(getInstance().getLocationInfo().getTime())) {//需要重新定位时
                activate();
            } else if (!"".equals(getInstance().getLocationInfo().getLat())) {//定位信息不为空的情况下
                try {
                    lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
                    lng = Double.parseDouble(getInstance().getLocationInfo().getLng());
                } catch (Exception e) {
                    // A coordinate string that cannot be parsed resets both values to 0 rather
                    // than keeping a half-updated pair.
                    lat = 0;
                    lng = 0;
                }
            }
        } else {
            activate();
        }
    }

    /**
     * The platform Location callbacks are left empty; only the AMapLocation overload below handles
     * fixes.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Copies the fix into lat and lng. When extras are present, it also caches a LocationInfo
     * stamped with TimeUtil.getDate(), which initLocation later passes to startWork. After the
     * first non-null fix it stops updates.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            lat = geoLat;
            lng = geoLng;
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                desc = locBundle.getString("desc");
                LocationInfo info = new LocationInfo();
                info.setDesc(desc);
                info.setLat(String.valueOf(geoLat));
                info.setLng(String.valueOf(geoLng));
                info.setTime(TimeUtil.getDate());
                getInstance().setLocationInfo(info);
            }
            stopLocation();
        }
    }

    /**
     * Fetches KApplication.getInstance() once and reuses the stored reference on later calls.
     */
    private KApplication getInstance() {
        if (application == null) {
            application = KApplication.getInstance();
        }
        return application;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showRight://搜索
                IntentUtil.startActivity(activity, Activity_Search.class);
                break;
            // Switches to favourites: it updates the tab colours, sets rl_top from the last known
            // totalSavePrice and reloads from offset 0.
            case R.id.iv_colllection://收藏夹
                if (canOnClick) {
                    canOnClick = false;
                    tab_flag = 1;
                    if (totalSavePrice == 0) {
                        rl_top.setVisibility(View.INVISIBLE);
                    } else {
                        rl_top.setVisibility(View.VISIBLE);
                    }
                    iv_colllection.setTextColor(getResources().getColor(R.color.blue_color));
                    rel_a.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                    iv_guessLike.setTextColor(getResources().getColor(R.color.white_base));
                    rel_b.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
                    my_gridview.setVisibility(View.VISIBLE);
                    gridview_guessyoulike.setVisibility(View.GONE);
                    // The footer is reset to 0 before the request, so a stale "more" state from
                    // the other tab cannot trigger a load.
                    mPullToRefreshView.onFooterRefreshComplete(0);
                    cancelProgressDialog();
                    showProgressDialog("", "请稍候");
                    if (NetWorkUtil.isNetworkAvailable(this)) {
                        shocang_start = 0;
                        getCollectionList(device,shocang_start,1);
                    } else {
                        canOnClick = true;
                        cancelProgressDialog();
                        ToastUtil.show(this, R.string._CHECKNETWORK);
                    }
                }
                break;
            // Switches to the guess tab. Only my_gridview is hidden here; the guess grid is shown
            // by showGuess once data arrives.
            case R.id.iv_guessLike://猜你喜欢
                if (canOnClick) {
                    canOnClick = false;
                    tab_flag = 2;
                    mPullToRefreshView.onFooterRefreshComplete(0);
                    rel_b.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_background));
                    iv_guessLike.setTextColor(getResources().getColor(R.color.blue_color));
                    iv_colllection.setTextColor(getResources().getColor(R.color.white_base));
                    rel_a.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_background));
                    my_gridview.setVisibility(View.GONE);
                    // rl_top is hidden on this tab because the savings total belongs only to the
                    // favourites response.
                    rl_top.setVisibility(View.INVISIBLE);
                    cancelProgressDialog();
                    showProgressDialog("", "请稍候");
                    if (NetWorkUtil.isNetworkAvailable(this)) {
                        guess_start = 0;
                        getFavouriteList(device, guess_start);
                    } else {
                        canOnClick = true;
                        cancelProgressDialog();
                        ToastUtil.show(this, R.string._CHECKNETWORK);
                    }
                }
                break;
        }
    }

    /**
     * 查询所有收藏商品
     * @param deviceCode
     *            设备号
     * @param start
     *            开始位置，0开始
     * @param status
     *            产品状态
     */
    private void getCollectionList(String deviceCode, final int start, int status) {

        // Every caller passes status 1 and sets shocang_start to the same value as start. The
        // append-or-replace choice below reads the field, not the parameter.
        ApiUtil.c.favorites.listFavorite(deviceCode, status, start, limit, new ApiCallBack<FavoriteList<OnSaleBack>>() {
            @Override
            public void callback(ApiBack<FavoriteList<OnSaleBack>> response) {
                if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
                    if (response.getBack() != null) {
                        // These values are stored before the handler runs, so showSC reads
                        // totalSavePrice from this response.
                        totalSavePrice = response.getBack().getTotalDiffPrice();
                        brandunreadnum = response.getBack().getBrandUnreadNum();
                        storeunreadnum = response.getBack().getStoreUnreadNum();
                        SharedPreferences sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        // The combined unread count is persisted under "favoriteNum" on every
                        // successful favourites load.
                        editor.putInt("favoriteNum", brandunreadnum + storeunreadnum);//未读通知消息
                        editor.commit();
                        toal_sc = response.getBack().getTotal();
                        // Offset 0 replaces the list with the response list; any other offset
                        // appends to it. For example, offsets 0, then 10, yield 20 items in total.
                        if (shocang_start == 0) {
                            onSalelist.clear();
                            onSalelist = response.getBack().getList();
                        } else {
                            onSalelist.addAll(response.getBack().getList());
                        }
                        // Footer state 1 means more pages remain. For example, with a total of 25,
                        // it is 1 after 10 and after 20 items, and 0 after all 25 are loaded.
                        if (toal_sc > onSalelist.size()) {
                            mPullToRefreshView.onFooterRefreshComplete(1);
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete(0);
                        }
                        // Code 1 tells handlers to finish the refresh views and rebuild the
                        // favourites grid on the main thread.
                        Message msg = new Message();
                        msg.what = 1;
                        handlers.sendMessage(msg);
                    } else {
                        // A 200 status with an empty body is treated like an HTTP failure: code 3
                        // with the status message.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = response.getStatus().getMessage();
                        handlers.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = response.getStatus().getMessage();
                    handlers.sendMessage(msg);
                }
            }

            @Override
            public Handler getHandler() {
                return handlers;
            }
        });
    }

    /**
     * Total favourites count reported by the last successful response.
     */
    int toal_sc;

    /**
     * 猜你喜欢
     * @param deviceCode
     *            设备号
     */
    private void getFavouriteList(String deviceCode, final int guess_start) {

        // The coordinates are passed in lng, lat order. The guess_start parameter shadows the
        // field, so the branch below uses the offset this request was made with.
        ApiUtil.c.favorites.relatedFavorite(deviceCode, lng, lat, guess_start, limit, new ApiCallBack<FavoriteRelatedListBack>() {
            @Override
            public void callback(ApiBack<FavoriteRelatedListBack> response) {
                if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK && response.getBack() != null) {
                    brandunreadnum = response.getBack().getBrandUnreadNum();
                    storeunreadnum = response.getBack().getStoreUnreadNum();
                    total = response.getBack().getTotal();
                    // Offset 0 replaces favoriteList with the response list; later pages append to
                    // it, or assign it if no list exists yet.
                    if (guess_start == 0) {//开始位置为0是是清空
                        favoriteList = (response.getBack().getList());
                    } else {
                        if (favoriteList == null) {
                            favoriteList = response.getBack().getList();
                        } else {
                            favoriteList.addAll(response.getBack().getList());
                        }
                    }
                    // Only switches the footer to 1 when more items remain; returning it to 0
                    // relies on the tab click and header refresh, which set 0 before requesting.
                    if (total > favoriteList.size()) {
                        mPullToRefreshView.onFooterRefreshComplete(1);
                    }
                    // Code 4 makes handlers run showGuess, which also persists the unread counts.
                    Message msg = new Message();
                    msg.what = 4;
                    handlers.sendMessage(msg);
                } else {
                    // A non-200 status or a null body produces code 3, which shows the empty
                    // layout and a toast of the status message.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = response.getStatus().getMessage();
                    handlers.sendMessage(msg);
                }
            }

            @Override
            public Handler getHandler() {
                return handlers;
            }
        });
    }


    /**
     * 划线
     */
    private void setStrikeThrough(TextView tv) {
        // setFlags on the next line replaces every paint flag, so anti-aliasing is set again there
        // alongside the strike-through flag.
        tv.getPaint().setAntiAlias(true);// 抗锯齿
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /*构造handler*/
    Handler handlers = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    canOnClick = true;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    cancelProgressDialog();
                    showSC();
                    break;
                case 3:
                    canOnClick = true;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    rl_null.setVisibility(View.VISIBLE);
                    my_gridview.setVisibility(View.GONE);
                    gridview_guessyoulike.setVisibility(View.GONE);
                    cancelProgressDialog();
                    // The toast appears only for a non-empty String message; other objects and
                    // empty strings show the empty layout silently.
                    if (msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        if (!"".equals(str)) {
                            ToastUtil.show(mContext, str);
                        }
                    }
                    break;
                case 4:
                    canOnClick = true;
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    cancelProgressDialog();
                    showGuess();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for this instance.
            return false;
        }
    });

    /**
     * 显示商品list
     */
    private void showSC() {
        // The "0.##" pattern keeps at most two decimals and drops trailing zeros: 12.5 gives
        // "12.5", 3.0 gives "3" and 2.456 gives "2.46".
        DecimalFormat df = new DecimalFormat("0.##");
        if (totalSavePrice == 0) {
            rl_top.setVisibility(View.INVISIBLE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
            tv_totalPrice.setText("￥" + df.format(totalSavePrice) + "元");
        }
        // A new adapter is built on every load; it reads onSalelist directly, so appended pages
        // appear without copying the list.
        doubleAdapter = new MyAdapter(this);
        my_gridview.setAdapter(doubleAdapter);
        doubleAdapter.notifyDataSetChanged();
        if (onSalelist.size() > 0) {
            my_gridview.setVisibility(View.VISIBLE);
            gridview_guessyoulike.setVisibility(View.GONE);
            rl_null.setVisibility(View.GONE);
            // A size under 11 means only one page of 10 is loaded, that is, a first load or a
            // header refresh, so the view scrolls to the top; loading later pages keeps the scroll
            // position.
            if (onSalelist.size() < 11) {
                scrollview.smoothScrollTo(0, 0);
            }
        } else {
            rl_null.setVisibility(View.VISIBLE);
            my_gridview.setVisibility(View.GONE);
            gridview_guessyoulike.setVisibility(View.GONE);
        }
    }

    /**
     * 显示猜你喜欢 list
     */
    private void showGuess() {
        // Persists the unread total from the related-items response, the same way
        // getCollectionList does for favourites.
        SharedPreferences sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("favoriteNum", brandunreadnum + storeunreadnum);//未读通知消息
        editor.commit();
        rl_top.setVisibility(View.INVISIBLE);
        // The grid is shown only when the server total is positive and the list is non-empty;
        // otherwise the empty layout is shown.
        if (total > 0) {
            if (favoriteList != null && favoriteList.size() != 0) {
                favoadapter = new FavoRealAdapter(mContext);
                gridview_guessyoulike.setAdapter(favoadapter);
                // Called right after setAdapter, so the grid builds its rows from favoriteList.
                favoadapter.notifyDataSetInvalidated();
                gridview_guessyoulike.setVisibility(View.VISIBLE);
                rl_null.setVisibility(View.GONE);
            } else {
                rl_null.setVisibility(View.VISIBLE);
                my_gridview.setVisibility(View.GONE);
                gridview_guessyoulike.setVisibility(View.GONE);
            }
        } else {
            my_gridview.setVisibility(View.GONE);
            gridview_guessyoulike.setVisibility(View.GONE);
            rl_null.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Deferred through postDelayed so the request starts after the pull callback returns. The
        // next offset is the current list size; for example, with 10 items loaded, it requests
        // from 10.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
                showProgressDialog("", "请稍候...");
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    if (tab_flag == 1) {
                        shocang_start = onSalelist.size();
                        getCollectionList(device,shocang_start,1);
                    } else if (tab_flag == 2) {
                        // Uses the size of favoriteList, so this path needs at least one
                        // successful related-items load.
                        guess_start = favoriteList.size();
                        getFavouriteList(device, guess_start);//猜你喜欢
                    }
                } else {
                    // When offline, the footer is closed and the offset is left unchanged, so a
                    // later pull retries the same page.
                    mPullToRefreshView.onFooterRefreshComplete();
                    ToastUtil.show(mContext, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
            }
        }, 1);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads from offset 0 after 10 ms; the footer is reset to 0 first, and the response sets
        // it to 1 again if more items exist.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelProgressDialog();
                showProgressDialog("", "请稍候...");
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    mPullToRefreshView.onFooterRefreshComplete(0);
                    if (tab_flag == 1) {
                        shocang_start = 0;
                        getCollectionList(device,shocang_start,1);
                    } else if (tab_flag == 2) {
                        guess_start = 0;
                        getFavouriteList(device, guess_start);//猜你喜欢
                    }
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    ToastUtil.show(mContext, R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }
            }
        }, 10);
    }

    /**
     * Creates a new AMap manager on each call, registers this activity for updates through the
     * "lbs" provider, and schedules run() as a 12-second timeout.
     */
    private void activate() {
        aMapLocManager = LocationManagerProxy.getInstance(this);
        aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
        map_handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
    }

    //停止定位
    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    /**
     * Timeout callback: stops location updates if aMapLocation is still null when the 12 seconds
     * have passed.
     */
    @Override
    public void run() {
        if (aMapLocation == null) {
            stopLocation();
        }
    }




    /**
     * Binds favoriteList items to item_doodsmanger rows. Images are requested at density * 200
     * pixels, so a density of 1.5 builds a URL ending in "_300x300.jpg".
     */
    class FavoRealAdapter extends BaseAdapter {
        MHodler holder;
        ImageLoader_T loader;
        LayoutInflater inflater;
        int widght, height;

        public FavoRealAdapter(Context context) {
            loader = new ImageLoader_T(context);
            this.inflater = LayoutInflater.from(context);
            widght = (int) (density * 200);
            height = (int) (density * 200);
        }

        @Override
        public int getCount() {
            return favoriteList == null ? 0 : favoriteList.size();
        }

        @Override
        public Object getItem(int position) {
            return favoriteList == null ? null : favoriteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows cache their child views in a tag; recycled rows reuse the cached holder
            // instead of calling findViewById again.
            if (convertView == null) {
                holder = new MHodler();
                convertView = inflater.inflate(R.layout.item_doodsmanger, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                holder.img_cuxiao = (ImageView) convertView.findViewById(R.id.img_cuxiao);
                convertView.setTag(holder);
            } else {
                holder = (MHodler) convertView.getTag();
            }
            FavoriteRelatedBack bean = favoriteList.get(position);
            // An empty name leaves the text unchanged, so a recycled row keeps the previous item's
            // name.
            if (!"".equals(bean.getShortName())) {
                holder.tv_name.setText(bean.getShortName());
            }
            // A non-empty original price shows it along with the img_cuxiao marker; an empty one
            // hides the marker but leaves the old price text from a recycled row.
            if (!"".equals(bean.getOriginalPrice())) {
                holder.tv_oldprice.setText("￥" + bean.getOriginalPrice());
                holder.img_cuxiao.setVisibility(View.VISIBLE);
            } else {
                holder.img_cuxiao.setVisibility(View.GONE);
            }
            // The sale price is shown, and the original price is struck through only when a sale
            // price exists.
            if (!"".equals(bean.getSalePrice())) {
                holder.tv_price.setText("￥" + bean.getSalePrice());
                setStrikeThrough(holder.tv_oldprice);
            }
            // The icon_base placeholder is shown while the loader fetches the sized image; items
            // without an image get base_image instead.
            if (!"".equals(bean.getImage()) && bean.getImage() != null) {
                holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
                loader.DisplayImage(bean.getImage() + "_" + widght + "x" + height + ".jpg", holder.img_logo);
            } else {
                holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
            }
            return convertView;
        }

        /**
         * Holds the views of one row between getView calls through the row's tag.
         */
        class MHodler {
            private TextView tv_name, tv_price, tv_oldprice; //item_doodsmanger
            private ImageView img_logo, img_cuxiao;
        }
    }

    /**
     * Same row binding as FavoRealAdapter, but over onSalelist, with the inflater taken from the
     * stored context on each new row.
     */
    class MyAdapter extends BaseAdapter {
        MyHodler viewHolder = null;
        private Context context;
        int widght, height;
        ImageLoader_T loader;

        /**
         * The image side is computed once per adapter from density; showSC builds a new adapter on
         * each load, so it picks up the current density.
         */
        MyAdapter(Context context) {
            this.context = context;
            widght = (int) (density * 200);
            height = (int) (density * 200);
            loader = new ImageLoader_T(context);
        }

        @Override
        public int getCount() {
            return onSalelist == null ? 0 : onSalelist.size();
        }

        @Override
        public Object getItem(int position) {
            return onSalelist == null ? null : onSalelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is created and tagged only for new rows; recycled rows reuse it from the
            // tag.
            if (convertView == null) {
                viewHolder = new MyHodler();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_doodsmanger, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                viewHolder.img_cuxiao = (ImageView) convertView.findViewById(R.id.img_cuxiao);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyHodler) convertView.getTag();
            }
            // Reads onSalelist at bind time, so rows show whatever the latest response left in the
            // list.
            OnSaleBack bean = onSalelist.get(position);
            if (!"".equals(bean.getShortName())) {
                viewHolder.tv_name.setText(bean.getShortName());
            }
            if (!"".equals(bean.getOriginalPrice())) {
                viewHolder.tv_oldprice.setText("￥" + bean.getOriginalPrice());
                viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_cuxiao.setVisibility(View.GONE);
            }
            if (!"".equals(bean.getSalePrice())) {
                viewHolder.tv_price.setText("￥" + bean.getSalePrice());
                setStrikeThrough(viewHolder.tv_oldprice);
            }
            // Items with a non-empty image show the icon_base placeholder and load
            // "<image>_<w>x<h>.jpg"; other items get base_image.
            if (!"".equals(bean.getImage()) && bean.getImage() != null) {
                viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
                loader.DisplayImage(bean.getImage() + "_" + widght + "x" + height + ".jpg", viewHolder.img_logo);
            } else {
                viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
            }
            return convertView;
        }

        /**
         * Holds the views of one favourites row between getView calls through the row's tag.
         */
        class MyHodler {
            private TextView tv_name, tv_price, tv_oldprice;
            private ImageView img_logo, img_cuxiao;
        }
    }

    /**
     * Holds row views and the row's FavoriteStoreBack item; being static, its instances keep no
     * reference to the enclosing activity.
     */
    static class ViewHolder {
        ImageView ivindexloadimg/*商品图片*/, iv_cu/*升降价标识*/, iv_call, iv_gps, iv_sc, iv_cancel,iv_image;
        TextView tv_name/*商品名称*/, tv_time/*多久前*/, tv_price/*商品现价*/, tv_oldprice/*商品原价*/;
        TextView tv_distance/*店铺距离*/, tv_title/*切换是 店铺 还是 商品*/;
        TextView tvNewsTitle/*提示名称*/, tvNewsIntro/*提示内容*/, tvCommentCount/*数量*/;
        RelativeLayout rl_all;//布局
        FavoriteStoreBack product;//店铺商品
    }

}
