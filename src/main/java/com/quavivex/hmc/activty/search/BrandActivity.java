/*
 * Shows recommended brands as a grid of images fetched from the API, and leaves the screen through
 * IntentUtil.exitMianActivity on the back button or on a rightward fling. onCreate reads screen
 * metrics from the "softinfo" preferences, wires pull-to-refresh, attaches an empty adapter and,
 * if the network is available, starts a fetch on a background thread. A successful reply replaces
 * list and posts what 0 to handler, which wraps list in a new DoubleAdapter and closes the dialog
 * and the header indicator. Any other status posts what 10 with the status text to handlers.
 * Tapping a brand opens ProductlistActivity for that brand.
 */
package com.quavivex.hmc.activty.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.RecommendBrandBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseActivity implements View.OnTouchListener, GestureDetector.OnGestureListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Activity activity;
	private GridView listView;
	private DisplayImageOptions options;
	private float density ;
	private String device;
	PullToRefreshView  mPullToRefreshView;
	private Context mContext;
	private float widthPixels;
	/**
	 * Written by the API callback and read by handler. The callback swaps in the returned list
	 * object, so only adapters built after that point see the new rows.
	 */
	private List<RecommendBrandBack>  list=new ArrayList<RecommendBrandBack>();
	
	
	
	// 滑动手势的最小距离与速度
	private static final int FLING_MIN_DISTANCE = 120;
	/**
	 * onFling compares the distance against X positions in pixels, and this velocity against the
	 * horizontal fling velocity the detector reports.
	 */
	private static final int FLING_MIN_VELOCITY = 200;
	
	/**
	 * A new adapter is built for each what 0 message because the callback replaced list with a
	 * different object. The adapter attached earlier would still hold the old, cleared list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DoubleAdapter doubleAdapter=new DoubleAdapter(mContext, list);
				listView.setAdapter(doubleAdapter);
				doubleAdapter.notifyDataSetChanged();
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			}
		}
	};
	/**
	 * Receives the grid's touches through onTouch. Of this activity's gesture callbacks, only
	 * onFling acts.
	 */
	GestureDetector mygesture = new GestureDetector(this); 
	
	/**
	 * Case 10 expects a String in obj. It ends a header refresh; a toast is shown only when that
	 * text is not the empty string.
	 */
	Handler handlers = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case 10:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				String message=(String) msg.obj;
				if(!"".equals(message)){
					Toast.makeText(BrandActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Returning false lets the Handler also call its own handleMessage, which is not
			// overridden here, so case 10 is the whole response.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_brand);
		mContext = this;
		activity=this;
		// These values are only read here, not computed. When a key is absent, density and
		// widthPixels fall back to 0, which makes the image size suffix in getView 0x0.
		SharedPreferences sp = this.getSharedPreferences("softinfo",
				Context.MODE_PRIVATE);
		widthPixels = sp.getFloat("widthPixels", 0);
		density = sp.getFloat("density", 0);
		device = sp.getString("device", "");
		initImageLoader();
		listView = (GridView) findViewById(R.id.listview);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		Button showLeft = (Button) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtil.exitMianActivity(activity);
			}
		});

		// The dialog opened here is closed on every path: after the fetch by handler case 0 or
		// handlers case 10, or directly below when offline.
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(this)) {
			recommendedBrandList();
		} else {
			cancelProgressDialog();
			Toast.makeText(this, R.string._CHECKNETWORK,
					Toast.LENGTH_SHORT).show();
		}
		 // Runs while the fetch is still in flight, so the grid gets an adapter over the current,
		 // empty list. doubleAdapter is null on this first call, so the first branch is taken.
		 init();
		listView.setOnTouchListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		if (doubleAdapter == null) {
			doubleAdapter = new DoubleAdapter(mContext, list);
			listView.setAdapter(doubleAdapter);
		} else {
			doubleAdapter.notifyDataSetChanged();
		}
	}
	private void initImageLoader(){
		 options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_goods_headimage).
					showImageOnFail(R.drawable.default_goods_headimage).cacheInMemory(false).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
					.build();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void recommendedBrandList() {

		new Thread() {
			public void run() {
				// Sends one request with arguments 0 and 100. Nothing asks for further rows, since
				// onFooterRefresh only closes its indicator.
				ApiUtil.c.theme.recommendedBrandList(0, 100,
						new ApiCallBack<ListBack<RecommendBrandBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListBack<RecommendBrandBack>> response) {
								// Only HTTP 200 counts as success. Any other code, other 2xx codes
								// included, goes to the error branch with the status message.
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									// Empties the list object the current adapter holds. The field
									// is then pointed at the returned list, which handler case 0
									// wraps in a new adapter.
									list.clear();
									ListBack<RecommendBrandBack> back = response.getBack();
									list=back.getList();
									Message msg=new Message();
									msg.what=0;
									handler.sendMessage(msg);
								}else{
									mPullToRefreshView.onFooterRefreshComplete(0);
									Message msg=new Message();
									msg.what=10;
									msg.obj=response.getStatus().getMessage();
									handlers.sendMessage(msg);
								}
							}
						});
			}
		}.start();

	}
	
	

	
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		//左右滑动
		if(e1 != null & e2 != null){
			 // 向左滑动
						if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						
							
						}
						// 向右滑动
						else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
								&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
							IntentUtil.exitMianActivity(activity);
						}
		}
		
		// onDown, onScroll and onSingleTapUp also return false, so the detector reports every
		// event as unhandled and the grid keeps scrolling and clicking normally.
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent arg0) {

	}
	
	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
			float arg2, float arg3) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}
	
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return this.mygesture.onTouchEvent(arg1);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 1000 ms before checking the network. When offline it posts the check-network text
		// to handlers case 10, so the dialog and the header indicator close just as they do on an
		// API failure.
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(BrandActivity.this)) {
					recommendedBrandList();
				} else {
					handlers.obtainMessage(10, getString(R.string._CHECKNETWORK)).sendToTarget();
				}
			}
		}, 1000);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer indicator at once; no further page is loaded.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	
	
	/**
	 * Set only by init(). Handler case 0 builds its own local adapter, so this field keeps the
	 * first, empty one.
	 */
	DoubleAdapter doubleAdapter;
	class DoubleAdapter extends BaseAdapter {
		private List<RecommendBrandBack> list=new ArrayList<RecommendBrandBack>();
		private Context context;
		public DoubleAdapter(Context context,List<RecommendBrandBack> list) {
			this.context = context;
			this.list=list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.brand_item, null);
				hodler.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			
			 // The icon is requested at 90 by 60 dp converted to pixels, with the size appended to
			 // the icon URL. Density 2.0 gives "_180x120.jpg".
			 int widght = (int)(90 * density);
			 int height = (int)(60 * density);
			 KApplication.getInstance().imageLoader().displayImage(list.get(position).getBrandIcon()+"_"+widght+"x"+height+".jpg", hodler.iv_image, options);
			 // The click listener reads the brand back from this tag, so a recycled view always
			 // opens the brand it currently shows. The listener is replaced on each bind.
			 hodler.iv_image.setTag(list.get(position));
			 hodler.iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RecommendBrandBack brand=(RecommendBrandBack)v.getTag();
					Intent intent = new Intent(context, ProductlistActivity.class);
					intent.putExtra("name", brand.getBrandName());
					intent.putExtra("keyword", Type.BRAND);
					intent.putExtra("classId", brand.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHodler {
			ImageView iv_image;
			TextView tv_name;
			TextView tv_price;
			TextView tv_oldprice;
		}
	}
	
}
