/*
 * Builds a home screen from one home request: a banner pager, a limited-sale block with seven
 * countdown clocks, a carousel of three-item pages, three tabbed grids and a store list. onCreate
 * first fills placeholder grid lists and binds views. initLocation then either reuses the location
 * cached on KApplication or starts an AMap fix, and calls update(), which runs home() on a new
 * thread. The response stores each section in a field (homeA to homeM) and posts message 0 to
 * handlers, which calls showView on the main thread to render every non-null section. A fix that
 * differs from lat/lng requests home() again, and isResume or KApplication's is_update flag makes
 * onResume reload; a version check runs alongside.
 */
package com.quavivex.hmc.activty.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apic.back.CheckVersionBack;
import com.obmemex.android.apic.back.HomeBack;
import com.obmemex.android.apic.back.HomeThemeBack;
import com.obmemex.android.apic.back.home.HomeLimitOnSaleBack;
import com.obmemex.android.apic.back.home.HomeListBack;
import com.obmemex.android.apic.back.home.HomeNameLogoBack;
import com.obmemex.android.apic.back.home.HomeOnSaleBack;
import com.obmemex.android.apic.back.home.HomeStoreBack;
import com.obmemex.android.apic.back.home.HomeTitleListBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.activty.channel.ClassificationActigvity;
import com.quavivex.hmc.activty.manager.BrandInsertActivity;
import com.quavivex.hmc.activty.manager.ShopInsertActivity;
import com.quavivex.hmc.activty.manager.TypeInsertActivity;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.service.Service_Location;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.DownFile;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.TimeUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.CustomDigitalClock;
import com.quavivex.hmc.widget.CustomDigitalClock2;
import com.quavivex.hmc.widget.CustomDigitalClock3;
import com.quavivex.hmc.widget.CustomDigitalClock4;
import com.quavivex.hmc.widget.CustomDigitalClock5;
import com.quavivex.hmc.widget.CustomDigitalClock6;
import com.quavivex.hmc.widget.CustomDigitalClock7;
import com.quavivex.hmc.widget.GalleryViewPagerG;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.LoopViewPager;
import com.quavivex.hmc.widget.MyTextView;
import com.quavivex.hmc.widget.ViewPagerForScrollView;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Several interfaces meet in one class. The pull-to-refresh listeners reload on a header pull.
 * onClick serves v_more, relat_addr and tj_more. The AMap listener receives fixes. The Runnable's
 * run() is the timeout posted by activate(), which ends location updates that produced no fix.
 */
public class Activity_Wandian extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener, AMapLocationListener, Runnable
{
	private Activity activity;
	private Context mContext;
	EditText edit_search;
	KApplication application;
	PullToRefreshView mPullToRefreshView;
	//页卡内容
	private LoopViewPager gallery;
	private GalleryViewPagerG galleryG;
	
	ArrayList<String> imageList = new ArrayList<String>();
	//header
	private HomeListBack<HomeThemeBack> homeA ;
	private HomeTitleListBack<HomeLimitOnSaleBack> homeD ;
	private HomeTitleListBack<HomeOnSaleBack> homeG ;
	HomeTitleListBack<HomeNameLogoBack> homeJ;
	private HomeTitleListBack<HomeNameLogoBack> homeK ;
	private HomeTitleListBack<HomeNameLogoBack> homeL ;
	HomeTitleListBack<HomeStoreBack> homeM ;
	
	/**
	 * Passed to the API callbacks through getHandler(). It also delays the second home() call
	 * after a location fix; it is created during construction, so its runnables run on the main
	 * thread.
	 */
	private Handler handler = new Handler();
	RelativeLayout relat_addr;
	/**
	 * Set to true when a load could not start for lack of network, returned a null body, or failed
	 * with a status other than HTTP_OK. onResume checks it and retries home(); each successful
	 * start resets it to false.
	 */
	private boolean isResume = false;
	/**
	 * Filled in init() from TelephonyManager.getDeviceId() and sent as the first argument of every
	 * home request.
	 */
	private String device;
	/**
	 * Coordinates are kept as text: empty until a location is known, then "0" after home()
	 * substitutes it. onLocationChanged compares String.valueOf of each fix against these strings
	 * to decide whether the data must be reloaded.
	 */
	private String lat = "";
	private String lng = "";
	/**
	 * Numeric copies of lng and lat parsed in home() and passed to the API; when parsing fails
	 * they keep the values from the previous call.
	 */
	double lon = 0;
	double lats = 0;
	/**
	 * Read in init() from the "softinfo" preferences and defaulting to 0 when absent. They size
	 * every image URL suffix, so with the defaults the banner requests "_0x0.jpg" and each
	 * dp-based size becomes 0.
	 */
	private float widthPixels;
	private float density;
	/**
	 * Lets a banner tap open Activity_HaiBao only once. The tap sets it to false and onResume sets
	 * it back to true, so a second tap before returning to this screen is ignored.
	 */
	private boolean toHaiBao = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    // Hides the soft keyboard on entry. The search EditText only acts as a button that opens
	    // Activity_Search.
	    this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activty_search_new_main);
		mContext = this;
		activity = this;
		image_loader = new ImageLoader_T(this);
		downFile = new DownFile(this);
		loc = new Service_Location();
		// The placeholder lists are filled before any adapter exists, so the grids first show
		// blank cells. initView must come before initLocation because initLocation and update()
		// write to t_addr, galleryG and g_text1.
		init();
		initLeiMuData();
		initMaiChangData();
		initPinPaiData();
		initJingXi();
		dynamicMessageUpdateApp();
		initView();
		initLocation();
		
		// InitImageView must run before InitViewPager. MyOnPageChangeListener reads offset and
		// bmpW in its field initialisers when InitViewPager constructs it.
		InitImageView();
		InitTextView();
		InitViewPager();
		
	}
	
	/**
	 * Seeds homeG with a single empty item under a fixed title. An offline update() can then still
	 * call showView and render one blank carousel page before any response arrives.
	 */
	private void initJingXi() {
		HomeOnSaleBack info = new HomeOnSaleBack();
		List<HomeOnSaleBack> homeGList = new ArrayList<HomeOnSaleBack>();
		homeGList.add(info);
		HomeTitleListBack<HomeOnSaleBack> backG = new HomeTitleListBack<HomeOnSaleBack>();
		backG.setList(homeGList);
		backG.setTitle("超值惊喜");
		homeG = backG;
	}

	/**
	 * Starts a home request only when the network is available. Offline, it marks isResume so
	 * onResume retries, and renders whatever sections are already set; at startup that is only the
	 * placeholder homeG.
	 */
	private void update()
	{
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext))
		{
			home();
			isResume = false;
		}else
		{
			isResume = true;
			cancelProgressDialog();
			showView();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	
	/**
	 * Collects the inputs for later requests and images. It reads the device id, reads the screen
	 * metrics stored in "softinfo", and builds the shared rounded-corner image options.
	 */
	private void init() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// 取出IMEI
		device = TelephonyMgr.getDeviceId();
		SharedPreferences sp = getSharedPreferences("softinfo",Context.MODE_PRIVATE);
		widthPixels = sp.getFloat("widthPixels", 0);
		density = sp.getFloat("density", 0);
		// Two-decimal pattern: for example 3.14159 formats as "3.14" and 2 as "2.00".
		r = new DecimalFormat();
		r.applyPattern("#0.00");
		// Rounded corners of radius 2 with disk caching only. The error drawable is shown for an
		// empty URI or a failed load. These options serve the limited-sale image and the second
		// and third carousel items.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.bj_head_title_error)
		.showImageOnFail(R.drawable.bj_head_title_error)
		.cacheInMemory(false).cacheOnDisc(true).handler(new Handler())
		.displayer(new RoundedBitmapDisplayer(2)).build();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		toHaiBao = true;
		// First reload trigger: the previous load did not complete. A successful start also clears
		// is_update, so the second block below is skipped in the same call.
		if(isResume)
		{
			cancelProgressDialog();
			showProgressDialog("", "请稍候...");
			if(NetWorkUtil.isNetworkAvailable(mContext))
			{
				home();
				isResume = false;
				KApplication.getInstance().setIs_update(false);
			}else
			{
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
		
				isResume = true;
				cancelProgressDialog();
			}
		}
		// Second reload trigger: KApplication's is_update flag, which is set outside this class.
		// When it is still set offline, only the toast shows; the flag stays set and isResume is
		// not changed here.
		if (KApplication.getInstance().isIs_update()) {
			cancelProgressDialog();
			showProgressDialog("", "请稍候...");
			if(NetWorkUtil.isNetworkAvailable(mContext))
			{
				home();
				isResume = false;
				KApplication.getInstance().setIs_update(false);
			}else
			{
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
				cancelProgressDialog();
			}
		}
		// Makes the layout focusable in touch mode and requests focus for it, so edit_search does
		// not hold focus when the screen returns.
		search_relativelayout1.setFocusable(true);
		search_relativelayout1.setFocusableInTouchMode(true);
		search_relativelayout1.requestFocus();
	}
	
	/**
	 * Reuses the location cached on KApplication when loc.startWork(time) accepts its timestamp.
	 * Otherwise, or when there is no cache, it starts a fresh AMap fix. The cached lat, lng and
	 * description are only copied when they are non-empty.
	 */
	private void initLocation()
	{

		if(getInstance() != null )
		{
			if( getInstance().getLocationInfo() != null){
				if(!loc.startWork(getInstance().getLocationInfo().getTime()) )
				{
					activate();			
				}else
				{
					if(!"".equals(getInstance().getLocationInfo().getLat()) && !"".equals(getInstance().getLocationInfo().getLng()))
					{
						lat = getInstance().getLocationInfo().getLat();
						lng = getInstance().getLocationInfo().getLng();
					}
					if(!"".equals(getInstance().getLocationInfo().getDesc()))
					{
						t_addr.setText("当前位置:"+getInstance().getLocationInfo().getDesc());
					}
				}
			}
			else{
			activate();
			}
		}else{
			activate();
		}
		// update() runs on every path, so the first request uses cached coordinates or "0".
		// onLocationChanged requests again once a differing fix arrives.
		update();
		}
	
		/** 获得Application */
		private KApplication getInstance() {
			if (application == null)
				application = KApplication.getInstance();
			return application;
		}
	

	/**
	 * 获取首页数据<br/>
	 * 手动刷新重拉本页
	 */
	private void home()
	{
		// An unknown position is sent as 0,0. Because lat and lng become "0", the first real fix
		// never equals them as text, and so it always leads to a second request.
		if("".equals(lng))
		{
			lng = "0";
		}
		if("".equals(lat))
		{
			lat = "0";
		}
		// If parsing fails, lon and lats keep their previous values.
		try
		{
			lon = Double.valueOf(lng);
			lats = Double.valueOf(lat);
		}catch(Exception e)
		{
			
		}
		// The request runs on a new thread. The callback only assigns fields and posts messages;
		// all view work waits for the handlers message on the main thread.
		new Thread()
		{
			public void run()
			{
				ApiUtil.c.theme.home(device,lon,lats,new ApiCallBack<HomeBack>()
				{
					
					@Override
					public Handler getHandler()
					{
						return handler;
					}
					
					@Override
					public void callback(ApiBack<HomeBack> response)
					{
						ApiBackStatus apiBackStatus = response.getStatus();
						// Only a status of HTTP_OK (200) is read as success. Any other code goes
						// to message 1 with the server's message text.
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK)
						{
							HomeBack back = response.getBack();
							
							// A successful status with an empty body ends the load without
							// rendering. It sets isResume so the next onResume retries, and the
							// header refresh is not marked complete on this path.
							if(back == null)
							{
								isResume = true;
								cancelProgressDialog();
								return;
							}
							
							// All sections are replaced together, so showView renders one
							// consistent response. A section returned as null keeps its old views,
							// because showView skips it.
							homeA = back.getA();
							homeD = back.getD();
							homeG = back.getG();
							
							if(back.getG().getList() != null)
								System.out.println("======"+"back.getG().getList()=========" + back.getG().getList().size());
							else
								System.out.println("======"+"没有数据========" );
							
							homeJ = back.getJ();
							homeK = back.getK();
							homeL = back.getL();
							homeM = back.getM();
							
							// Stores the favourite count in the shared "softinfo" preferences for
							// use outside this screen.
							int favoriteNum = back.getFavoriteNum();
							SharedPreferences sp = getSharedPreferences(
									"softinfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putInt("favoriteNum", favoriteNum);
							editor.commit();
							
							// Message 0 hands the rendering to the main thread, because showView
							// touches views.
							Message msg = new Message();
							msg.what = 0;
							handlers.sendMessage(msg);
						}else
						{
							
							// Message 1 carries the failure text in obj, and the handler shows it
							// only when it is a non-empty String.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = apiBackStatus.getMessage() ;
							handlers.sendMessage(msg);
						}
					}
					
				});
			}
		}.start();
	}
	
	/**
	 * Created during construction, so handleMessage runs on the main thread. Case 0 renders, case
	 * 1 reports a failure, and any other what value is ignored.
	 */
	Handler handlers = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				
				// The location description may have changed while the request ran, so the label is
				// rewritten only when its text differs from "当前位置:" plus the cached description.
				if(getInstance() != null && getInstance().getLocationInfo() != null )
				{
					String addr = t_addr.getText().toString();
					if(!"".equals(getInstance().getLocationInfo().getDesc())){
						if(!addr.equals("当前位置:"+getInstance().getLocationInfo().getDesc()))
						{
							t_addr.setText("当前位置:"+getInstance().getLocationInfo().getDesc());
						}
					}
				}
				
				showView();
				break;

			case 1:
				if( msg.obj instanceof  String)
				{
					String str =  (String) msg.obj;
					if(!"".equals(str))
					{
						ToastUtil.show(mContext, str);
					}
				}
				cancelProgressDialog();
				isResume = true;
				break;
			default:
				break;
			}
			
			// Returning false leaves the message unconsumed, so Handler.handleMessage would still
			// run; a plain Handler does nothing there.
			return false;
		}
	});
	private DecimalFormat r;
	ImageLoader_T image_loader;
	
	/** header */
	private CustomDigitalClock d_text_time_a;
	private CustomDigitalClock2 d_text_time_2;
	private CustomDigitalClock3 d_text_time_3;
	private CustomDigitalClock4 d_text_time_4;
	private CustomDigitalClock5 d_text_time_5;
	private CustomDigitalClock6 d_text_time_6;
	private CustomDigitalClock7 d_text_time_7;
	private TextView d_text1,g_text1;
	private ImageView d_image_1;
	private TextView d_text_3;
	private TextView d_text_5;
	private TextView d_text_6;
	private TextView d_util;//单位
	private TextView d_t_6;
	private LinearLayout d_linean_2;
	/**
	 * Remaining seconds of the limited-sale item, taken from the first homeD entry. It is turned
	 * into an absolute end time for the clocks.
	 */
	private long d_text_time;
	
	private void initView()
	{
		edit_search = (EditText) findViewById(R.id.edit_search);
		// onTouch fires for each event of a gesture, not once per tap.
		// CommonUtils.isFastDoubleClick() gates the repeated starts of Activity_Search. Returning
		// false leaves the event to the EditText itself.
		edit_search.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(!CommonUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(Activity_Wandian.this, Activity_Search.class);
					startActivity(intent);
				}
				return false;
			}
		});
		tj_more = (TextView) findViewById(R.id.tj_more);
		tj_more.setOnClickListener(this);
		search_relativelayout1 = (RelativeLayout) findViewById(R.id.search_relativelayout1);
		relativelayout_search = (LinearLayout) findViewById(R.id.relativelayout_search);
		v_more = (TextView) findViewById(R.id.v_more);
		v_more.setOnClickListener(this);
		showRight = (ImageView) findViewById(R.id.showRight);
		// The category screen opens only with a network; without one a toast is shown instead.
		showRight.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!CommonUtils.isFastDoubleClick())
				{
					if(NetWorkUtil.isNetworkAvailable(mContext))
					{
						IntentUtil.startActivity(activity, ClassificationActigvity.class);
					}else
					{
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
			}
		});
		relativelayout_search.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(!CommonUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(Activity_Wandian.this, Activity_Search.class);
					startActivity(intent);
				}
			}
		});
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		relat_addr = (RelativeLayout) findViewById(R.id.relat_addr);
		relat_addr.setOnClickListener(this);
		t_addr = (MyTextView) findViewById(R.id.t_addr);
		// Shows the cached place description when there is one; otherwise a waiting text stays
		// until onLocationChanged writes the result.
		if(getInstance().getLocationInfo() != null && !"".equals(getInstance().getLocationInfo().getDesc()))
		{
			t_addr.setText("当前位置:"+getInstance().getLocationInfo().getDesc());
		}else
		{
			t_addr.setText("正在获取位置信息...");
		}
		gallery = (LoopViewPager) findViewById(R.id.gallery_search);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		d_text1 = (TextView) findViewById(R.id.d_text1);
		g_text1 = (TextView) findViewById(R.id.g_text1);
		d_image_1 = (ImageView) findViewById(R.id.d_image_1);
		d_text_time_a = (CustomDigitalClock) findViewById(R.id.d_text_time_a);
		d_text_time_2 = (CustomDigitalClock2) findViewById(R.id.d_text_time_2);
		d_text_time_3 = (CustomDigitalClock3) findViewById(R.id.d_text_time_3);
		d_text_time_4 = (CustomDigitalClock4) findViewById(R.id.d_text_time_4);
		d_text_time_5 = (CustomDigitalClock5) findViewById(R.id.d_text_time_5);
		d_text_time_6 = (CustomDigitalClock6) findViewById(R.id.d_text_time_6);
		d_text_time_7 = (CustomDigitalClock7) findViewById(R.id.d_text_time_7);
		d_text_3 = (TextView) findViewById(R.id.d_text_3);
		d_text_5 = (TextView) findViewById(R.id.d_text_5);
		d_text_6 = (TextView) findViewById(R.id.d_text_6);
		d_util = (TextView) findViewById(R.id.d_util);
		d_t_6 = (TextView) findViewById(R.id.d_t_6);
		d_linean_2 = (LinearLayout) findViewById(R.id.d_linean_2);
		galleryG = (GalleryViewPagerG) findViewById(R.id.gallery_search_g);
	}
	
	/** 渲染主页 */
	private void showView()
	{
		// Each block is wrapped in its own try. An exception in one section, such as an empty
		// dList, is printed and the later sections still render.
		if (homeA != null)
		{
			try
			{
				List<HomeThemeBack> aList = homeA.getList();
				pageViews = new ArrayList<View>();
				for (int i = 0; i < aList.size(); i++)
				{
					View layout = getLayoutInflater().inflate(R.layout.head_image_title, null);
					ImageView image = (ImageView) layout.findViewById(R.id.head_image_title);
					
					// The banner height keeps a 720:284 ratio to the screen width. For example,
					// widthPixels 1080 gives 1080*284/720 = 426, and the URL gets the suffix
					// "_1080x426.jpg".
					int widght = (int) widthPixels;
					int height = (int) (widthPixels * 284 / 720);
					
					if(!"".equals(aList.get(i).getBannerImage()))
					{
						image_loader.DisplayImage(aList.get(i).getBannerImage() +"_"+widght+"x"+height+".jpg", image);
					}
					image.setTag(aList.get(i));
					image.setOnClickListener(new View.OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							// The HomeThemeBack stored in the view tag supplies the title, the id
							// and the poster URL for Activity_HaiBao. toHaiBao blocks a second
							// launch until onResume.
							if(!CommonUtils.isFastDoubleClick() && toHaiBao)
							{
								toHaiBao = false;
								HomeThemeBack item = (HomeThemeBack) v.getTag();
								String name = item.getTitle();
								Intent i = new Intent(mContext, Activity_HaiBao.class);
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i.putExtra("name", name);
								i.putExtra("type", Type.THEME);
								i.putExtra("typeId", item.getId());
								i.putExtra("url", item.getPosterImage());
								mContext.startActivity(i);
							}
							
						}
					});
					pageViews.add(layout);
				}
				GuidePageAdapter imageAdapter = new GuidePageAdapter();
				gallery.setAdapter(imageAdapter);
				gallery.setOnPageChangeListener(new PageChangeListener());
				initPoint();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (homeD != null)
		{
			try
			{
				// A 70 dp square in pixels; with density 3 this is 210, so the suffix is
				// "_210x210.jpg". Only the first entry of homeD is ever displayed.
				int widghtD = (int) (70 * density);
				int heightD = (int) (70 * density);
				
				List<HomeLimitOnSaleBack> dList = homeD.getList();
				
				d_text1.setText(homeD.getTitle());//模块标题
				if(!"".equals(dList.get(0).getImage()))
				{
					KApplication.getInstance().imageLoader().displayImage(dList.get(0).getImage() +"_"+widghtD+"x"+heightD+".jpg",d_image_1, options);
				}
				// With 90 remaining seconds, each clock ends at now + 90000 ms. A value of 0 or
				// less leaves the clocks with their earlier end time.
				d_text_time = dList.get(0).getRemainingSecond();
				d_util.setText("/"+dList.get(0).getUnit());
				if(d_text_time > 0)
				{
					d_text_time_a.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_2.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_3.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_4.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_5.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_6.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
					d_text_time_7.setEndTime(System.currentTimeMillis()+ d_text_time*1000);
				}
				if(!"".equals(dList.get(0).getDistance()))
				{
					tv_addr.setText(dList.get(0).getDistance());
				}
				d_text_3.setText(dList.get(0).getShortName());
				d_text_5.setText("￥"+dList.get(0).getSalePrice());
				// With no original price, the label d_t_6 is hidden and the price text is cleared.
				// Otherwise CommonUtils.setTextSty styles the old price.
				if(!"".equals(dList.get(0).getOriginalPrice()))
				{
					d_text_6.setText("￥"+dList.get(0).getOriginalPrice());
					CommonUtils.setTextSty(d_text_6);
				}else
				{
					d_t_6.setVisibility(View.GONE);
					d_text_6.setText("");
				}
				d_image_1.setTag(dList);
				// The image opens the details without checking the network or the id. The
				// d_linean_2 row below opens them only with a network and a non-zero id.
				d_image_1.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(!CommonUtils.isFastDoubleClick())
						{
							List<HomeLimitOnSaleBack> dList = (List<HomeLimitOnSaleBack>) v.getTag();
							Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
							intent.putExtra("id", dList.get(0).getId());
							intent.putExtra("title", dList.get(0).getShortName());
							startActivity(intent);
						}
						
					}
				});
				
				d_linean_2.setTag(dList);
				d_linean_2.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						if(!CommonUtils.isFastDoubleClick())
						{
							if(NetWorkUtil.isNetworkAvailable(Activity_Wandian.this))
							{
								List<HomeLimitOnSaleBack> dList = (List<HomeLimitOnSaleBack>) v.getTag();
								if(dList.get(0) != null && 0 != dList.get(0).getId())
								{
									Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
									intent.putExtra("id", dList.get(0).getId());
									intent.putExtra("title", dList.get(0).getShortName());
									startActivity(intent);
								}
							}else
							{
								ToastUtil.show(mContext, R.string._CHECKNETWORK);
							}
						}
					}
				});
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if(homeJ != null)
		{
			if(!"".equals(homeJ.getTitle()))
			{
				tv_leimu.setText(homeJ.getTitle());
			}
			// The category grid is rebuilt to exactly seven entries plus a "更多" tile whenever the
			// server sends seven or fewer. For example, 5 items give 5 + 2 blank entries + 1 = 8
			// cells. With more than seven items, num is negative and no padding is added.
			leimuList.clear();
			
			if( homeJ.getList().size()==7)
			{
				for ( int i = 0; i < homeJ.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeJ.getList().get(i).getName());
					info.setBrandIcon(homeJ.getList().get(i).getLogo());
					info.setId(homeJ.getList().get(i).getId());
					leimuList.add(info);
				}
			}else 
			{
				for ( int i = 0; i < homeJ.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeJ.getList().get(i).getName());
					info.setBrandIcon(homeJ.getList().get(i).getLogo());
					info.setId(homeJ.getList().get(i).getId());
					leimuList.add(info);
				}
				int num = 7 - homeJ.getList().size();
				for (int i = 0; i < num; i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setName("");
					info.setBrandIcon("");
					info.setId(0);
					leimuList.add(info);
				}
			}
			// The tile is told apart by its name "更多" in the click handler and by its non-zero
			// icon id in the adapter, which draws the drawable instead of loading a URL.
			LeiMuInfo info = new LeiMuInfo();
			info.setName("更多");
			info.setIcon_id(R.drawable.gengduo);
			leimuList.add(info);
			
			// A new adapter replaces the one from initLeiMu; both read leimuList, so the grid
			// shows the rebuilt list.
			leimuAdapter = new LeiMuAdapter(this);
			grid_leimu.setAdapter(leimuAdapter);
			leimuAdapter.notifyDataSetInvalidated();
			
		}
		if(homeK != null)
		{
			if(!"".equals(homeK.getTitle()))
			{
				tv_maichang.setText(homeK.getTitle());
			}
			maichangList.clear();
			
			
			// The store grid is padded to eight entries with blank cells, then one tile with id
			// 1000 is added, giving nine cells. This is the same count as the placeholders from
			// initMaiChangData.
			if(homeK.getList().size() == 8)
			{
				for (int i = 0; i < homeK.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeK.getList().get(i).getName());
					info.setBrandIcon(homeK.getList().get(i).getLogo());
					info.setId(homeK.getList().get(i).getId());
					maichangList.add(info);
				}
			}else 
			{
				for (int i = 0; i < homeK.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon(homeK.getList().get(i).getLogo());
					info.setName(homeK.getList().get(i).getName());
					info.setId((homeK.getList().get(i).getId()));
					maichangList.add(info);
				}
				int num = 8 - homeK.getList().size();
				for (int i = 0; i < num; i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon("");
					info.setName("");
					maichangList.add(info);
				}
			}
			// In the click handler, id 1000 marks the "more" tile. Any server entry that carries
			// id 1000 would also open ShopInsertActivity.
			LeiMuInfo info = new LeiMuInfo();
			info.setId(1000);
			info.setIcon_id(R.drawable.point_black2);
			maichangList.add(info);
			
			maichangAdapter = new MaiChangAdapter(this);
			grid_maichang.setAdapter(maichangAdapter);
			maichangAdapter.notifyDataSetChanged();
		
		}
		if(homeL != null)
		{
			if(!"".equals(homeL.getTitle()))
			{
				tv_pingpai.setText(homeL.getTitle());
			}
			pinpaiList.clear();
			
			// Same layout as the store grid: eight entries padded with blanks, then the id-1000
			// tile that opens BrandInsertActivity.
			if(8 == homeL.getList().size())
			{
				for ( int i = 0; i < homeL.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon(homeL.getList().get(i).getLogo());
					info.setName(homeL.getList().get(i).getName());
					info.setId(homeL.getList().get(i).getId());
					pinpaiList.add(info);
				}
			}else 
			{
				for ( int i = 0; i < homeL.getList().size(); i++)
				{
					LeiMuInfo info = new LeiMuInfo();
					info.setName(homeL.getList().get(i).getName());
					info.setBrandIcon(homeL.getList().get(i).getLogo());
					info.setId(homeL.getList().get(i).getId());
					pinpaiList.add(info);
				}
				int num = 8 - homeL.getList().size();
				for(int i = 0 ; i < num ;i++) {
					LeiMuInfo info = new LeiMuInfo();
					info.setBrandIcon("");
					info.setName("");
					pinpaiList.add(info);
				}
			}
			LeiMuInfo info = new LeiMuInfo();
			info.setId(1000);
			info.setIcon_id(R.drawable.point_black2);
			pinpaiList.add(info);
			
			pinpaiAdapter = new PinPaiAdapter(this);
			grid_pinpai.setAdapter(pinpaiAdapter);
			pinpaiAdapter.notifyDataSetChanged();
		}
		if( homeM!= null)
		{
				// The list adapter is created on the first render only. Later renders just notify
				// it, because it reads the homeM field directly and so sees the new list.
				mctj_list = (ListViewForScrollView) findViewById(R.id.list);
				if(mctjAdaptr == null)
				{
					mctjAdaptr = new MaiChangTuiJianAdapter(this);
					mctj_list.setAdapter(mctjAdaptr);
				}else
				{
					mctjAdaptr.notifyDataSetChanged();
				}
				mctj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(!CommonUtils.isFastDoubleClick()) 
						{
							if(NetWorkUtil.isNetworkAvailable(mContext))
							{
								// Entries with id 0 open nothing. Others open their htmlUrl in
								// Activity_TuijianforWeb.
								if(homeM != null && homeM.getList() != null && 0 != homeM.getList().get(position).getId())
								{
									Intent intent = new Intent(mContext,Activity_TuijianforWeb.class);
									intent.putExtra("path", homeM.getList().get(position).getHtmlUrl());
									mContext.startActivity(intent);
								}
								
							}else
							{
								ToastUtil.show(mContext,  R.string._CHECKNETWORK);
							}
							
						}
					}
				});
		}
		
		// homeG is the only section that is non-null before any response, because of initJingXi.
		// An offline render therefore reaches this block.
		if (homeG != null)
		{
			try
			{
				g_text1.setText(homeG.getTitle());
				insertDataToG(homeG.getList());
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		// Ends the pull-to-refresh header state after any successful render.
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	
	/**
	 * Holds the list given to the last insertDataToG call. Before the first call it is an empty
	 * list of its own.
	 */
	private List<HomeOnSaleBack> mList = new ArrayList<HomeOnSaleBack>();
	private void insertDataToG(List<HomeOnSaleBack> list) {
		
		if(jx_pageViews != null)
			jx_pageViews.clear();
		
		// clear() empties the previous call's list object, which is the earlier homeG's list,
		// before mList is pointed at the new one.
		mList.clear();
		mList = list;
		
		jx_pageViews = new ArrayList<View>();
		
		List<HomeOnSaleBack> page = new ArrayList<HomeOnSaleBack>();
		// Items are grouped into pages of three, and each page is inflated by addView. For
		// example, 6 items give two full pages and an empty list gives no pages. A null list
		// throws here, and showView's try catches it.
		if(mList.size()%3 == 0)
		{
			for(int i = 0 ;i < mList.size() ;i++ )
			{
				if(page.size() < 3)
				{
					page.add(mList.get(i));
				}
				if(page.size() == 3)
				{
					addView(page);
					page = new ArrayList<HomeOnSaleBack>();
				}
			}
			
		}
		else if(mList.size()%3 == 1)
		{
			for(int i = 0 ;i < mList.size() ;i++ )
			{
				if(page.size() < 3)
				{
					page.add(mList.get(i));
				}
				if(page.size() == 3)
				{
					addView(page);
					page = new ArrayList<HomeOnSaleBack>();
				}else if(list.size() - i == 1)
				{
					addView(page);
				}else if(list.size() - i == 2)
				{
					addView(page);
				}
			}
		}
		else if(mList.size()%3 == 2)
		{
			// For a remainder of 2, the last two items form the final page. For example, 5 items
			// give [0,1,2] and [3,4], and 2 items give [0,1].
			for(int i = 0 ;i < mList.size() ;i++ )
			{
				if(page.size() < 3)
				{
					page.add(mList.get(i));
				}
				if(page.size() == 3)
				{
					addView(page);
					page = new ArrayList<HomeOnSaleBack>();
				}else if(list.size() - i == 1)
				{
					addView(page);
				}
			}
		}
        
		// A fresh adapter is set every time, so the pager rebuilds its pages from the new
		// jx_pageViews.
		JX_GuidePageAdapter jxPageAdapter = new JX_GuidePageAdapter();
		galleryG.setAdapter(jxPageAdapter);
	}
	private ArrayList<View> jx_pageViews;
	private TextView head_time2;
	private TextView head_t2;
	private TextView head_time3;
	private TextView head_t3;
	private TextView tv_unit1;
	private TextView tv_unit2;
	private TextView tv_unit3;
	/**
	 * Inflates one carousel page and fills up to three slots from page. The slot view fields are
	 * overwritten on every call, so they refer only to the latest page. Each listener reads its
	 * own page from the view tag.
	 */
	private void addView(List<HomeOnSaleBack> page)
	{
		View layout = getLayoutInflater().inflate(R.layout.head_image_title_g, null);
		//超值惊喜
		img_logo1 = (ImageView) layout.findViewById(R.id.img_logo1);
		tv_price1 = (TextView) layout.findViewById(R.id.tv_price1);
		tv_name1 = (TextView) layout.findViewById(R.id.tv_name1);
		tv_unit1 = (TextView) layout.findViewById(R.id.tv_unit1);
		
		img_logo2 = (ImageView) layout.findViewById(R.id.img_logo2);
		head_time2 = (TextView) layout.findViewById(R.id.head_time2);
		head_t2 = (TextView) layout.findViewById(R.id.head_t2);
		tv_unit2 = (TextView) layout.findViewById(R.id.tv_unit2);
		
		img_logo3 = (ImageView) layout.findViewById(R.id.img_logo3);
		head_time3 = (TextView) layout.findViewById(R.id.head_time3);
		head_t3 = (TextView) layout.findViewById(R.id.head_t3);
		tv_unit3 = (TextView) layout.findViewById(R.id.tv_unit3);
		
		// Slot images are 114 by 72 dp; with density 2 the suffix is "_228x144.jpg".
		int widght = (int) (114 * density);
		int height = (int) (72 * density);
		
		// The first slot is filled for every page, and slots two and three only when the page has
		// that many items. For example, a page of 2 leaves the third slot as inflated.
		if(page != null)
		{
			if(!"".equals(page.get(0).getBannerImage()))
			{
				image_loader.DisplayImage(page.get(0).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo1);
			}else
			{
				if("R".equals(page.get(0).getBannerImage()))
				{
					img_logo1.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
				}
			}
			
			tv_name1.setText(page.get(0).getShowName());
			
			if(!"".equals(page.get(0).getUnit()))
			{
				tv_unit1.setText("/"+page.get(0).getUnit());
			}else
			{
				tv_unit1.setText("");
			}
			
			tv_price1.setText("￥"+page.get(0).getSalePrice());
			img_logo1.setTag(page);
			// The first slot's listener sends the id of item 0, the second item 1 and the third
			// item 2, each boxed as a Long extra.
			img_logo1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<HomeOnSaleBack> list = (List<HomeOnSaleBack>) v.getTag();
					Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
					intent.putExtra("id", Long.valueOf(list.get(0).getId()));
					intent.putExtra("title", list.get(0).getShowName());
					startActivity(intent);					
					
				}
			});
			
			if(page.size()>1)
			{
				if(!"".equals(page.get(1).getBannerImage()))
				{
					KApplication.getInstance().imageLoader().displayImage(page.get(1).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo2, options);
				}
				head_time2.setText("￥"+page.get(1).getSalePrice());
				head_t2.setText(page.get(1).getShowName());
				if(!"".equals(page.get(1).getUnit()))
				{
					tv_unit2.setText("/"+page.get(1).getUnit());
				}else
				{
					tv_unit2.setText("");
				}
				img_logo2.setTag(page);
				img_logo2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<HomeOnSaleBack> list = (List<HomeOnSaleBack>) v.getTag();
						Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
						intent.putExtra("id", Long.valueOf(list.get(1).getId()));
						intent.putExtra("title", list.get(1).getShowName());
						startActivity(intent);					
						
					}
				});
			}
			
			
			if(page.size()>2)
			{
				if(!"".equals(page.get(2).getBannerImage()))
				{
					KApplication.getInstance().imageLoader().displayImage(page.get(2).getBannerImage()+"_"+widght+"x"+height+".jpg", img_logo3, options);
				}
				head_time3.setText("￥"+page.get(2).getSalePrice());
				head_t3.setText(page.get(2).getShowName());
				if(!"".equals(page.get(2).getUnit()))
				{
					tv_unit3.setText("/"+page.get(2).getUnit());
				}else
				{
					tv_unit3.setText("");
				}
				img_logo3.setTag(page);
				img_logo3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<HomeOnSaleBack> list = (List<HomeOnSaleBack>) v.getTag();
						Intent intent = new Intent(mContext, CommodityDetailsActivity.class);
						intent.putExtra("id", Long.valueOf(list.get(2).getId()));
						intent.putExtra("title", list.get(2).getShowName());
						startActivity(intent);					
						
					}
				});
			}
		}
		jx_pageViews.add(layout);
	}
	
	private ImageView img_logo1;
	private TextView tv_price1;
	private TextView tv_name1;
	private ImageView img_logo2;
	private ImageView img_logo3;
	
	/**
	 * There is nothing to page in, so a footer pull just completes 1 ms later.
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
	 * The header is marked complete at once. 10 ms later the reload starts a new location fix and
	 * a new home() call behind the progress dialog.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				showProgressDialog("", "请稍候...");
				if(NetWorkUtil.isNetworkAvailable(mContext))
				{
					activate();
					home();
					isResume = false;
				}else
				{
					cancelProgressDialog();
					isResume = true;
					mPullToRefreshView.onHeaderRefreshComplete();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		}, 10);
	}
	
	
	/**
	 * These lists back the three tab grids. showView clears and rebuilds them, and their adapters
	 * read them directly.
	 */
	private List<LeiMuInfo> leimuList = new ArrayList<LeiMuInfo>();
	private List<LeiMuInfo> maichangList = new ArrayList<LeiMuInfo>();
	private List<LeiMuInfo> pinpaiList = new ArrayList<LeiMuInfo>();
	
	/**初始化卖场图片*/
	private void initMaiChangData() {
		// Nine blank entries, the same count as a rendered store grid: eight entries plus the
		// "more" tile.
		for (int i = 0; i < 9; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			maichangList.add(info);
		}
		
	}
	/**初始化品牌图片*/
	private void initPinPaiData() {
		for (int i = 0; i < 9; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			pinpaiList.add(info);
		}
		
	}
	private void initLeiMuData() {
		// Eight blank entries, the same count as a rendered category grid: seven entries plus
		// "更多".
		for (int i = 0; i < 8; i++) {
			LeiMuInfo info = new LeiMuInfo();
			info.setName("");
			info.setBrandIcon("");
			info.setId(0);
			leimuList.add(info);
		}
	}
	
	/**分类*/
	class LeiMuAdapter extends BaseAdapter
	{
		/**
		 * Serves leimuList. A cell shows its drawable when icon_id is non-zero, otherwise the
		 * brand icon URL at 208 by 216 dp. The constructor builds options_leimu before the first
		 * getView uses it.
		 */
		LayoutInflater inflater;
		public LeiMuAdapter(Context context) 
		{
			inflater = LayoutInflater.from(context);
			initLeiMuOptions();
		}

		@Override
		public int getCount() {
			return leimuList == null ? 0 : leimuList.size();
		}

		@Override
		public Object getItem(int position) {
			return leimuList == null ? null : leimuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_leimu, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				hodler.tv_leimu = (TextView) convertView.findViewById(R.id.tv_leimu);
				convertView.setTag(hodler);
			} else
				hodler = (ViewHodler) convertView.getTag();
			LeiMuInfo info = leimuList.get(position);
			hodler.img_logo.setTag(info);
			
			// The view tag holds the LeiMuInfo of the current position, so a recycled cell is
			// repainted from the entry now bound to it.
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			if(model.getIcon_id() != 0)
			{
				hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
			}
			else if(!"".equals(model.getBrandIcon()))
			{
				int widght = (int) (208 * density);
				int height = (int) (216 * density);
				
			if(!"".equals(model.getBrandIcon()) && model.getBrandIcon() != null)
			{
				KApplication.getInstance().imageLoader().displayImage(
						model.getBrandIcon()+"_"+widght+"x"+height+".jpg",hodler.img_logo, options_leimu);
			}
			}else
			{
				hodler.img_logo.setImageResource(getResources().getColor(R.color.no_color));
			}
			hodler.tv_leimu.setText(leimuList.get(position).getName());
			return convertView;
		}
		class ViewHodler
		{
			ImageView img_logo;
			TextView tv_leimu;
		}
	}
	/**卖场*/
	class MaiChangAdapter extends BaseAdapter
	{
		/**
		 * Serves maichangList with 170 by 100 dp logos, using the shared option_maichang that its
		 * constructor rebuilds.
		 */
		LayoutInflater inflater;
		public MaiChangAdapter(Context context) 
		{
			initMaiChangOptions();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return maichangList == null ? 0 : maichangList.size();
		}

		@Override
		public Object getItem(int position) {
			return maichangList == null ? null : maichangList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_maichang_grideview, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(hodler);
			} else
				hodler = (ViewHodler) convertView.getTag();
			// With density 2 the logo suffix is "_340x200.jpg".
			int widght = (int) (170 * density);
			int height = (int) (100 * density);
			LeiMuInfo info = maichangList.get(position);
			hodler.img_logo.setTag(info);
			
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			if(model.getIcon_id() != 0)
			{
				hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
				
			}
			else if( !"".equals(model.getBrandIcon()) && model.getBrandIcon() != null)
			{
				KApplication.getInstance().imageLoader().displayImage(
						model.getBrandIcon()+"_"+widght+"x"+height+".jpg",hodler.img_logo, option_maichang);
			}else
			{
				hodler.img_logo.setImageResource(getResources().getColor(R.color.no_color));
			}
			return convertView;
		}
		class ViewHodler
		{
			ImageView img_logo;
		}
	}
	
	
	/** 卖场推荐*/
	ListViewForScrollView mctj_list;
	/**
	 * Created once by showView and then only notified. Its rows read homeM.getList() at call time,
	 * so a null list yields zero rows.
	 */
	MaiChangTuiJianAdapter mctjAdaptr;
	class MaiChangTuiJianAdapter extends BaseAdapter
	{
		
		MaiChangTuiJianAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			initMaiChangOptions();
		}
		
		LayoutInflater inflater;
		@Override
		public int getCount()
		{
			return homeM.getList() == null ? 0 : homeM.getList().size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return homeM.getList() == null ? null : homeM.getList().get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyHolder holder;
			
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.item_maichang, null);
				
				holder = new MyHolder();
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.rel_1 = (LinearLayout) convertView.findViewById(R.id.rel_1);
				convertView.setTag(holder);
			}else
			{
				holder = (MyHolder) convertView.getTag();
			}
			// Each row shows the store name, its theme title, the distance and the activity period
			// from the current homeM list.
			HomeStoreBack info = homeM.getList().get(position);
			
			if("".equals(info.getName()))
			{
				holder.title.setText("");
			}else
			{
				holder.title.setText(info.getName());
			}
			if("".equals(info.getThemeTitle()))
			{
				holder.content.setText("");
			}else
			{
				holder.content.setText(info.getThemeTitle());
				
			}
			// An empty distance is shown as "99km+".
			if(!"".equals(info.getDistance()))
			{
				holder.distance.setText(info.getDistance());
			}else
			{
				holder.distance.setText("99km+");
			}
			// The time line is written only when both the start and the end are non-empty.
			if(!"".equals(info.getStartTime()) && !"".equals(info.getEndTime()))
			{
				holder.time.setText("活动时间:"+info.getStartTime()+"-"+info.getEndTime());
			}
			
			holder.rel_1.setTag(info);
			// Tapping the row body opens route guidance to the store's latitude and longitude;
			// with no network a short toast is shown instead.
			holder.rel_1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(NetWorkUtil.isNetworkAvailable(mContext))
					{
						HomeStoreBack store = (HomeStoreBack) v.getTag();
						Intent intent = new Intent(mContext,RouteActivity1.class);
						intent.putExtra("tolatitude", store.getLat());
						intent.putExtra("tolongitude", store.getLon());
						startActivity(intent);
					}else
					{
						Toast.makeText(mContext,
								R.string._CHECKNETWORK, Toast.LENGTH_SHORT)
								.show();
						
						
					}
					}
			});
			
			
			int widght = (int) (170 * density);
			int height = (int) (100 * density);
			if(!"".equals(info.getLogo()))
			{
				KApplication.getInstance().imageLoader().displayImage(info.getLogo()+"_"+widght+"x"+height+".jpg",holder.img_logo, option_maichang);
			}
			
			return convertView;
		}
		class MyHolder
		{
			LinearLayout rel_1;
			TextView title, content, time,distance;
			ImageView img_logo;
		}
		class ViewHodler
		{
			ImageView img_logo;
		}
	}
	/**品牌*/
	class PinPaiAdapter extends BaseAdapter
	{
		/**
		 * Serves pinpaiList the same way the store grid does, with option_pinpai and 170 by 100 dp
		 * logos.
		 */
		LayoutInflater inflater;
		public PinPaiAdapter(Context context) 
		{
			inflater = LayoutInflater.from(context);
			initPinPaiOptions();
		}

		@Override
		public int getCount() {
			return pinpaiList == null ? 0 : pinpaiList.size();
		}

		@Override
		public Object getItem(int position) {
			return pinpaiList == null ? null : pinpaiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler = null;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_pinpai, null);
				hodler.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				convertView.setTag(hodler);
			} else
				hodler = (ViewHodler) convertView.getTag();
			
			int widght = (int) (170 * density);
			int height = (int) (100 * density);
			LeiMuInfo info = pinpaiList.get(position);
			hodler.img_logo.setTag(info);
			
			LeiMuInfo model = (LeiMuInfo) hodler.img_logo.getTag();
			if(model.getIcon_id() != 0)
			{
				hodler.img_logo.setImageDrawable(getResources().getDrawable(model.getIcon_id()));
			}
			else if(!"".equals(model.getBrandIcon()) && model.getBrandIcon() != null)
			{
				KApplication.getInstance().imageLoader().displayImage(
						model.getBrandIcon()+"_"+widght+"x"+height+".jpg",hodler.img_logo, option_pinpai);
			}else
			{
				hodler.img_logo.setImageResource(getResources().getColor(R.color.no_color));
			}
			return convertView;
		}
		class ViewHodler
		{
			ImageView img_logo;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Handles the three views registered with this listener in initView; any other id does
		// nothing.
		switch (v.getId())
		{
			case R.id.v_more:
			{
				if(!CommonUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(mContext,PreferentialActivity.class);
					startActivity(intent);
				}
				
			}
				break;
			case R.id.relat_addr:
			{
				// Before the home data has loaded there is no entry to route to.
				if(homeD == null)
				{
					break;
				}
				if(!CommonUtils.isFastDoubleClick())
				{
					if(NetWorkUtil.isNetworkAvailable(mContext))
					{
						// Routes to the first limited-sale entry, the item shown in that block.
						List<HomeLimitOnSaleBack> list = homeD.getList();
						double lon = list.get(0).getLon();
						double lats = list.get(0).getLat();
						Intent intent = new Intent(mContext,RouteActivity1.class);
						intent.putExtra("tolatitude", lats);
						intent.putExtra("tolongitude", lon);
						startActivity(intent);
					}else
					{
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
				
			}
			break;
			// Opens the full recommended-store list with a fixed title.
			case R.id.tj_more:
				if(!CommonUtils.isFastDoubleClick())
				{
					Intent intent = new Intent(mContext,Activity_TuiJian_More.class);
					intent.putExtra("title", "推荐卖场");
					startActivity(intent);
				}
				
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Location updates are released when the screen leaves the foreground. A fix that has not
		// arrived by then is dropped, and the header refresh calls activate() again.
		stopLocation();
		
	}
	
	/** app更新的对话框 */
	DownFile downFile = null;
	
	/**
	 * Decides through startWork whether the cached location time is still usable; initLocation
	 * passes it the cached timestamp.
	 */
	Service_Location loc;
	
	/**
	 * These overrides satisfy the listener interface. Only the AMapLocation overload does any
	 * work.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	/**
	 * Null whenever no location request is active. stopLocation releases it and resets it.
	 */
	private LocationManagerProxy aMapLocManager=null;
	private Handler map_handler = new Handler();
	/**
	 * Read by the timeout in run(), which ends location updates while it is null.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时
	
	/**
	 * 开始定位
	 * 
	 */
	private void activate() {
		// Requests network-based ("lbs") fixes every 2000 ms or 10 m with this activity as
		// listener. It also schedules the 12 s timeout through map_handler.
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// 参数依次为定位方式、时间间隔(毫秒)、距离间隔(米)、定位监听者
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		map_handler.postDelayed(this, 12000);// 设置超过12秒还没有定位到就停止定位
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocation();
	}
	
	/**
	 * 移除定位请求
	 */
	private void stopLocation() {
		// Removes this listener and destroys the manager. Calling it again does nothing harmful,
		// because the manager is nulled and checked.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	
	@Override
	public void run() // 不用定位的时候，移除请求
	{
		// Runs 12 s after activate() through map_handler.
		if (aMapLocation == null) {
			stopLocation(); // 销毁掉定位
		}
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
	 * Last place description received with a fix; it is also copied into the cached LocationInfo.
	 */
	String desc = "";
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();

			// When the fix differs from the coordinates home() ran with ("0" when it ran without
			// any), the fix is stored and the home data is requested again one second later with it.
			if(!String.valueOf(geoLat).equals(lat) || !String.valueOf(geoLng).equals(lng))
			{
				lat = String.valueOf(geoLat);
				lng = String.valueOf(geoLng);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						home();
					}
				}, 1000);
			}
			// The description comes from the fix's extras under "desc". Without extras only a
			// failure text is shown and the cache is left unchanged.
			Bundle locBundle = location.getExtras();
			
			if (locBundle != null){
				desc = locBundle.getString("desc");
				
				t_addr.setText("当前位置:"+desc);
				t_addr.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				LocationInfo info = new LocationInfo();
				info.setDesc(desc);
				info.setLat(lat);
				info.setLng(lng);
				info.setTime(TimeUtil.getDate());
				// The cached LocationInfo lets a later initLocation skip a new fix when
				// loc.startWork accepts its time.
				getInstance().setLocationInfo(info);
			}
			else
				t_addr.setText("没有获取到位置信息");
		
			// One fix is enough: updates stop after the first non-null location.
			stopLocation();// 关闭定位
		}
	}
	
	/**
	 * Request codes for onActivityResult. Only RESULT_OK results are examined there, and each case
	 * only breaks.
	 */
	static final int RESULT_ONE = 10, RESULT_TWO = 20, RESULT_THREE = 30;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch (requestCode) {

			case RESULT_ONE:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Rebuilt every time a LeiMuAdapter is constructed. The option fields are static, so all
	 * instances of this activity share the last build.
	 */
	private void initLeiMuOptions() {
		options_leimu = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisc(true).handler(new Handler())
		.displayer(new RoundedBitmapDisplayer(2)).build();
	}
	private static DisplayImageOptions options_leimu;
	private static DisplayImageOptions option_maichang;
	private static DisplayImageOptions option_pinpai;
	private static DisplayImageOptions options;
	private void initMaiChangOptions() {
		option_maichang = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisc(true).handler(new Handler())
		.displayer(new RoundedBitmapDisplayer(2)).build();
	}
	private void initPinPaiOptions() {
		option_pinpai = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisc(true).handler(new Handler())
		.displayer(new RoundedBitmapDisplayer(2)).build();
	}
	
	ImageView iv_leimu_line,iv_maichang_line,iv_pingpai_line;
	/**
	 * bmpW is the width of the img_line bitmap, and offset is the margin that centres it within a
	 * third of the screen.
	 */
	private int bmpW;// 横线图片宽度
	private int offset = 0;// 图片移动的偏移量
	private int currIndex = 0;// 当前页卡编号
	private TextView tv_leimu,tv_maichang,tv_pingpai;

	MyTextView t_addr;
	TextView tv_addr,v_more,tj_more;
	private View view1,view2,view3; 
	private List<View> views;
	GridviewForScrollView grid_leimu,grid_pinpai,grid_maichang;
	
	private ImageView showRight;
	private ViewPagerForScrollView viewPager;
	LeiMuAdapter leimuAdapter;
	MaiChangAdapter maichangAdapter;
	PinPaiAdapter pinpaiAdapter;
	private RelativeLayout search_relativelayout1;
	private LinearLayout relativelayout_search;
	
	/**初始化页卡标题*/
	private void InitTextView() {
		tv_leimu = (TextView) findViewById(R.id.tv_leimu);
		tv_maichang = (TextView) findViewById(R.id.tv_maichang);
		tv_pingpai = (TextView) findViewById(R.id.tv_pingpai);
		// Each tab title moves the pager to its own page: 0 for categories, 1 for stores, 2 for
		// brands.
		tv_leimu.setOnClickListener(new MyOnClickListener(0));
		tv_maichang.setOnClickListener(new MyOnClickListener(1));
		tv_pingpai.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * Three fixed pages are inflated once here and then reused. The grids inside them get their
	 * adapters and click handlers in the initLeiMu, initMaiChange and initPinpai calls.
	 */
	private void InitViewPager() {
		viewPager = (ViewPagerForScrollView) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.layout_viewpager1, null);
		view2 = inflater.inflate(R.layout.layout_viewpager2, null);
		view3 = inflater.inflate(R.layout.layout_viewpager3, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initLeiMu(view1);
		initMaiChange(view2);
		initPinpai(view3);
	}
	private void initLeiMu(View v) {
		grid_leimu = (GridviewForScrollView) v.findViewById(R.id.grid_leimu);
		leimuAdapter = new LeiMuAdapter(this);
		grid_leimu.setAdapter(leimuAdapter);
		grid_leimu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// "更多" opens TypeInsertActivity with the tab title. Blank placeholder cells
					// have an empty name and open nothing.
					if ("更多".equals(leimuList.get(position).getName())) {
						String title = tv_leimu.getText().toString();
						Intent intent = new Intent(Activity_Wandian.this,
								TypeInsertActivity.class);
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(leimuList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,Activity_LeiMu.class);
						intent.putExtra("id", leimuList.get(position).getId());
						intent.putExtra("title", leimuList.get(position).getName());
						startActivity(intent);
					}
				} else {
					ToastUtil.show(mContext, R.string.network_error);
				}
			}

		});
	}
	private void initMaiChange(View v) {
		grid_maichang = (GridviewForScrollView) v.findViewById(R.id.grid_maichang);
		maichangAdapter = new MaiChangAdapter(this);
		grid_maichang.setAdapter(maichangAdapter);
		grid_maichang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// The id-1000 tile opens ShopInsertActivity. A named cell opens
					// Activity_MaiChang with its id and name; blank padding cells are ignored.
					if (1000 == maichangList.get(position).getId()) {
						Intent intent = new Intent(Activity_Wandian.this,
								ShopInsertActivity.class);
						String title = tv_maichang.getText().toString();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(maichangList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,Activity_MaiChang.class);
						String title = maichangList.get(position).getName();
						long id = maichangList.get(position).getId();
						if(!"".equals(title))
						{
							intent.putExtra("title", title);
						}
						intent.putExtra("id", id);
						startActivity(intent);
					}
				} else {
					ToastUtil.show(mContext, R.string.network_error);
				}
			}
		});
	}
	
	private void initPinpai(View v) {
		grid_pinpai = (GridviewForScrollView) v.findViewById(R.id.grid_pinpai);
		pinpaiAdapter = new PinPaiAdapter(this);
		grid_pinpai.setAdapter(pinpaiAdapter);
		grid_pinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					// Same rules as the store grid, using BrandInsertActivity and Activity_PinPai.
					if (1000 == pinpaiList.get(position).getId()) {
						Intent intent = new Intent(Activity_Wandian.this,
								BrandInsertActivity.class);
						String title = tv_pingpai.getText().toString();
						if (!"".equals(title)) {
							intent.putExtra("title", title);
						}
						startActivity(intent);
					} else if (!"".equals(pinpaiList.get(position).getName())) {
						Intent intent = new Intent(Activity_Wandian.this,Activity_PinPai.class);
						String title = pinpaiList.get(position).getName();
						long id = pinpaiList.get(position).getId();
						if(!"".equals(title))
						{
							intent.putExtra("title", title);
						}
						intent.putExtra("id", id);
						startActivity(intent);
					}
				} else {
					ToastUtil.show(mContext, R.string.network_error);
				}
			}
		});
	}
	/**初始化横线*/
	private void InitImageView() {
		iv_leimu_line = (ImageView) findViewById(R.id.iv_leimu_line);
		iv_maichang_line = (ImageView) findViewById(R.id.iv_maichang_line);
		iv_pingpai_line = (ImageView) findViewById(R.id.iv_pingpai_line);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_line)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		// For example, screenW 1080 and bmpW 60 give offset (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bmpW) / 2;
	}
	
	/***
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * The pager page this tab title selects.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * With the numbers above, one = 150*2 + 60 = 360, a third of the screen, and two = 720.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -》 页卡2 偏移量1
		int two = one * 2;
		@Override
		public void onPageSelected(int position) {

			// Only the previous tab (currIndex) is greyed, so the code relies on currIndex
			// matching the page last shown. The selected tab then gets the t1 colour and the blue
			// line.
			switch (position) {
			case 0:
				if (currIndex == 1) {
					tv_maichang.setTextColor(getResources().getColor(R.color.t2));
					iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 2) {
					tv_pingpai.setTextColor(getResources().getColor(R.color.t2));
					iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				tv_leimu.setTextColor(getResources().getColor(R.color.t1));
				break;
			case 1:
				if (currIndex == 0) {
					tv_leimu.setTextColor(getResources().getColor(R.color.t2));
					iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 2) {
					tv_pingpai.setTextColor(getResources().getColor(R.color.t2));
					iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				tv_maichang.setTextColor(getResources().getColor(R.color.t1));
				iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				break;
			case 2:
				if (currIndex == 0) {
					tv_leimu.setTextColor(getResources().getColor(R.color.t2));
					iv_leimu_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				} else if (currIndex == 1) {
					tv_maichang.setTextColor(getResources().getColor(R.color.t2));
					iv_maichang_line.setImageDrawable(getResources().getDrawable(R.drawable.point_gray_line));
				}
				tv_pingpai.setTextColor(getResources().getColor(R.color.t1));
				iv_pingpai_line.setImageDrawable(getResources().getDrawable(R.drawable.point_blue_line));
				break;
			default:
				break;
			}
			currIndex = position;
		}
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * Serves the three fixed tab pages. instantiateItem adds the page's view at child index 0, and
	 * destroyItem removes it again.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	/**轮播*/
	private ArrayList<View> pageViews;
	private ImageView[] points;
	private int currentIndex;
	
	/**
	 * Builds one dot per banner item. The tag of each dot holds its index, and the disabled dot
	 * marks the current page. The early return covers calls made before any banner data has
	 * arrived.
	 */
	private void initPoint() {
		if(homeA == null) return;
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_point);
		linearLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		// The array size follows homeA. setCurDot checks positions against the same list, so the
		// array and the banners must come from the same homeA.
		points = new ImageView[homeA.getList().size()];
		for (int i = 0; i < homeA.getList().size(); i++)
		{
			ImageView imgView = new ImageView(this);
			params.setMargins(10, 0, 10, 15);
			imgView.setLayoutParams(params);
			imgView.setEnabled(true);
			imgView.setBackgroundResource(R.drawable.select_point);
			imgView.setOnClickListener(new pointListener());
			imgView.setTag(i);
			points[i] = imgView;
			linearLayout.addView(imgView);
		}
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}

	/**
	 * Positions outside the banner list are ignored.
	 */
	private void setCurView(int position) {
		if (position < 0 || position >= homeA.getList().size()) {
			return;
		}
		gallery.setCurrentItem(position);
	}

	// 设置当前的指示点
	private void setCurDot(int positon) {
		// Out-of-range positions and the dot already current are ignored. Otherwise the new dot is
		// disabled and the old one enabled, which swaps the select_point states.
		if (positon < 0 || positon > homeA.getList().size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	private class pointListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The index stored by initPoint drives both the pager and the dots.
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);
		}
	}
	
		/**
		 * Keeps the dots in step with swipes by passing the selected page to setCurDot.
		 */
		private class PageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int position) {
				// 设置底部小点选中状态
				setCurDot(position);

			}
		}
	

	/***
	 * 数据适配器
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages are never removed here, so instantiateItem detaches a view before adding it.
		 * Adding a view that already has a parent would throw.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		/**
		 * Returns null when there are no page views yet. Otherwise the cached view is re-attached
		 * and returned as the page key that isViewFromObject compares.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
		    if(pageViews==null){
		        return null;
		    }else{
		        try{
		            ((ViewPager) container).removeView(pageViews.get(position));
		            ((ViewPager) container).addView(pageViews.get(position));
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		        return pageViews.get(position);
		    }
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {

		}
		@Override
		public void finishUpdate(View container) {

		}
	}
	
	/** 超值惊喜数据适配器 */
	class JX_GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return jx_pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		/**
		 * Same detach-then-add rule as the banner adapter; an empty or null page list yields null.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
		    if(jx_pageViews != null && jx_pageViews.size() != 0){
		        try{
		            ((ViewPager) container).removeView(jx_pageViews.get(position));
		            ((ViewPager) container).addView(jx_pageViews.get(position));
		        }catch(Exception e){
		            e.printStackTrace();
		        }
		        return jx_pageViews.get(position);
		    }else{
		        return null;
		    }
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {

		}
		@Override
		public void finishUpdate(View container) {

		}
	}
	
	/** 检查版本更新 */
	private void dynamicMessageUpdateApp() {
		// Runs alongside the home request. An update dialog appears only when the server reports a
		// higher version code than the installed one.
		new Thread() {

			@Override
			public void run() {
				ApiUtil.c.system.version(2, new ApiCallBack<CheckVersionBack>() {

					@Override
					public Handler getHandler() {

						return handler;
					}

					@Override
					public void callback(
							ApiBack<CheckVersionBack> response) {
						ApiBackStatus apiBackStatus = response
								.getStatus();
						// Requires both a status of HTTP_OK and a non-null body; any other
						// response is ignored without notice.
						if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK && response.getBack() != null) {
							CheckVersionBack back = response.getBack();
							httpUrl = back.getVersionUrl();
							int version = getVersionCode();
								// The progress dialog is closed before the download dialog opens,
								// so the two do not stack.
								if (version < back
										.getVersionCode()) {
									cancelProgressDialog();
									downFile.showDialog(httpUrl);
							}
						}
					}
				});
			}
		}.start();
	}

	private String httpUrl;

	/**
	 * 得到当前版本号
	 * 
	 */
	private int getVersionCode() {
		// Returns the installed versionCode. If the package lookup fails it returns 0, so any
		// positive server version then opens the update dialog.
		int versionCode = 0;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	class Holder {
		public ImageView ivIcon;
	}
	
}
