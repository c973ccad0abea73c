/*
 * Shows nearby goods on sale in a grid, or promotion themes in a list, and lets the user narrow
 * them by category, store, distance and display mode through dropdown popup windows anchored under
 * the header tabs. Location updates supply lon and lat, and a fix reloads the first page of
 * whichever view is showing. Requests run on background threads through ApiUtil; their callbacks
 * post result codes to handlers (0 goods loaded, 3 failure, 8 themes loaded, 20 category tree
 * received), and that handler toggles the grid, list and empty view. Popup adapters get handler,
 * whose handleMessage (cases 1 to 7) updates the filter fields and requests page 0 again. The
 * category tree is cached in the local database and rewritten only when the server's category
 * version differs from the stored one.
 */
package com.quavivex.hmc.activty.channel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apic.back.CheckVersionBack;
import com.obmemex.android.apic.back.ClassBack;
import com.obmemex.android.apic.back.NearOnSaleBack;
import com.obmemex.android.apic.back.NearThemeBack;
import com.obmemex.android.apic.back.StoreBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.ListVersionCodeBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.adapter.Adapters;
import com.quavivex.hmc.adapter.OptionsAdapter;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.service.Service_Location;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.DBAdapter;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.TimeUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 附近的商品和促销专题列表
 */
@SuppressLint("UseSparseArrays")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivityDoodsManger extends BaseActivity implements AMapLocationListener, Runnable, Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Message code for a loaded goods page, handled in handlers.
     */
    private static final int PUB_CONTENT_SUCCESS = 0;

    /**
     * iv_back is shown only when storeHand is "1"; iv_location restarts location lookup on tap.
     */
    private ImageView iv_back, iv_location;

    /**
     * Holds the location description once a fix with extras arrives; until then it shows the
     * waiting text set in findView.
     */
    private TextView tv_address;

    /**
     * Header labels: mTextview_Goods for the category tab (linout_1), mTextview for the store tab
     * (linout_2), mTextview_price for the distance tab (linout_3) and mTextview_action for the
     * display mode tab (linout_4).
     */
    private TextView mTextview, mTextview_Goods, mTextview_price,
            mTextview_action;

    /**
     * linout_1 to linout_4 are the four header tabs; all popups are anchored under linout_1.
     * rl_null is the empty-result view shown when a load returns nothing or fails.
     */
    private RelativeLayout linout_1, linout_2, linout_3, linout_4,rl_null;

    Dialog dialog1;
    /**
     * Arrow icons, one per tab in the same order: the tapped tab gets shouqi, the others and every
     * dismissed popup get zhankai.
     */
    ImageView i_1, i_2, i_3, i_4;

    /**
     * True until a tap on the mode tab saves the category label into temp_text; case 6 sets it
     * back to true so the next mode tap captures the label again.
     */
    boolean isupGoods = true;

    // 列表
    private ListViewForScrollView mListView;
    // 网格
    private GridviewForScrollView gridview;
    /**
     * Header pull reloads page 0; footer pull requests the next page, starting at the current list
     * size.
     */
    PullToRefreshView mPullToRefreshView;

    /**
     * Backs gridview with list; the goods-loaded handler replaces it with a fresh instance on each
     * successful load.
     */
    private MyAdapter mAdapter;
    /**
     * Backs mListView with themelist; created once, on the first non-empty theme load.
     */
    private PreferentialAdapter padapter;
    /**
     * Goods shown in the grid. A first page replaces it with the server's list object, later pages
     * append, and its size is the start offset of the next footer request.
     */
    private List<NearOnSaleBack> list = new ArrayList<NearOnSaleBack>();

    /**
     * Themes shown in the list, filled by nearbyTheme under the same replace-or-append rule as
     * list.
     */
    private List<NearThemeBack> themelist = new ArrayList<NearThemeBack>();
    /**
     * Stores for the store popup; getStoreBrand rebuilds it with a synthetic id 0 entry first,
     * followed by the server's stores.
     */
    private List<StoreBack> backlist = new ArrayList<StoreBack>();

    /**
     * Set in onCreate before any view or adapter is built, since the adapters and the handler
     * callbacks use it.
     */
    private Context mContext;
    /**
     * Screen density read from preferences in init, default 0f; it scales the bottom margin and
     * the image sizes built into image URLs.
     */
    private float density;
    /**
     * Device code read from preferences and passed as the first argument to every goods and theme
     * request.
     */
    private String device;
    Service_Location loc;
    /**
     * Store id read from the "storeId" preference; a nonzero value becomes storeId and the
     * preference is written back to 0.
     */
    Long pid;
    private SharedPreferences sp;

    /**
     * Created in initWedget on the first window focus; it dispatches popup selections to
     * handleMessage and is what each ApiCallBack returns from getHandler.
     */
    private Handler handler;

    /**
     * Filled with the on-screen position of linout_3 each time that tab is clicked, before the
     * long-click check.
     */
    int[] linout_1_location = null;

    /**
     * One popup per filter: selectPopupWindow for first and second level categories,
     * selectPopupWindows for the third level, and the _all, _jl and _cx windows for store,
     * distance and mode. Each is rebuilt on every tap of its tab.
     */
    private PopupWindow selectPopupWindow = null, selectPopupWindows = null,
            selectPopupWindows_all = null, selectPopupWindows_jl = null,
            selectPopupWindows_cx = null;

    // 选择stroe之下的分类
    private ListView listView;
    /**
     * listview_two lists second level categories next to the first level list; lvstview_there
     * lists third level categories in their own half-width popup.
     */
    ListView listview_two, lvstview_there;

    // 品牌选择列表
    GridView lvsrview_pin;

    // 距离、促销选择列表
    ListView lvsrview_jl;

    /**
     * Adapter for the second level list; replaced in case 1 when a first level row has children.
     */
    private Adapters adapter;

    /**
     * Adapter for the first level list; case 1 marks the tapped row as selected on it.
     */
    private OptionsAdapter optionsAdapter = null;

    /**
     * Only case 2 touches this list, removing the index sent in "delIndex".
     */
    private ArrayList<String> datas = new ArrayList<String>();

    /**
     * False until the first window focus has run initWedget; the tab runnables open a popup only
     * once it is true, because handler and pwidth are set then.
     */
    private boolean flags = false;

    // 选择的分类
    int categoryId = 0;

    /**
     * Longitude and latitude, 0 until onLocationChanged stores a fix; requests made earlier send
     * these zeros.
     */
    double lon = 0d, lat = 0d;

    /**
     * distanceMeter is the distance filter, set by case 6 from the chosen row's id; 0 is the value
     * it starts with.
     */
    int byDistance = 0, distanceMeter = 0;

    /**
     * Filled lazily by getInstance so the location info is handed to the application object.
     */
    KApplication application;

    /**
     * Passed unchanged to each goods request made here.
     */
    int districtId = 0;

    /**
     * Store filter, 0 for all stores; set from the "storeId" preference in init or initDataList
     * and from the store popup in case 5.
     */
    long storeId = 0;

    /**
     * map holds first level category rows from the database; map_two and map_there hold the
     * children of the chosen first and second level rows.
     */
    ArrayList<HashMap<String, String>> map = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> map_two = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> map_there = new ArrayList<HashMap<String, String>>();

    /**
     * Distance rows read from the database by init_jl; the distance popup opens only when there is
     * more than one.
     */
    ArrayList<HashMap<String, String>> map_all = new ArrayList<HashMap<String, String>>();

    /**
     * The two fixed mode rows built by init_cx, ids "1" and "2".
     */
    ArrayList<HashMap<String, String>> map_cx = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> map_prices = new ArrayList<HashMap<String, String>>();

    /**
     * "1" shows iv_back and removes the grid's bottom margin; any other value hides iv_back and
     * keeps a 55 dp margin.
     */
    private String storeHand;

    /**
     * Position-to-view map walked by onActivityResult; each key is treated as an index into list
     * and the map is cleared afterwards.
     */
    HashMap<Integer, View> tempMap = new HashMap<Integer, View>();

    HashMap<String, LinearLayout> tempShowMap = new HashMap<String, LinearLayout>();

    /**
     * Static category and option database, opened in init; insertDb rewrites it and the popups
     * read from it.
     */
    public static DBAdapter dbAdepter;

    /**
     * Set by a long press on tabs 2 to 4; the click that follows the long press sees it, clears it
     * and does nothing.
     */
    private boolean longClick=false;

    // 每页显示条目
    int limit = 20;

    // 是否专题分类
    private boolean isTheme = false;

    /**
     * Width of linout_1, captured in initWedget after layout has measured it.
     */
    private int pwidth;

    String price_s;

    Thread myThread = null;

    /**
     * Order matters: init must run before findView because findView reads density and storeHand
     * from the fields init fills, and the progress dialog shown here is closed by the load handler
     * or by a location fix.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsmanger);
        mContext = this;
        // The image loader has to exist before either adapter renders a row, since both call
        // loader.DisplayImage.
        loader = new ImageLoader_T(this);
        // Location is started before the first load, so the first request may go out with lon and
        // lat still 0 and the later fix reloads page 0.
        initLocation();
        init();
        findView();
        // 创建的时候请求
        showProgressDialog("", "请稍候...");
        // Without network no request is made and the dialog just shown is cancelled straight away;
        // version() runs only in the connected branch.
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            initDataList();
            version();
        } else {
            ToastUtil.show(MainActivityDoodsManger.this,
                    R.string._CHECKNETWORK);
            cancelProgressDialog();
        }

    }

    // 高德地图定位

    /** 定位服务 */
    private LocationManagerProxy aMapLocManager = null;

    /** 定位信息 */
    private AMapLocation aMapLocation;

    /** 设置经过时间 */
    private Handler map_handler = new Handler();

    /**
     * Asks for updates every 2000 ms or 10 m and posts this activity's run() 12 s later as a
     * timeout. run() stops updates only while aMapLocation is still null, and aMapLocation is
     * never cleared once set, so after the first fix a later timeout does nothing.
     */
    private void initLocation() {
        aMapLocManager = LocationManagerProxy.getInstance(this);
        aMapLocManager.requestLocationUpdates("lbs",
                2000, 10, this);

        map_handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
    }

    /**
     * Binds the header, list and grid views and wires every tap, long-press and refresh listener;
     * the tab handlers open their popups on a delay so the arrow change and adapter refresh land
     * first.
     */
    private void findView() {
        tv_address = (TextView) findViewById(R.id.tv_got);
        tv_address.setText("  正在获取位置信息...");

        mTextview_Goods = (TextView) findViewById(R.id.lg_all);
        mTextview = (TextView) findViewById(R.id.lg_pin);
        mTextview_price = (TextView) findViewById(R.id.lg_price);
        mTextview_action = (TextView) findViewById(R.id.lg_action);

        linout_1 = (RelativeLayout) findViewById(R.id.l_1in_1);
        linout_2 = (RelativeLayout) findViewById(R.id.l_1in_2);
        linout_3 = (RelativeLayout) findViewById(R.id.l_1in_3);
        linout_4 = (RelativeLayout) findViewById(R.id.l_1in_4);

        i_1 = (ImageView) findViewById(R.id.i_1);
        i_2 = (ImageView) findViewById(R.id.i_2);
        i_3 = (ImageView) findViewById(R.id.i_3);
        i_4 = (ImageView) findViewById(R.id.i_4);

        iv_location = (ImageView) findViewById(R.id.iv_location);
        // Reopens the progress dialog and starts a new location request; the dialog is closed
        // again when a fix with extras arrives in onLocationChanged.
        iv_location.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cancelProgressDialog();
                showProgressDialog("", "请稍候...");
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    initLocation();
                } else {
                    ToastUtil.show(MainActivityDoodsManger.this,
                            R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }

            }

        });
        rl_null = (RelativeLayout) findViewById(R.id.rl_null);

        // Before leaving for MainActivity the back button writes "current" and "storeHand" as "0",
        // so the next init here reads a storeHand other than "1" and uses the margin layout.
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    SharedPreferences sp=mContext.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor  ed=sp.edit();
                    ed.putString("current", "0");
                    ed.putString("storeHand", "0");
                    ed.commit();
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.doods_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // The same call the goods handler uses for a short page, made here before any data has
        // arrived.
        mPullToRefreshView.onFooterRefreshComplete(0);

        gridview = (GridviewForScrollView) findViewById(R.id.gridview);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mListView = (ListViewForScrollView) findViewById(R.id.listview_xlist);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Theme rows open the product list for the tapped theme, passing its title and id with
        // Type.THEME; position indexes themelist directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                Intent intent = new Intent(mContext, ProductlistActivity.class);
                intent.putExtra("title", themelist.get(position).getTitle());
                intent.putExtra("typeId", themelist.get(position).getId());
                intent.putExtra("type", Type.THEME);
                startActivity(intent);
            }
        });


        gridview.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Same layout rule as initDataList: storeHand "1" gives no margin and a visible back
        // button, anything else a bottom margin and no back button.
        if ("1".equals(storeHand) ) {
            lp.setMargins(0, 0, 0, 0);
            iv_back.setVisibility(View.VISIBLE);
        } else {
            // Converts 55 dp to pixels, e.g. density 2.0 gives a 110 px margin; with the 0f
            // default density the margin is 0.
            int bottomMargin = (int) (55 * density);
            lp.setMargins(0, 0, 0, bottomMargin);
            iv_back.setVisibility(View.GONE);
        }

        gridview.setLayoutParams(lp);
        mListView.setLayoutParams(lp);

        mAdapter = new MyAdapter(this);
        gridview.setAdapter(mAdapter);
        // Goods cells open the details screen for list.get(position) with request code 5; the
        // result comes back through onActivityResult, which branches on the result code.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
            	try{
            		 Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
                     intent.putExtra("id", list.get(position).getId());
                     intent.putExtra("title", list.get(position).getShortName());
                     startActivityForResult(intent, 5);
            	}catch(Exception e){
            		
            	}
               
            }
        });
     // 选择内容分类
        
        linout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            	// The tab disables itself and the runnable posted 1 ms later builds the category
            	// popup. It opens only after the first window focus and when map has more than one
            	// row; otherwise the arrow is turned back.
            	if(!CommonUtils.isFastDoubleClick())
            	{
                // 展开箭头
                i_1.setImageDrawable(getResources().getDrawable(
                        R.drawable.shouqi));
                i_2.setImageDrawable(getResources().getDrawable(
                        R.drawable.zhankai));
                i_3.setImageDrawable(getResources().getDrawable(
                        R.drawable.zhankai));
                i_4.setImageDrawable(getResources().getDrawable(
                        R.drawable.zhankai));
                linout_1.setClickable(false);
                mAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initPopuWindow();

                        if (flags)
                        {
                            if (map.size() > 1)
                            {

                                ColorStateList csl = getResources()
                                        .getColorStateList(
                                                R.color.blue_color);
                                mTextview_Goods.setTextColor(csl);
                                popupWindwShowing();
                                linout_1.setClickable(true);
                            }
                            // 返回小箭头
                            else {
                                i_1.setImageDrawable(getResources().getDrawable(
                                        R.drawable.zhankai));
                                linout_1.setClickable(true);
                            }

                        }
                    }

                }, 1);
            	}
            }
        });

        // 商品品牌分类
        linout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that directly follows a long press only clears longClick and returns; a
                // fast double click is also ignored.
                if(longClick) {
                	longClick=false;
                	return;
                }
                if(CommonUtils.isFastDoubleClick())
                {
                    return;
                }
                i_2.setImageDrawable(getResources().getDrawable(R.drawable.shouqi));
                i_1.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));

                linout_2.setClickable(false);

                mAdapter.notifyDataSetChanged();
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    // The store request is started here and the popup is built 500 ms later from
                    // whatever backlist holds by then.
                    getStoreBrand();
                } else {
                    i_2.setImageDrawable(getResources().getDrawable(
                            R.drawable.zhankai));
                    ToastUtil.show(MainActivityDoodsManger.this,
                            R.string._CHECKNETWORK);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init_all();

                        if (flags) {
                            // backlist always begins with the synthetic "all stores" entry after a
                            // successful fetch, so more than one entry means at least one real
                            // store.
                            if (backlist.size() > 1) {

                                show_All_Goods();
                                ColorStateList csl = getResources().getColorStateList(R.color.blue_color);
                                mTextview.setTextColor(csl);
                                linout_2.setClickable(true);

                            } else {
                                i_2.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                                linout_2.setClickable(true);
                            }

                        }
                    }

                }, 500);

            }
        });

        // 距离
        linout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The screen position is taken on every click, even when the long-click or
                // double-click checks return right after.
                linout_1_location = new int[2];
                linout_3.getLocationOnScreen(linout_1_location);
                if(longClick) {
                	longClick=false;
                	return;
                }
                if(CommonUtils.isFastDoubleClick())
                {
                    return;
                }
                i_3.setImageDrawable(getResources().getDrawable(R.drawable.shouqi));
                i_1.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));

                linout_3.setClickable(false);
                mAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        init_jl();
                        if (flags) {
                            // More than one distance row is needed before the popup opens;
                            // otherwise the arrow is restored and the tab re-enabled.
                            if (map_all.size() > 1) {
                                ColorStateList csl = getResources().getColorStateList(R.color.blue_color);
                                mTextview_price.setTextColor(csl);
                                show_jl();
                                linout_3.setClickable(true);

                            } else {
                                i_3.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                                linout_3.setClickable(true);
                            }

                        }
                    }

                }, 1);

            }
        });


        // 促销活动
        linout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(longClick) {
            		longClick=false;
                   	return;
            	}
            	if(CommonUtils.isFastDoubleClick())
                {
                    return;
                }
                i_4.setImageDrawable(getResources().getDrawable(R.drawable.shouqi));
                i_1.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));

                linout_4.setClickable(false);

                mAdapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        init_cx();
                        if (flags)
                        {
                            if (map_cx.size() > 1)
                            {
                                ColorStateList csl = getResources().getColorStateList(R.color.blue_color);
                                mTextview_action.setTextColor(csl);

                                // The category label is saved once, before the mode popup can
                                // switch to themes and overwrite it, so case 7 can put it back
                                // when goods mode is chosen again.
                                if (isupGoods) {
                                    temp_text = mTextview_Goods.getText()
                                            .toString();
                                    isupGoods = false;
                                }
                                mTextview_Goods.setTextColor(csl);

                                show_cx();
                                linout_4.setClickable(true);

                            } else {
                                i_4.setImageDrawable(getResources().getDrawable(R.drawable.zhankai));
                                linout_4.setClickable(true);

                            }

                        }
                    }

                }, 1);
            }
        });
        // Returning false lets the platform still deliver a click after the long press; the
        // longClick flag makes that click do nothing.
        linout_2.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				longClick=true;
				return false;
			}
		});
        linout_3.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				longClick=true;
				return false;
			}
		});
        linout_4.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				longClick=true;
				return false;
			}
		});
    }

    /**
     * Re-reads the layout preference and store filter, then loads page 0 of themes or goods
     * depending on isTheme; the goods request is delayed by 500 ms.
     */
    private void initDataList() {

        SharedPreferences sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        // init has already moved a nonzero "storeId" into storeId and written 0 back, so pid here
        // is 0 unless the preference was written again in between.
        pid = sp.getLong("storeId", 0);

        storeHand = sp.getString("storeHand", "");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if ("1".equals(storeHand)) {
            lp.setMargins(0, 0, 0, 0);
            iv_back.setVisibility(View.VISIBLE);
        } else {
            int bottomMargin = (int) (55 * density);
            lp.setMargins(0, 0, 0, bottomMargin);
            iv_back.setVisibility(View.GONE);
        }

        gridview.setLayoutParams(lp);

        // 说明已经选择了具体的列表
        if (pid != 0) {
            storeId = pid;

            // Clearing the preference makes a store chosen elsewhere apply to this opening only.
            SharedPreferences.Editor ed = sp.edit();
            ed.putLong("storeId", 0);
            ed.commit();
        }

        if (!isTheme) {
            if (NetWorkUtil.isNetworkAvailable(this)) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    }
                }, 500);
            } else {
                ToastUtil.show(MainActivityDoodsManger.this,
                        R.string._CHECKNETWORK);
            }
        } else {

            if (NetWorkUtil.isNetworkAvailable(mContext)) {
                nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
            } else {
                ToastUtil.show(MainActivityDoodsManger.this,
                        R.string._CHECKNETWORK);
            }
        }

    }

    @Override
    protected void onResume() {
    	 // Clears a long-press flag left from before pausing.
    	 longClick=false;
        super.onResume();
    }

    // 设置选择标题
    private void set_TextString(String text) {
        ColorStateList csl = getResources().getColorStateList(R.color.blue_color);

        mTextview.setTextColor(csl);
        mTextview.setText(text);
    }

    // 设置选择标题
    private void set_textString_Goods(String text) {
        ColorStateList csl = getResources().getColorStateList(R.color.blue_color);
        mTextview_Goods.setTextColor(csl);
        mTextview_Goods.setText(text);

    }

    private void set_textString_action(String text) {
        ColorStateList csl = getResources().getColorStateList(R.color.blue_color);
        mTextview_action.setTextColor(csl);
        mTextview_action.setText(text);

    }

    private void set_textString_jl(String text) {
        ColorStateList csl = getResources().getColorStateList(R.color.blue_color);

        mTextview_price.setTextColor(csl);
        mTextview_price.setText(text);

    }
    int width;
    int height;

    /**
     * Runs from the first window focus because view widths are 0 until layout; handler uses this
     * activity as its callback, so popup messages reach handleMessage.
     */
    private void initWedget() {
        handler = new Handler(this);
        pwidth = linout_1.getWidth();
    }

    /**
     * On HTTP 200 backlist is cleared and rebuilt with an id 0 "all stores" entry followed by
     * every store from the response; any other status leaves backlist as it was.
     */
    private void getStoreBrand() {
        ApiUtil.c.system.store(new ApiCallBack<ListVersionCodeBack<StoreBack>>() {
            @Override
            public Handler getHandler() {
                // 返回handler时，直接在handler方法里面进行操作。
                return handler;
            }

            @Override
            public void callback(ApiBack<ListVersionCodeBack<StoreBack>> response) {
                // 获取状态对象
                ApiBackStatus status = response.getStatus();
                if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                    backlist.clear();
                    ListVersionCodeBack<StoreBack> back = response.getBack();
                    StoreBack first = new StoreBack();
                    first.setId(0l);
                    first.setLogo("");
                    first.setName("全部卖场");
                    backlist.add(first);
                    List<StoreBack> tempList = back.getList();

                    for (int i = 0; i < tempList.size(); i++) {
                        backlist.add(tempList.get(i));
                    }
                }
            }

        });
    }

    /**
     * Category tree from the last successful category request, read by insertDb.
     */
    List<ClassBack> backlistes;

    /**
     * Fetches the category tree on a new thread; on HTTP 200 it stores the list in backlistes and
     * sends code 20 so handlers runs insertDb.
     */
    private void getStoreClass() {
        new Thread() {
            public void run() {
                ApiUtil.c.system
                        .category(new ApiCallBack<ListVersionCodeBack<ClassBack>>() {
                            @Override
                            public Handler getHandler() {
                                // 返回handler时，直接在handler方法里面进行操作。
                                return handler;
                            }

                            @Override
                            public void callback(ApiBack<ListVersionCodeBack<ClassBack>> response) {
                                // 获取状态对象
                                ApiBackStatus status = response.getStatus();
                                if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                                    ListVersionCodeBack<ClassBack> back = response.getBack();
                                    backlistes = back.getList();
                                    handlers.sendEmptyMessage(20);
                                }
                            }

                        });
            }
        }.start();
    }

    /**
     * Opens the database, reads the stored settings, moves a pending "storeId" into storeId,
     * resets the four saved filter choices to their defaults and records the screen size.
     */
    private void init() {
        dbAdepter = new DBAdapter(this);
        dbAdepter.open();
        sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
        density = sp.getFloat("density", 0f);
        device = sp.getString("device", "");
        storeHand = sp.getString("storeHand", "");

        pid = sp.getLong("storeId", 0);
        SharedPreferences.Editor ed = sp.edit();
        // 说明已经选择了具体的列表
        if (pid != 0) {
            storeId = pid;
            ed.putLong("storeId", 0);
            ed.commit();
        }

        // 初始化选择的分类
        ed.putLong("brandId", 0);
        ed.putString("OclassId", "0");
        ed.putString("OjlId", "全部距离");
        ed.putString("OcxId", "单品");
        ed.commit();

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // width and height are in pixels; width sets the offsets of the popups and the third level
        // popup's width.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    // 方式一：选择内容分类
    private void initPopuWindow() {

        // 得到分类总的
        map = dbAdepter.query();
        // 将整个布局转换view
        View popupView = this.getLayoutInflater().inflate(R.layout.options, null);
        // Rebuilt on every tap of the category tab, so map is read from the database again and
        // both level lists get new adapters bound to handler.
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.layout);

        // Tapping the background layout closes every popup, both the filter popups and the
        // category levels.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dis();
                dismiss();
            }
        });

        // 列表布局
        listView = (ListView) popupView.findViewById(R.id.list);
        // 第二层分类列表
        listview_two = (ListView) popupView.findViewById(R.id.list1);

        // 设置数据
        optionsAdapter = new OptionsAdapter(MainActivityDoodsManger.this,
                handler, map);
        listView.setAdapter(optionsAdapter);
        adapter = new Adapters(MainActivityDoodsManger.this, handler, map_two);
        listview_two.setAdapter(adapter);


        // Full-screen and focusable; the background drawable set next is what lets a touch outside
        // close the window.
        selectPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 点击Outside内容也消失
        selectPopupWindow.setOutsideTouchable(true);
        // Any way the category popup closes turns all four labels blue and all four arrows back to
        // zhankai.
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ColorStateList csl = getResources().getColorStateList(
                        R.color.blue_color);
                mTextview_Goods.setTextColor(csl);
                mTextview.setTextColor(csl);
                mTextview_action.setTextColor(csl);
                mTextview_price.setTextColor(csl);
                i_4.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));

            }
        });

    }

    // 方式二：选择具体分类
    private void init_there() {
        // Builds the third level popup from map_there, half the screen width wide; its background
        // tap closes only the two category popups.
        View popupView = this.getLayoutInflater().inflate(
                R.layout.option, null);
        // 列表布局
        lvstview_there = (ListView) popupView.findViewById(R.id.listss);
        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置数据
        OptionsAdapterthere optionsAdapter = new OptionsAdapterthere(this,handler, map_there);
        lvstview_there.setAdapter(optionsAdapter);

        // Half the screen width, e.g. 540 px on a 1080 px screen, and show() offsets it by the
        // same amount so it covers the right half.
        selectPopupWindows = new PopupWindow(popupView, width / 2,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectPopupWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ColorStateList csl = getResources().getColorStateList(
                        R.color.blue_color);
                mTextview_Goods.setTextColor(csl);
                mTextview.setTextColor(csl);
                mTextview_action.setTextColor(csl);
                mTextview_price.setTextColor(csl);
                i_1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));

            }
        });
        selectPopupWindows.setBackgroundDrawable(new BitmapDrawable());
        // 点击Outside内容也消失
        selectPopupWindows.setOutsideTouchable(true);
    }

    // 方式二：选择全部品牌
    private void init_all() {
        // 将整个布局转换view
        View popupView = this.getLayoutInflater().inflate(
                R.layout.option_brand, null);
        // 列表布局
        lvsrview_pin = (GridView) popupView.findViewById(R.id.listss);
        // Store popup: a grid over backlist, full screen, closed by a background tap through
        // dis().
        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.layout);

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dis();
            }
        });
        // 设置数据
        OptionsAdapter_pinpai optionsAdapter = new OptionsAdapter_pinpai(this,
                handler, backlist);
        lvsrview_pin.setAdapter(optionsAdapter);

        selectPopupWindows_all = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectPopupWindows_all.setBackgroundDrawable(new BitmapDrawable());
        // 点击Outside内容也消失
        selectPopupWindows_all.setOutsideTouchable(true);

        selectPopupWindows_all.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ColorStateList csl = getResources().getColorStateList(
                        R.color.blue_color);
                mTextview_Goods.setTextColor(csl);
                mTextview.setTextColor(csl);
                mTextview_action.setTextColor(csl);
                mTextview_price.setTextColor(csl);
                i_1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
            }
        });
    }

    // 方式二：所有距离
    private void init_jl() {
        // Distance rows are re-read from the database each time the tab is tapped.
        map_all = dbAdepter.query_all_p();
        // 将整个布局转换view
        View popupView = this.getLayoutInflater().inflate(
                R.layout.option_jl, null);
        // 列表布局
        lvsrview_jl = (ListView) popupView.findViewById(R.id.listss);
        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dis();
            }
        });
        // 设置数据
        OptionsAdapter_jl optionsAdapter = new OptionsAdapter_jl(this, handler,
                map_all);
        lvsrview_jl.setAdapter(optionsAdapter);

        selectPopupWindows_jl = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectPopupWindows_jl.setBackgroundDrawable(new BitmapDrawable());
        // 点击Outside内容也消失
        selectPopupWindows_jl.setOutsideTouchable(true);

        // Unlike the other popups, closing this one leaves mTextview_Goods's color unchanged.
        selectPopupWindows_jl.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ColorStateList csl = getResources().getColorStateList(
                        R.color.blue_color);
                mTextview.setTextColor(csl);
                mTextview_action.setTextColor(csl);
                mTextview_price.setTextColor(csl);
                i_1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));

            }
        });
    }

    // 促销
    private void init_cx() {
        // The two mode rows are rebuilt in code each time: id "1" for single goods and id "2" for
        // promotions; case 7 branches on these ids.
        map_cx.clear();

        HashMap<String, String> maps = new HashMap<String, String>();
        HashMap<String, String> maps2 = new HashMap<String, String>();

        maps.put("name", "单品");
        maps.put("id", "1");
        maps2.put("name", "促销活动");
        maps2.put("id", "2");

        map_cx.add(maps);
        map_cx.add(maps2);

        // 将整个布局转换view
        View popupView = this.getLayoutInflater().inflate(
                R.layout.option_cx, null);

        LinearLayout layout = (LinearLayout) popupView
                .findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dis();
            }
        });
        // 列表布局
        lvsrview_jl = (ListView) popupView.findViewById(R.id.listss);

        // 设置数据
        OptionsAdapter_cx optionsAdapter = new OptionsAdapter_cx(this, handler,
                map_cx);
        lvsrview_jl.setAdapter(optionsAdapter);

        selectPopupWindows_cx = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        selectPopupWindows_cx.setBackgroundDrawable(new BitmapDrawable());
        // 点击Outside内容也消失
        selectPopupWindows_cx.setOutsideTouchable(true);

        // Closing the mode popup only resets the arrows, not the label colors.
        selectPopupWindows_cx.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                i_1.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_2.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_3.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));
                i_4.setImageDrawable(getResources()
                        .getDrawable(R.drawable.zhankai));

            }
        });
    }

    /**
     * Every popup drops down from linout_1; they differ only in the horizontal offset, here the
     * full screen width.
     */
    public void show_All_Goods() {
        selectPopupWindows_all.showAsDropDown(linout_1, width, 0);

    }

    /**
     * Horizontal offset of half the screen width, the same as show_cx and show.
     */
    public void show_jl() {
        selectPopupWindows_jl.showAsDropDown(linout_1, (width / 2), 0);
    }

    public void show_cx() {
        selectPopupWindows_cx.showAsDropDown(linout_1, (width / 2), 0);
    }

    public void show() {

        selectPopupWindows.showAsDropDown(linout_1, (width / 2), 0);
    }

    /**
     * Category popup at offset 0, directly under linout_1.
     */
    public void popupWindwShowing() {

        selectPopupWindow.showAsDropDown(linout_1, 0, 0);
    }

    /**
     * Closes the store, distance and mode popups; each may still be null because it is built only
     * after its tab is first tapped.
     */
    public void dis() {
        if (selectPopupWindows_all != null) {
            selectPopupWindows_all.dismiss();
        }
        if (selectPopupWindows_jl != null) {
            selectPopupWindows_jl.dismiss();
        }
        if (selectPopupWindows_cx != null) {
            selectPopupWindows_cx.dismiss();

        }

    }

    /**
     * Closes the third level and the first/second level category popups, skipping any not yet
     * built.
     */
    public void dismiss() {
        if (selectPopupWindows != null) {
            selectPopupWindows.dismiss();
        }
        if (selectPopupWindow != null) {
            selectPopupWindow.dismiss();
        }

    }

    /**
     * Receives selections from the popup adapters through handler: cases 1, 3 and 4 pick
     * categories by level, 5 a store, 6 a distance and 7 the mode. Each changes one filter and
     * reloads page 0; false is returned in every case.
     */
    @Override
    public boolean handleMessage(Message message) {
        Bundle data = message.getData();

        switch (message.what)
        {
            // 选择商品分类
            case 1:
                System.out.println("=====1======");
                // Case 1 is a first level pick. Id "0" clears the category and loads everything;
                // otherwise the database is asked for children, and a row without any is loaded
                // directly while one with children fills the second level list.
                int select_in = data.getInt("int");
                optionsAdapter.setSelectItem(select_in);
                optionsAdapter.notifyDataSetChanged();

                // 取消选择
                if ("全部".equals(data.getString("name")))
                {
                    set_textString_Goods("全部分类");
                    map_two.clear();
                }
                // data.getString("id") must be present here; a missing id makes the equals call
                // fail.
                if (data.getString("id").equals("0"))
                {
                    categoryId = 0;

                    showProgressDialog("", "请稍候...");
                    selectPopupWindow.dismiss();

                    gridview.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);

                    if (NetWorkUtil.isNetworkAvailable(mContext))
                    {
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString("OclassId", data.getString("id"));
                        ed.commit();

                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    } else {
                        cancelProgressDialog();
                        ToastUtil.show(MainActivityDoodsManger.this,
                                R.string._CHECKNETWORK);
                    }
                }
                // 没有二级分类时直接按该分类加载
                else {
                    map_two = dbAdepter.query_2(data.getString("id"));
                    if (map_two.size() == 0) {
                        // The id is parsed as an int, e.g. "12" gives categoryId 12; a non-numeric
                        // id throws NumberFormatException.
                        categoryId = Integer.valueOf(data.getString("id"));
                        showProgressDialog("", "请稍候...");
                        if (NetWorkUtil.isNetworkAvailable(mContext)) {
                            selectPopupWindow.dismiss();

                            gridview.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("OOclassId", data.getString("id"));
                            ed.commit();

                            nearbyOnSale(device, categoryId, lon, lat,
                                    byDistance, distanceMeter, districtId,
                                    storeId, 0, limit);
                        } else {
                            cancelProgressDialog();
                            ToastUtil.show(MainActivityDoodsManger.this,
                                    R.string._CHECKNETWORK);
                        }

                    } else {
                        adapter = new Adapters(MainActivityDoodsManger.this,
                                handler, map_two);
                        listview_two.setAdapter(adapter);
                    }

                }
                break;



            case 2:
                // Removes the entry at "delIndex" from datas and refreshes the first level list.
                int delIndex = data.getInt("delIndex");
                datas.remove(delIndex);
                optionsAdapter.notifyDataSetChanged();
                break;

            case 3:// 显示三级分类
                // Case 3 is a second level pick: if it has third level rows the half-width popup
                // opens, otherwise that category is loaded at once.
                map_there = dbAdepter.query_3(data.getString("id"));

                if (map_there.size() != 0) {
                    init_there();
                    show();
                } else {
                    selectPopupWindow.dismiss();

                    gridview.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);

                    categoryId = Integer.valueOf(data.getString("id"));
                    showProgressDialog("", "请稍候...");
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {

                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    } else {
                        ToastUtil.show(MainActivityDoodsManger.this,
                                R.string._CHECKNETWORK);
                        cancelProgressDialog();
                    }

                }
                break;

            case 4:
                System.out.println("======4======");

                // Case 4 is a third level pick; both category popups close and the goods grid
                // becomes the visible view.
                dismiss();

                gridview.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

                showProgressDialog("", "请稍候...");

                if (NetWorkUtil.isNetworkAvailable(mContext)) {

                    // The category and label change only when the network is up; without it the
                    // previous filter stays.
                    categoryId = Integer.valueOf(data.getString("id"));
                    set_textString_Goods(data.getString("name"));
                    nearbyOnSale(device, categoryId, lon, lat, byDistance,
                            distanceMeter, districtId, storeId, 0, limit);

                } else {

                    ToastUtil.show(MainActivityDoodsManger.this,
                            R.string._CHECKNETWORK);
                    cancelProgressDialog();
                }

                break;

            // 品牌
            case 5:
                // Case 5 is a store pick. In theme mode the store is recorded and themes reload
                // with no network check, and the category tab is disabled and grayed because
                // themes are not filtered by category.
                System.out.println("======5======");

                dis();

                showProgressDialog("", "请稍候...");

                if ("全部".equals(data.getString("name"))) {
                    set_TextString("全部卖场");
                } else {
                    set_TextString(data.getString("name"));

                }

                if (isTheme) {
                    // 记录选择的卖场
                    storeId = Integer.valueOf(data.getString("id"));
                    linout_1.setClickable(false);
                    ColorStateList csl = getResources().getColorStateList(
                            R.color.gray);
                    mTextview_Goods.setTextColor(csl);

                    mListView.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                    nearbyTheme(device, lon, lat, distanceMeter, storeId, 0,
                            limit);
                } else {
                    if (NetWorkUtil.isNetworkAvailable(mContext)) {

                        // In goods mode storeId changes only when the network is up.
                        gridview.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        storeId = Integer.valueOf(data.getString("id"));
                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    } else {
                        ToastUtil.show(MainActivityDoodsManger.this,
                                R.string._CHECKNETWORK);
                        cancelProgressDialog();
                    }

                }
                break;

            // 距离
            case 6:
                // Case 6 is a distance pick; the chosen id becomes distanceMeter, in theme mode
                // without a network check.
                System.out.println("======6======");

                dis();

                set_textString_jl(data.getString("name"));
                if (isTheme) {
                    distanceMeter = Integer.valueOf(data.getString("id"));
                    linout_1.setClickable(false);
                    ColorStateList csl = getResources().getColorStateList(
                            R.color.gray);
                    mTextview_Goods.setTextColor(csl);
                    mListView.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);
                    nearbyTheme(device, lon, lat, distanceMeter, storeId, 0,
                            limit);

                } else {
                    showProgressDialog("", "请稍候...");

                    if (NetWorkUtil.isNetworkAvailable(mContext)) {
                        mListView.setVisibility(View.GONE);
                        gridview.setVisibility(View.VISIBLE);
                        distanceMeter = Integer.valueOf(data.getString("id"));
                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    } else {
                        ToastUtil.show(MainActivityDoodsManger.this,
                                R.string._CHECKNETWORK);
                        cancelProgressDialog();
                    }
                    // Lets the next tap on the mode tab capture the category label again.
                    isupGoods = true;

                }
                break;

            // 显示促销
            case 7:
                // Case 7 switches mode: id "1" returns to goods, re-enables the category tab and
                // restores the saved label if one exists; any other id switches to themes, grays
                // and resets the category tab, and shows the list.
                System.out.println("======7======");

                dis();// 消失

                String id = data.getString("id");
                String name = data.getString("name");
                set_textString_action(name);

                if ("1".equals(id)) {
                    isTheme = false;
                    showProgressDialog("", "请稍候...");

                    if (NetWorkUtil.isNetworkAvailable(mContext)) {

                        linout_1.setClickable(true);

                        if (!"".equals(temp_text)) {
                            set_textString_Goods(temp_text);
                        }

                        mListView.setVisibility(View.GONE);
                        gridview.setVisibility(View.VISIBLE);

                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    } else {
                        ToastUtil.show(MainActivityDoodsManger.this,
                                R.string._CHECKNETWORK);
                        cancelProgressDialog();
                    }

                } else {
                    isTheme = true;

                    linout_1.setClickable(false);
                    ColorStateList csl = getResources().getColorStateList(
                            R.color.gray);
                    mTextview_Goods.setTextColor(csl);
                    mTextview_Goods.setText("全部分类");

                    mListView.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.GONE);

                    nearbyTheme(device, lon, lat, distanceMeter, storeId, 0,
                            limit);
                }

                break;
        }

        // false is returned for every code.
        return false;
    }

    /**
     * The loop body runs at most once, on the first focus, since it sets flags to true; later
     * focus changes skip it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        while (!flags) {
            initWedget();
            flags = true;
        }

    }

    // 设置背后的线
    private void setStrikeThrough(TextView textView) {
        // setFlags replaces all paint flags with anti-aliasing plus strike-through, giving the
        // crossed-out old price.
        textView.getPaint().setAntiAlias(true);// 抗锯齿
        textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * On a background thread asks the server for the category version and, on HTTP 200, compares
     * it with "categoryInt" (default 0). A difference, e.g. stored 3 and server 4, stores 4 and
     * starts getStoreClass to fetch the tree.
     */
    private void version() {

        new Thread() {
            public void run() {
                ApiUtil.c.system.version(2, new ApiCallBack<CheckVersionBack>() {
                    @Override
                    public Handler getHandler() {
                        // 返回handler时，直接在handler方法里面进行操作。
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<CheckVersionBack> response) {
                        // 获取状态对象
                        ApiBackStatus apiBackStatus = response.getStatus();
                        if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
                            SharedPreferences sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
                            CheckVersionBack back = response.getBack();
                            int serverVersion = back.getCategoryVersion();
                            int savedVersion = sp.getInt("categoryInt", 0);
                            if (savedVersion != serverVersion) {// 更新
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("categoryInt", serverVersion);
                                editor.commit();
                                getStoreClass();
                            }
                        }
                    }

                });
            }
        }.start();
    }


    /**
     * 加载附近在售商品
     */
    private void nearbyOnSale(final String deviceCode, final int categoryId,
                              final double lon, final double lat, final int byDistance,
                              final int distanceMeter, final int districtId, final long storeId,
                              final int start, final int limit) {

        // The parameters shadow the fields of the same names, so the callback works with the
        // values captured at call time even if a later tap changes the filters; the result reaches
        // the UI through handlers.
        new Thread() {
            public void run() {
                ApiUtil.c.near.nearbyOnSale(deviceCode, categoryId, lon, lat, 1,
                        distanceMeter, districtId, storeId, start, limit, new ApiCallBack<ListBack<NearOnSaleBack>>() {
                            @Override
                            public Handler getHandler() {
                                // 返回handler时，直接在handler方法里面进行操作。
                                return handler;
                            }

                            @Override
                            public void callback(ApiBack<ListBack<NearOnSaleBack>> response) {
                                // 获取状态对象
                                ApiBackStatus status = response.getStatus();
                                if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                                    ListBack<NearOnSaleBack> back = response.getBack();
                                    // A response without a body is reported like a failed status:
                                    // code 3 with the status message.
                                    if (back != null) {
                                        List<NearOnSaleBack> backlist = back.getList();
                                        // A first page (start 0) replaces the list with the
                                        // server's list object; a null one leaves the list empty.
                                        // A later page is appended, and a null page adds nothing.
                                        if (start == 0) {
                                            list.clear();
                                            if (backlist != null) {
                                                list = backlist;
                                            }
                                        } else {
                                            if (backlist != null) {
                                                list.addAll(backlist);
                                            }
                                        }

                                        // Code 0 makes handlers refresh the grid from list.
                                        Message mes = new Message();
                                        mes.what = PUB_CONTENT_SUCCESS;
                                        handlers.sendMessage(mes);
                                    } else {
                                        Message mes = new Message();
                                        mes.what = 3;
                                        mes.obj = status.getMessage();
                                        handlers.sendMessage(mes);
                                    }
                                } else {
                                    Message mes = new Message();
                                    mes.what = 3;
                                    mes.obj = status.getMessage();
                                    handlers.sendMessage(mes);
                                }
                            }
                        });
            }
        }.start();

    }
    /**
     * 加载附近专题
     */
    private void nearbyTheme(final String deviceCode, final double lon,
                             final double lat, final int distanceMeter, final long storeId,
                             final int start, final int limit) {
        // Themes are loaded the same way as goods, with the same replace-or-append rule on
        // themelist and code 8 on success.
        new Thread() {
            public void run() {
                ApiUtil.c.near.nearbyTheme(deviceCode, lon, lat, distanceMeter,
                        storeId, start, limit, new ApiCallBack<ListBack<NearThemeBack>>() {
                            @Override
                            public Handler getHandler() {
                                // 返回handler时，直接在handler方法里面进行操作。
                                return handler;
                            }

                            @Override
                            public void callback(ApiBack<ListBack<NearThemeBack>> response) {
                                // 获取状态对象
                                ApiBackStatus status = response.getStatus();
                                if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
                                    ListBack<NearThemeBack> back = response.getBack();
                                    if (back != null) {
                                        List<NearThemeBack> backlist = back.getList();
                                        // Start 0 replaces themelist with the server's list; a
                                        // later page is appended to it.
                                        if (start == 0) {
                                            themelist.clear();
                                            if (backlist != null) {
                                                themelist = backlist;
                                            }
                                        } else {
                                            if (backlist != null) {
                                                themelist.addAll(backlist);
                                            }
                                        }

                                        // Code 8 makes handlers show the theme list.
                                        Message msg = new Message();
                                        msg.what = 8;
                                        handlers.sendMessage(msg);
                                    } else {
                                        Message mes = new Message();
                                        mes.what = 3;
                                        mes.obj = status.getMessage();
                                        handlers.sendMessage(mes);
                                    }
                                } else {
                                    Message mes = new Message();
                                    mes.what = 3;
                                    mes.obj = status.getMessage();
                                    handlers.sendMessage(mes);
                                }
                            }
                        });

            }
        }.start();


    }

    // 异步加载数据
    Handler handlers = new Handler(new Handler.Callback() {

        // Runs on the thread that created the activity, so the background request threads touch
        // views only through the messages handled here.
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what)
            {
                // 商品列表加载完成
                case PUB_CONTENT_SUCCESS:
                    // Both refresh indicators are completed whichever one started the load.
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    if (list.size() != 0) {
                        // Fewer than 9 goods marks the footer as having no more data, e.g. 8 turns
                        // it off and 20 leaves it on; list.size() is the total after appending, so
                        // the check only fires while the whole list is under 9.
                        if(list.size()<9){
                            mPullToRefreshView.onFooterRefreshComplete(0); // 说明没有更多数据。
                        }
                        rl_null.setVisibility(View.GONE);
                        gridview.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        // A fresh adapter is attached on each load so the grid is rebound to the
                        // current list object, which a first page replaces.
                        mAdapter = new MyAdapter(MainActivityDoodsManger.this);
                        gridview.setAdapter(mAdapter);
                        mAdapter.notifyDataSetInvalidated();
                    } else {
                        mListView.setVisibility(View.GONE);
                        gridview.setVisibility(View.GONE);
                        rl_null.setVisibility(View.VISIBLE);
                    }
                    cancelProgressDialog();
                    break;
                // Code 3, a failed load: both views are hidden, the empty view is shown and a
                // non-empty status message appears as a toast.
                case 3: // 访问失败
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    mListView.setVisibility(View.GONE);
                    gridview.setVisibility(View.GONE);
                    rl_null.setVisibility(View.VISIBLE);

                    cancelProgressDialog();
                    if (msg.obj instanceof String) {
                        String str = (String) msg.obj;
                        if (!"".equals(str)) {
                            ToastUtil.show(mContext, str);
                        }
                    }

                    break;
                case 8: // 专题显示
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    if (themelist.size() != 0) {
                        gridview.setVisibility(View.GONE);
                        rl_null.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        // The theme adapter is created once; later loads only invalidate it, since
                        // it reads themelist on each call.
                        if (padapter == null) {
                            padapter = new PreferentialAdapter(mContext);
                            mListView.setAdapter(padapter);
                        }

                        padapter.notifyDataSetInvalidated();
                    } else {
                        rl_null.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        gridview.setVisibility(View.GONE);
                    }
                    cancelProgressDialog();
                    break;

                // Code 20 comes from getStoreClass once the category tree has arrived.
                case 20:
                    insertDb();
                    break;
            }
            return false;
        }
    });

    /**
     * On a background thread deletes every row, inserts the fixed rows (an "全部" row per category
     * level, five distance rows of type "9" and two mode rows of type "8"), then inserts the
     * server tree three levels deep as father id, id, level and name.
     */
    private void insertDb() {
        new Thread() {
            public void run() {
                dbAdepter.deleteAllData();
                dbAdepter.insert("-0", "0", "1", "全部");

                dbAdepter.insert("0", "1", "2", "全部");

                dbAdepter.insert("1", "2", "3", "全部");

                dbAdepter.insert("-0", "0", "9", "全部距离");
                dbAdepter.insert("-0", "1000", "9", "1公里以内");
                dbAdepter.insert("-0", "3000", "9", "3公里以内");
                dbAdepter.insert("-0", "5000", "9", "5公里以内");
                dbAdepter.insert("-0", "10000", "9", "10公里以内");

                dbAdepter.insert("-0", "1", "8", "单品");
                dbAdepter.insert("-0", "2", "8", "活动促销");

                // With no tree the table keeps only the fixed rows.
                if (backlistes == null || backlistes.size() == 0) {
                    return;
                }

                for (int i = 0; i < backlistes.size(); i++) {
                    ClassBack classBack = backlistes.get(i);
                    // A root category gets level "1", its children "2" and theirs "3", each row
                    // keyed by the server's father id so query_2 and query_3 can find children.
                    dbAdepter.insert(classBack.getFatherId() + "",
                            classBack.getId() + "", "1", classBack.getName());

                    List<ClassBack> list = classBack.getChildList();

                    for (int j = 0; j < list.size(); j++) {
                        ClassBack classTwoBack = list.get(j);
                        dbAdepter.insert(classTwoBack.getFatherId() + "",
                                classTwoBack.getId() + "", "2", classTwoBack.getName());

                        List<ClassBack> listThree = classTwoBack.getChildList();

                        for (int k = 0; k < listThree.size(); k++) {
                            ClassBack classThreeBack = listThree.get(k);
                            dbAdepter.insert(classThreeBack.getFatherId() + "",
                                    classThreeBack.getId() + "", "3", classThreeBack.getName());
                        }
                    }
                }
            }

        }.start();
    }

    /**
     * Grid adapter over list; the count and item lookups treat a null list as empty.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        MyHodler viewHolder = null;

        MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Image size in pixels, computed once when the adapter is built, e.g. density 1.5 gives
         * 225 and the URL suffix "_225x225.jpg".
         */
        int widght = (int) (150 * density);
        int height = (int) (150 * density);

        /**
         * Reuses a recycled cell's holder when there is one; otherwise inflates the cell and binds
         * its views.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new MyHodler();
                convertView = inflater.inflate(R.layout.item_gridview_fujin,
                        null);

                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);

                viewHolder.tv_price = (TextView) convertView
                        .findViewById(R.id.tv_price);
                viewHolder.tv_oldprice = (TextView) convertView
                        .findViewById(R.id.tv_oldprice);
                viewHolder.img_logo = (ImageView) convertView
                        .findViewById(R.id.img_logo);

                viewHolder.tv_cuxiao = (TextView) convertView
                        .findViewById(R.id.tv_cuxiao);
                viewHolder.img_row = (ImageView) convertView
                        .findViewById(R.id.img_row);

                viewHolder.tv_advice = (TextView) convertView
                        .findViewById(R.id.tv_advice);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyHodler) convertView.getTag();
            }
            NearOnSaleBack back = list.get(position);
            if (!"".equals(back.getShortName())) {
                viewHolder.tv_name.setText(back.getShortName());
            }

            if (!"".equals(back.getSalePrice())) {
                viewHolder.tv_price.setText("￥" + back.getSalePrice());
            }
            // A non-empty original price shows the promotion tag and strikes the old price
            // through; none clears the old price a recycled cell may still show.
            if (!"".equals(back.getOriginalPrice())) {
                viewHolder.tv_cuxiao.setVisibility(View.VISIBLE);
                viewHolder.tv_oldprice.setText("￥" + back.getOriginalPrice());
                setStrikeThrough(viewHolder.tv_oldprice);
            } else {
                viewHolder.tv_cuxiao.setVisibility(View.GONE);
                viewHolder.tv_oldprice.setText("");
            }

            // A placeholder is shown before the sized image is requested so a recycled cell does
            // not show another item's picture while loading.
            if (!"".equals(back.getImage()) && back.getImage() != null) {
                viewHolder.img_logo
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_base));
                loader.DisplayImage(back.getImage() + "_" + widght + "x"
                        + height + ".jpg", viewHolder.img_logo);
            }

            // Without a distance the row icon becomes INVISIBLE, keeping its space so cells line
            // up.
            if (!"".equals(back.getDistance())) {
                viewHolder.tv_advice.setText(back.getDistance());
                viewHolder.img_row.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_row.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        // 保存控件
        class MyHodler {

            /**
             * Views of one grid cell, kept in the cell's tag.
             */
            public TextView tv_name, tv_price, tv_cuxiao, tv_advice,
                    tv_oldprice;

            public ImageView img_logo, img_row;
        }
    }
    ImageLoader_T loader;

    /**
     * List adapter over themelist, showing each theme's logo, title, start time and end time.
     */
    class PreferentialAdapter extends BaseAdapter {
        private Context mContext;

        public PreferentialAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return themelist == null ? 0 : themelist.size();
        }

        @Override
        public Object getItem(int position) {
            return themelist == null ? null : themelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Logo size in pixels for the image URL, e.g. density 2.0 gives "_140x140.jpg".
         */
        int widgh = (int) (70 * density);
        int height = (int) (70 * density);

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHoldercx vierHolder;
            if (convertView == null) {
                vierHolder = new ViewHoldercx();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.cx_item, null);

                vierHolder.iv_head = (ImageView) convertView
                        .findViewById(R.id.iv_head);
                vierHolder.tv_title = (TextView) convertView
                        .findViewById(R.id.tv_title);
                vierHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                vierHolder.tv_time_end = (TextView) convertView
                        .findViewById(R.id.tv_time_end);
                convertView.setTag(vierHolder);

            } else {
                vierHolder = (ViewHoldercx) convertView.getTag();
            }

            // The logo is requested only when it is non-null and non-empty; the placeholder is set
            // first.
            if (themelist.get(position).getLogo() != null
                    && !"".equals(themelist.get(position).getLogo()))
            {
                vierHolder.iv_head
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_base));
                loader.DisplayImage(themelist.get(position).getLogo() + "_"
                        + widgh + "x" + height + ".jpg", vierHolder.iv_head);
            }

            vierHolder.tv_title.setText(themelist.get(position).getTitle());
            vierHolder.tv_time.setText(themelist.get(position).getStartTime());
            vierHolder.tv_time_end
                    .setText(themelist.get(position).getEndTime());
            return convertView;
        }
    }

    /**
     * Views of one theme row, stored in the row's tag.
     */
    private static class ViewHoldercx {
        private ImageView iv_head;

        private TextView tv_title;

        private TextView tv_time;

        private TextView tv_time_end;
    }

    /**
     * 定位超时：仍未定位到则停止定位
     */
    @Override
    public void run() {
        // The 12 s timeout: updates stop only if no fix has arrived yet.
        if (aMapLocation == null) {
            stopLocation();
        }
    }

    @Override  
    protected void onPause() {  
        // Location is stopped on pause and not restarted on resume; only iv_location or a new
        // onCreate starts it again.
        super.onPause();  
        stopLocation();//停止定位  
    }  
      
    /** 
     * 销毁定位 
     */  
    private void stopLocation(){  
        // Removes this listener and destroys the manager, then nulls it so a second call does
        // nothing.
        if(aMapLocManager != null){  
            aMapLocManager.removeUpdates(this);  
            aMapLocManager.destory();  
        }  
        aMapLocManager = null;  
    }  
    /**
     * The Location overload and provider callbacks come with the listener interface; only the
     * AMapLocation overload below acts.
     */
    @Override  
    public void onLocationChanged(Location location) {  
    }  
    @Override  
    public void onProviderDisabled(String arg0) {  
    }  
    @Override  
    public void onProviderEnabled(String arg0) {  
    }  
    @Override  
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {  
    }  
      
    /**
     * Stores the fix and updates lon and lat. Only a fix with extras shows the address, saves lat
     * and lng, passes LocationInfo to the application and stops updates; without extras updates
     * continue. Either way page 0 reloads: goods while the grid is shown, themes otherwise.
     */
    @Override  
    public void onLocationChanged(AMapLocation location) {  
        if(location != null)
		{  
            aMapLocation = location;
            Double geoLat = location.getLatitude();  
            Double geoLng = location.getLongitude();
            lon=geoLng;
            lat=geoLat;
            String desc = "";  
            Bundle locBundle = location.getExtras();  
            if(locBundle != null)
			{  
                desc = locBundle.getString("desc");  
                ToastUtil.show(mContext,"定位成功");
    		    tv_address.setText("  当前位置:"+desc); 
    		    SharedPreferences.Editor editor = sp.edit();
    		    editor.putString("lat", geoLat+"");
    		    editor.putString("lng", geoLng+"");
    		    editor.commit();
    		    LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(lat + "");
				info.setLng(lon + "");
				info.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(info);
				stopLocation();//停止定位
				cancelProgressDialog();
            } 
            // isShown is false while the empty view replaces the grid, so in that state a fix
            // loads themes.
            if(gridview.isShown()){
            	if (NetWorkUtil.isNetworkAvailable(mContext)) {
			        nearbyOnSale(device, categoryId, lon, lat, byDistance,distanceMeter, districtId, storeId, 0, limit);
			    	} else {
			    		ToastUtil.show(MainActivityDoodsManger.this,R.string._CHECKNETWORK);
			    	}
			}else{
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					nearbyTheme(device, lon, lat, distanceMeter, storeId, 0, limit);
				} else {
					ToastUtil.show(MainActivityDoodsManger.this,R.string._CHECKNETWORK);
				}
			}
        }  
    }  
    /**
     * Category label saved by the mode tab; empty means nothing to restore in case 7.
     */
    String temp_text = "";

    /**
     * Loads the next page starting at the current size, e.g. 20 goods loaded gives start 20, which
     * the callback appends.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    if (isTheme) {
                        nearbyTheme(device, lon, lat, distanceMeter, storeId,
                                themelist.size(), limit);
                    } else {

                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, list.size(), limit);
                    }
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();

                    ToastUtil.show(MainActivityDoodsManger.this,
                            R.string._CHECKNETWORK);

                    cancelProgressDialog();
                }
            }
        }, 10);
    }

    /**
     * Reloads page 0, which replaces the current list or themelist.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
                if (NetWorkUtil.isNetworkAvailable(mContext)) {
                    if (isTheme) {
                        nearbyTheme(device, lon, lat, distanceMeter, storeId,
                                0, limit);
                    } else {

                        nearbyOnSale(device, categoryId, lon, lat, byDistance,
                                distanceMeter, districtId, storeId, 0, limit);
                    }
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();

                    ToastUtil.show(MainActivityDoodsManger.this,
                            R.string._CHECKNETWORK);

                    cancelProgressDialog();
                }
            }
        }, 10);
    }
    /**
     * Acts on result code 1 only. Each tempMap key is an index into list: that item's favorite
     * flag and hit count are updated, an even key updating the first column views and an odd key
     * the second, e.g. key 3 uses row_icon2 and tv_ps_4; a non-numeric "hitNum" throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          switch (resultCode) {
          case 1:
      		String hitNum=data.getStringExtra("hitNum");
      		 String pubStatus=data.getStringExtra("pubStatus");
      		 // pubStatus "1" marks the items as favorites with the filled icon; any other value
      		 // clears the flag and uses the plain icon.
      		 if("1".equals(pubStatus)){
      			 Iterator<Map.Entry<Integer, View>> iter = tempMap.entrySet().iterator();
      			 while (iter.hasNext()) {
      				 Map.Entry<Integer, View> entry = iter.next();
      				View temp = entry.getValue();
      				int tempKey = entry.getKey();
      				System.out.println("tempKey = " + tempKey);
      				list.get(tempKey).setFavorite(1);
      				list.get(tempKey).setHitCount(Integer.valueOf(hitNum));
      				if (tempKey % 2 == 0) {
      					ImageView row_icon1 = (ImageView) temp
      							.findViewById(R.id.row_icon1);
      					row_icon1.setImageResource(R.drawable.row_icon_coll_cal);
      					TextView ps2 = (TextView) temp
      							.findViewById(R.id.tv_ps_2);
      					ps2.setText(hitNum);
      				} else {
  						ImageView row_icon2 = (ImageView) temp
  								.findViewById(R.id.row_icon2);
  						row_icon2.setImageResource(R.drawable.row_icon_coll_cal);
  						TextView ps4 = (TextView) temp.findViewById(R.id.tv_ps_4);
  						ps4.setText(hitNum);
      				}
      			 }
      		 }else{
      			 Iterator<Map.Entry<Integer, View>> iter = tempMap.entrySet().iterator();
      			 while (iter.hasNext()) {
      				 Map.Entry<Integer, View> entry = iter.next();
      				 View temp = entry.getValue();
      				 int tempKey = entry.getKey();
      				 list.get(tempKey).setFavorite(0);
      				 list.get(tempKey).setHitCount(Integer.valueOf(hitNum));
      				 if (tempKey % 2 == 0) {
      					 ImageView row_icon1 = (ImageView) temp
      							 .findViewById(R.id.row_icon1);
      					 row_icon1.setImageResource(R.drawable.row_icon_coll);
      					 TextView ps2 = (TextView) temp
      							 .findViewById(R.id.tv_ps_2);
      					 ps2.setText(hitNum);
      				 } else {
  						ImageView row_icon2 = (ImageView) temp
  								.findViewById(R.id.row_icon2);
  						row_icon2.setImageResource(R.drawable.row_icon_coll);
  						TextView ps4 = (TextView) temp.findViewById(R.id.tv_ps_4);
  						ps4.setText(hitNum);
  						
  					}
      			 }
      		 }
      		// The grid is refreshed and tempMap emptied so these views are not updated again on
      		// the next result.
      		mAdapter.notifyDataSetChanged();
      		tempMap.clear();
          	break;

          default:
              break;
          }
    } 
    /**
     * Caches the application singleton on first use.
     */
    private KApplication getInstance(){
		if(application==null){
			application = KApplication.getInstance();
		}
		return application;
	}
    
}
