/*
 * Shows a paged list of recommended stores near the user's position, with pull-to-refresh at the
 * top and bottom. onCreate reads the saved settings and the title, then initlocation either reuses
 * the location stored in the application or asks the AMap provider for a fresh fix. A usable
 * location leads to updateData, which loads the first page of 20. Worker threads call
 * recommendStoreList and send handler what=0 on success or what=1 with an error text. The handler
 * closes the progress dialog, ends both refresh states, and creates or refreshes MyAdapter, which
 * reads the shared home_list directly. Tapping a row opens its HTML page; tapping the row's inner
 * layout opens a route to the store.
 */
package com.quavivex.hmc.activty.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.home.HomeStoreBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.service.Service_Location;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.TimeUtil;
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class Activity_TuiJian_More extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AMapLocationListener,Runnable{
	
	ListView tuijian_listview;
	MyAdapter mAdapter;
	KApplication application;
	private SharedPreferences sp;
	PullToRefreshView mPullToRefreshView;
	private Context mContext;
	TextView tv_title;
	ImageView img_left;
	DisplayImageOptions options;
	 /**
	  * Read from preferences with a default of 0, so width and height stay 0 until a density has
	  * been saved.
	  */
	 private float density;
	int width;
	int height;
	//起始位置
	 int start=0;
    //分页数量
	 int limit=20;
	 /**
	  * Null until the first successful response. updateData replaces it and loadMore appends to
	  * it; the adapter and the click handlers read it in place.
	  */
	 List<HomeStoreBack> home_list;
	 String title;
	 Service_Location loc;
	 double lat;
	 double lon;
	 /**
	  * Cleared by activate and set by the first non-null AMap fix; run() uses null here to tell
	  * that the timeout passed with no fix.
	  */
	 private AMapLocation aMapLocation;// 用于判断定位超时
	 private LocationManagerProxy aMapLocManager = null;
	 private Handler map_handler = new Handler();
	 /**
	  * Taken from preferences, or from TelephonyManager when the stored value is empty.
	  */
	 private String device;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuijian_more);
		mContext=this;
		init();
		findView();
		getData();
		// The dialog is opened before the location step; the handler closes it, or it is closed at
		// once here when there is no network.
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			initlocation();
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}
	private void init(){
		sp=getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device=sp.getString("device","");
		density=sp.getFloat("density", 0.00f);
		if("".equals(device)||device==null){
			TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE); 
			 device = TelephonyMgr.getDeviceId();  
		}
		// With density 2.0 this gives width 280 and height 200.
		width=(int)(140*density);
		height=(int)(100*density);
	}
	private void findView(){
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.tuijian_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		tuijian_listview=(ListView)findViewById(R.id.tuijian_listview);
		tuijian_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// isFastDoubleClick filters out repeated taps. Rows whose id is 0 open nothing,
				// and the row's htmlUrl is passed as "path", which Activity_TuijianforWeb loads.
				if (!CommonUtils.isFastDoubleClick()) {
					if(NetWorkUtil.isNetworkAvailable(mContext)){
					if(home_list!=null){
					if(0l!=home_list.get(position).getId()){
					Intent intent=new Intent(mContext,Activity_TuijianforWeb.class);
					intent.putExtra("path", home_list.get(position).getHtmlUrl());
					mContext.startActivity(intent);
					}
					}
					}else{
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
				}
		});
		tv_title=(TextView)findViewById(R.id.title);
		img_left=(ImageView)findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
	}
	private void getData(){
		// The title comes from the launching intent; any exception is swallowed, so the layout's
		// own title text stays.
		try {
			title=this.getIntent().getStringExtra("title");
			if(!"".equals(title)){
			tv_title.setText(title);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Requests limit rows starting at the offset start, using the current lat and lon. If no list
	 * exists yet, the page becomes the list; otherwise its rows are appended and a null page adds
	 * nothing.
	 */
	private void loadMore(final int start) {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.recommendStoreList(lon,
						lat, start, limit,
						new ApiCallBack<ListBack<HomeStoreBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<HomeStoreBack>> response) {
								ApiBackStatus apiBackStatus = response
										.getStatus();
								if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
									ListBack<HomeStoreBack> back = response
											.getBack();
									if (home_list == null) {
										home_list = back.getList();
									} else {
										if (back.getList() != null) {
											home_list.addAll(back.getList());
										}
									}
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = apiBackStatus.getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}

		}.start();
	}
	/**
	 * Always requests offset 0 and replaces home_list with that page, so a pull from the top drops
	 * any rows that were paged in earlier.
	 */
	private void updateData() {
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.recommendStoreList(lon, 
						lat, 0, limit,
						new ApiCallBack<ListBack<HomeStoreBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<HomeStoreBack>> response) {
								ApiBackStatus apiBackStatus = response
										.getStatus();
								if (apiBackStatus.getHttpCode() == HttpURLConnection.HTTP_OK) {
									ListBack<HomeStoreBack> back = response
											.getBack();
									home_list = back.getList();
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = apiBackStatus.getMessage();
									handler.sendMessage(msg);
								}
							}

						});
			}
		}.start();
	}
	/**
	 * what=0 builds the adapter on the first successful load and then notifies it. what=1 shows
	 * msg.obj as a toast unless it is an empty string. Both cases close the dialog and end both
	 * refresh states.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if(mAdapter==null){
					mAdapter=new MyAdapter(mContext);
					tuijian_listview.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 1:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				String message=(String)msg.obj;
				if(!"".equals(message)){
					ToastUtil.show(mContext, message);
				}
				break;
			}
			
			return false;
		}
	});
	/**
	 * Reads home_list from the activity rather than keeping its own copy. The constructor builds
	 * option_maichang, so the image options exist before getView first runs.
	 */
	class MyAdapter extends BaseAdapter{
		LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			initMaiChangOptions();
		}
		@Override
		public int getCount() {
			return home_list == null ? 0 : home_list.size();
		}
		@Override
		public Object getItem(int position) {
			return home_list == null ? null : home_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder mHodler = null;
			// Inflated rows keep their views in a MyHolder tag, so a recycled convertView skips
			// the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_maichang, null);
				mHodler = new MyHolder();
				mHodler.img_logo=(ImageView)convertView.findViewById(R.id.img_logo);
				mHodler.title = (TextView)convertView.findViewById(R.id.title);
				mHodler.content=(TextView)convertView.findViewById(R.id.content);
				mHodler.time=(TextView)convertView.findViewById(R.id.time);
				mHodler.distance=(TextView)convertView.findViewById(R.id.distance);
				mHodler.rel_1=(LinearLayout)convertView.findViewById(R.id.rel_1);
				convertView.setTag(mHodler);
			}else {
				mHodler = (MyHolder) convertView.getTag();
			}
			
			HomeStoreBack info=home_list.get(position);
			if("".equals(info.getName())){
			    mHodler.title.setText("");
			}else{
				mHodler.title.setText(info.getName());
			}
			if("".equals(info.getThemeTitle())){
				mHodler.content.setText("");
			}else{
				mHodler.content.setText(info.getThemeTitle());
			}
				mHodler.distance.setText(info.getDistance());
			// The time line is set only when both the start time and the end time are present, and
			// it is written as "start-end".
			if(info.getStartTime()!=null&&info.getEndTime()!=null){
		    mHodler.time.setText(info.getStartTime()+"-"+info.getEndTime());
				}
			// The store is stored as the view's tag, so the click listener reads the store of the
			// row that was tapped.
			mHodler.rel_1.setTag(info);
			mHodler.rel_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetWorkUtil.isNetworkAvailable(mContext)){
					HomeStoreBack store=(HomeStoreBack)v.getTag();
					Intent intent = new Intent(mContext,
							RouteActivity1.class);
					intent.putExtra("tolatitude", store.getLat());
					intent.putExtra("tolongitude",
							store.getLon());
					startActivity(intent);
					}else{
						Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
					}
				}
			});
			// A non-empty logo first shows the built-in placeholder, then loads a sized file: a
			// logo "abc" becomes "abc_170x100.jpg".
			if (!"".equals(info.getLogo())) {
				mHodler.img_logo.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_base));
				KApplication
						.getInstance()
						.imageLoader()
						.displayImage(
								info.getLogo() + "_" + 170 + "x"
										+ 100 + ".jpg", mHodler.img_logo, option_maichang);
			}
			return convertView;
		}
		class MyHolder {
			TextView title;
			ImageView img_logo;
			TextView time;
			TextView distance;
			TextView content;
			LinearLayout rel_1;
		}
		
	}
	/**
	 * After one second, fetches the next page at offset = current size, at the place the list was
	 * loaded for. With 20 rows loaded, the request starts at 20. While no list has loaded,
	 * initlocation loads the first page instead.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(NetWorkUtil.isNetworkAvailable(mContext)){
				if(home_list == null){
				initlocation();
				}else{
				loadMore(home_list.size());
				}
				}else{
					// The offline branch ends the footer state here, and the what=1 message also
					// closes the progress dialog.
					mPullToRefreshView.onFooterRefreshComplete();
					Message msg=new Message();
					msg.obj=getString(R.string._CHECKNETWORK);
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}, 1000);
	}
	/**
	 * After one second, re-runs initlocation. A refresh may therefore reuse the stored location or
	 * wait for a new fix, and it then reloads the list from offset 0.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(NetWorkUtil.isNetworkAvailable(mContext)){
				initlocation();
				}else{
					Message msg=new Message();
					msg.obj=getString(R.string._CHECKNETWORK);
					msg.what=1;
					handler.sendMessage(msg);
				}
			}
		}, 1000);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_left:
			finish();
			break;
		}
	}
	/**
	 * Static, so it is shared across instances and rebuilt each time an adapter is created. Memory
	 * caching is off, disc caching is on, and corners are rounded with a radius of 2.
	 */
	private static DisplayImageOptions option_maichang;
	private void initMaiChangOptions() {
		option_maichang = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_1)
				.showImageOnFail(R.drawable.logo_1).cacheInMemory(false)
				.cacheOnDisc(true).handler(new Handler())
				.displayer(new RoundedBitmapDisplayer(2)).build();
	}
	/**
	 * A new Service_Location judges whether the stored fix time is still usable. If it is, the
	 * stored lat and lng strings are parsed and the list is loaded at once. If it is not, or
	 * nothing is stored, a new AMap fix is requested.
	 */
	private void initlocation(){
		loc=new Service_Location();
		if(getInstance()!=null&&getInstance().getLocationInfo()!=null){
		if(loc.startWork(getInstance().getLocationInfo().getTime().trim())){
		lat=Double.parseDouble(getInstance().getLocationInfo().getLat());
		lon=Double.parseDouble(getInstance().getLocationInfo().getLng());
		updateData();
		}else{
			activate();
		}
		}else{
			activate();
		}
	}
	/**
	 * Only the AMap overload below does any work.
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
	 * Records the fix so that the timeout in run() does nothing. When extras are present, it saves
	 * a LocationInfo stamped with the current time for later reuse by initlocation and loads the
	 * list. Either way, updates stop after the first non-null fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (null != location) {
			aMapLocation = location;
			lat=location.getLatitude();
			lon=location.getLongitude();
			Bundle locBundle = location.getExtras();
			if (null != locBundle) {
				String desc = locBundle.getString("desc");
				LocationInfo info=new LocationInfo();
				info.setDesc(desc);
				info.setLat(String.valueOf(lat));
				info.setLng(String.valueOf(lon));
				info.setTime(TimeUtil.getDate());
				getInstance().setLocationInfo(info);
				updateData();
			}
			stopLocation();
		}
	}
	/**
	 * Requests "lbs" updates every 2000 ms or 10 m, and schedules run() as a 12-second timeout
	 * for this request's fix.
	 */
	private void activate() {
		aMapLocation = null;
		aMapLocManager = LocationManagerProxy.getInstance(this);
		aMapLocManager.requestLocationUpdates("lbs",
				2000, 10, this);
		map_handler.postDelayed(this, 12 * 1000);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends location updates whenever the screen is paused.
		stopLocation();
	}
	/**
	 * Null-safe, and it clears the reference so that a second call does nothing.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}
	/**
	 * Timeout from activate: while no fix has come (aMapLocation is null), stops updates and ends
	 * the wait with a notice.
	 */
	@Override
	public void run() {
		if (aMapLocation == null) {
			stopLocation();
			Message msg=new Message();
			msg.obj="没有获取到位置信息";
			msg.what=1;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Fetches the KApplication once and keeps it for later calls.
	 */
	private KApplication getInstance(){
		if(application==null){
			application=KApplication.getInstance();
		}
		return application;
	}
}
