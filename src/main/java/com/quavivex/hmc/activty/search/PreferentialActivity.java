/*
 * Shows a pull-to-refresh list of time-limited offers near the user's position. On create it
 * either reuses a location stored on the application object or asks the AMap location service for
 * one, with a 12-second timeout. Once coordinates are known it fetches a page of offers on a
 * background thread. The API callback writes into the shared list and posts a message to handler,
 * which rebuilds the adapter and closes the progress dialog or shows an error. Header refresh
 * reloads from offset 0, and footer refresh appends from the current item count.
 */
package com.quavivex.hmc.activty.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apic.back.home.HomeLimitOnSaleBack;
import com.obmemex.android.apic.back.home.TimePreferentBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.service.Service_Location;
import com.quavivex.hmc.utils.ApiUtil;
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
import com.quavivex.hmc.widget.ListViewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements both refresh callbacks and the AMap listener, and is itself the Runnable that
 * map_handler runs as the location timeout.
 */
@SuppressLint("HandlerLeak")
public class PreferentialActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AMapLocationListener,Runnable{

	PullToRefreshView mPullToRefreshView;
	ListViewForScrollView mListView;
	private Context mContext;
	
	MyAdapter adapter;
	/**
	 * Built in init() and read by MyAdapter when it loads each row image, so init() must run
	 * before any row is drawn.
	 */
	private static DisplayImageOptions options;
	
	KApplication application;
	Service_Location loc;
	
	/**
	 * Starts empty, so getCount() is 0 before the first response arrives. A first-page response
	 * replaces this reference, and later pages are appended to it.
	 */
	private List<HomeLimitOnSaleBack> list = new ArrayList<HomeLimitOnSaleBack>();
	//高德定位
	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Created when the activity is constructed, and only used to schedule the 12-second location
	 * timeout in activate().
	 */
	private Handler map_handler = new Handler();
	/**
	 * Screen density read from preferences, defaulting to 0 when absent. MyAdapter multiplies it
	 * by 70 to build the image size.
	 */
	private float density;
	Random random=new Random();
	SharedPreferences sp;
	/**
	 * Longitude and latitude stay 0 until a cached or fresh location is known; every page request
	 * sends these values.
	 */
	double lon=0;
	double lat=0;
	/**
	 * Page size passed with every request.
	 */
	int limit=10;
	/**
	 * The offset of this screen; each new screen starts at 0 for the first page, requested from
	 * initLocation and onLocationChanged.
	 */
	int start = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_preferntial);
		mContext = this;
		init();
		findView();
		// The dialog is closed by handler on success or failure, by run() on timeout, or right
		// here when there is no network.
		showProgressDialog("","请稍候...");
		
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			initLocation();
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	private void init() {
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_goods_headimage)
		.showImageOnFail(R.drawable.default_goods_headimage)
		.cacheInMemory(false).cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		//密度
		sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		density=sp.getFloat("density", 0);
	}
	private void findView() {
		mListView=(ListViewForScrollView)findViewById(R.id.mListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					Intent intent=new Intent(mContext, CommodityDetailsActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("title", list.get(position).getShortName());
					startActivity(intent);
				} catch (Exception e) {
					
				}
			}
		});
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.prefer_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		ImageView  showLeft=(ImageView)findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	private void initLocation() {
		// Service_Location is created once and reused; its startWork result decides whether the
		// cached fix is used.
		if (loc==null) {
			loc=new Service_Location();
		}

		// No stored location means a fresh fix is requested. A stored one is used only when
		// startWork accepts its timestamp; otherwise a fresh fix is also requested.
		if (getInstance()==null || getInstance().getLocationInfo() == null) {
			activate();
		}else {
			if (!loc.startWork(getInstance().getLocationInfo().getTime())) {
				activate();
			}else{
				lat = Double.parseDouble(getInstance().getLocationInfo().getLat());
				lon = Double.parseDouble(getInstance().getLocationInfo().getLng());
				timePreferentList(lon, lat, start);
			}
		}
	}
	/**
	 * Runs the call off the UI thread. The parameters are final copies, so later changes to the
	 * start field do not affect this request.
	 */
	private void timePreferentList(final double lon,final double lat,final int start) {
		new Thread(){
			public void run() {
				ApiUtil.c.theme.timePreferentList(lon, lat, start, limit, new ApiCallBack<TimePreferentBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(ApiBack<TimePreferentBack> response) {
						ApiBackStatus status = response.getStatus();
						if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
							// The merge depends on the start value sent: 0 replaces the list with
							// the new page, and any other offset appends the new items to the
							// current ones.
							if(PreferentialActivity.this.list == null){
								PreferentialActivity.this.list = response.getBack().getList();
							
							}else {
								if (start==0) {
									PreferentialActivity.this.list.clear();
									PreferentialActivity.this.list = response.getBack().getList();
								} else {
									PreferentialActivity.this.list.addAll(response.getBack().getList());
								}
							}
							// what 0 tells handler to rebind the list; what 2 carries the server's
							// status message as obj.
							Message msg=new Message();
							msg.what=0;
							handler.sendMessage(msg);
						}else {
							 Message msg=new Message();
							 msg.what=2;
							 msg.obj=response.getStatus().getMessage();
							 handler.sendMessage(msg);
						}
						
					}
					
				});
			};
		}.start();
	}
	
	
	/**
	 * Receives results from the API callback and the location timeout; both cases end any refresh
	 * animation and close the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 加载数据
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A new adapter is set on every successful load instead of notifying the old one.
				// Because the adapter reads the outer list field, it always sees the current list.
				adapter = new MyAdapter(mContext);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				cancelProgressDialog();
				break;
			}
			case 2:{
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelProgressDialog();
				String string = (String) msg.obj;
				// An empty message shows no toast, so only non-empty server or timeout text
				// reaches the user.
				if (!"".equals(string)) {
				  ToastUtil.show(mContext,string);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	
	private void setStrikeThrough(TextView  textView ) {
		//代码写入删除线;
		textView.getPaint().setAntiAlias(true);// 抗锯齿
		// Replaces the paint flags with exactly strike-through plus anti-aliasing, which is why
		// anti-aliasing is included again here.
		textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG 
		| Paint.ANTI_ALIAS_FLAG); 
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The short 10 ms post lets the pull gesture finish before the dialog and request start.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("","请稍候...");
			    if (NetWorkUtil.isNetworkAvailable(mContext)) {
			    	// The request offset is the current item count. For example, with 10 items
			    	// start becomes 9 and the request asks from offset 10; since that offset is
			    	// not 0, the callback appends the results.
			    	start = list.size()-1;
			    	timePreferentList(lon, lat, list.size());
			    }else {
			    	mPullToRefreshView.onFooterRefreshComplete();
			    	ToastUtil.show(mContext,R.string._CHECKNETWORK);
			    	cancelProgressDialog();
			    }
			}
		}, 10);
		
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showProgressDialog("","请稍候...");
			    if (NetWorkUtil.isNetworkAvailable(mContext)) {
			    	// Resetting to 0 makes the callback replace the list rather than append to it.
			    	start = 0;
			    	timePreferentList(lon, lat, start);
			    }else {
			    	mPullToRefreshView.onHeaderRefreshComplete();
			    	ToastUtil.show(mContext,R.string._CHECKNETWORK);
			    	cancelProgressDialog();
			    }
			}
		}, 10);
	}
	
	/**************************高德定位******************************/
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
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null location is ignored, so the timeout in run() can still fire.
		if (location!=null) {
			aMapLocation = location;
			lat = location.getLatitude();
			lon = location.getLongitude();
			Bundle locBundle = location.getExtras();
			// A list request is made and the fix is cached only when the fix carries extras.
			// Updates are stopped either way, so only one fix is handled.
			if (locBundle != null) {
				String desc = locBundle.getString("desc");
				LocationInfo info=new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(lat));
				info.setLng(String.valueOf(lon));
				// The timestamp saved here is what initLocation later passes to startWork to
				// decide whether the cached fix can be reused.
				info.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(info);
				timePreferentList(lon, lat, start);
			}
			stopLocation();
		}
	}
	private void activate() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// Asks for updates on the "lbs" provider at most every 2000 ms or 10 of distance, with
		// this activity as the listener.
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// After 12 s, run() stops the updates while aMapLocation is null, so location is not left
		// running without a result, and ends the wait with a notice.
		map_handler.postDelayed(this, 12000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops location updates whenever the screen leaves the foreground, so a pending request
		// does not keep running in the background.
		stopLocation();
	}
	@Override
	public void run() {
		// Fires 12 s after activate(). If a fix already arrived, nothing happens; otherwise it
		// posts a what 2 failure so the dialog closes and the user gets a notice.
		if (aMapLocation == null) {
			stopLocation();
			Message msg=new Message();
			msg.what=2;
			msg.obj="没有获取到位置信息";
			handler.sendMessage(msg);
		}
	}
	private void stopLocation() {
		// The null check and reset make repeated calls harmless, for example from both
		// onLocationChanged and onPause.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	 /**
	  * Caches the application singleton on first use.
	  */
	 private KApplication getInstance() {
			if (application==null) {
				application=KApplication.getInstance();
			}
			return application;
		}
	 //适配器
	private class MyAdapter extends BaseAdapter{

		
		private Context mContext;
		int widght=0;
		int height=0;
		
		public MyAdapter(Context mContext) {
			// The image edge in pixels is density × 70, truncated. For example, density 2.0 gives
			// 140, so the URL gets the suffix "_140x140.jpg"; a missing density gives "_0x0.jpg".
			widght=(int) (density * 70);
			height=(int) (density * 70);
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once when a row is inflated, then
			// fetched from the tag when the row is recycled.
			if (convertView==null) {
				holder = new MyHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.preferential_item, null);
				holder.d_image_1=(ImageView) convertView.findViewById(R.id.d_image_1);
				holder.d_text_3=(TextView) convertView.findViewById(R.id.d_text_3);
				holder.d_text_5=(TextView) convertView.findViewById(R.id.d_text_5);
				holder.d_text_6=(TextView) convertView.findViewById(R.id.d_text_6);
				holder.relat_addr=(RelativeLayout) convertView.findViewById(R.id.relat_addr);
				holder.tv_addr=(TextView) convertView.findViewById(R.id.tv_addr);
				holder.d_text_time_a=(CustomDigitalClock) convertView.findViewById(R.id.d_text_time_a);
				holder.d_text_time_2=(CustomDigitalClock2)convertView.findViewById(R.id.d_text_time_2) ;
				holder.d_text_time_3=(CustomDigitalClock3)convertView.findViewById(R.id.d_text_time_3) ;
				holder.d_text_time_4=(CustomDigitalClock4)convertView.findViewById(R.id.d_text_time_4) ;
				holder.d_text_time_5=(CustomDigitalClock5)convertView.findViewById(R.id.d_text_time_5) ;
				holder.d_text_time_6=(CustomDigitalClock6)convertView.findViewById(R.id.d_text_time_6) ;
				holder.d_text_time_7=(CustomDigitalClock7)convertView.findViewById(R.id.d_text_time_7) ;
				convertView.setTag(holder);
			}else {
				holder = (MyHolder) convertView.getTag();
			}
			HomeLimitOnSaleBack info=list.get(position);
			// The image is loaded only for a non-empty, non-null URL; otherwise the row keeps what
			// the image view already shows.
			if (!"".equals(info.getImage()) && info.getImage() != null) {
				KApplication.getInstance().imageLoader().displayImage(info.getImage()+"_"+
						widght+"x"+height+".jpg", holder.d_image_1, options);
			}
			if (!"".equals(info.getShortName())) {
				holder.d_text_3.setText(info.getShortName());
			}
			if (!"".equals(info.getSalePrice())) {
				holder.d_text_5.setText("￥"+info.getSalePrice());
			}
			if (!"".equals(info.getOriginalPrice())) {
				holder.d_text_6.setText("￥"+info.getOriginalPrice());
				setStrikeThrough(holder.d_text_6);
			}
			if (!"".equals(info.getDistance())) {
				holder.tv_addr.setText(info.getDistance());
			}
			// Remaining seconds become an absolute end time in milliseconds. For example, 90 s
			// gives now + 90000, and all seven clocks receive the same end time. When the value is
			// 0 or less, no end time is set.
			long d_text_time=info.getRemainingSecond();
			if (d_text_time>0) {
				holder.d_text_time_a.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_2.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_3.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_4.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_5.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_6.setEndTime(System.currentTimeMillis()+d_text_time*1000);
				holder.d_text_time_7.setEndTime(System.currentTimeMillis()+d_text_time*1000);
			}
			
			// The item is stored on the view, so the listener reads the row's current item even
			// after the view is recycled for another position.
			holder.relat_addr.setTag(info);
			holder.relat_addr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						HomeLimitOnSaleBack info=(HomeLimitOnSaleBack) v.getTag();
						Intent intent=new Intent(mContext, RouteActivity1.class);
						intent.putExtra("tolatitude", info.getLat());
						intent.putExtra("tolongitude", info.getLon());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}
		/**
		 * One holder field is shared by the adapter; getView reassigns it for every row before
		 * using it.
		 */
		MyHolder holder;
		/**
		 * Holds the row's image, text, address and clock views so getView can fill them without
		 * searching again.
		 */
		private class MyHolder {
			ImageView d_image_1;
			TextView d_text_3,d_text_5,d_text_6;
			RelativeLayout relat_addr;
			TextView tv_addr;
			private CustomDigitalClock  d_text_time_a;
			private CustomDigitalClock2  d_text_time_2;
			private CustomDigitalClock3  d_text_time_3;
			private CustomDigitalClock4  d_text_time_4;
			private CustomDigitalClock5  d_text_time_5;
			private CustomDigitalClock6  d_text_time_6;
			private CustomDigitalClock7  d_text_time_7;
		}
		
	}
}
