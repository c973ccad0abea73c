/*
 * Shows the stores for the zone id passed in the launching intent as a grid of logos, each opening
 * that store's product list. zoneStoreList fetches the first 20 stores on a background thread. Its
 * callback replaces the list field and sends message 0, and the handler then binds a new adapter
 * to that list, closes the progress dialog and ends the pull-down refresh. Pulling down repeats
 * the fetch after one second, while pulling up only completes the footer. A rightward fling across
 * the grid or a tap on the back icon leaves through IntentUtil.exitMianActivity.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.StoreBack;
import com.obmemex.android.apic.back.ZoneStoreListBack;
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
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private GridView listView;
	/**
	 * Each successful fetch replaces this list rather than changing it, which is why the handler
	 * binds a new adapter every time.
	 */
	private List<StoreBack> list = new ArrayList<StoreBack>();
	private Context mContext;
	private Activity activity;
	PullToRefreshView mPullToRefreshView;
	
	private DisplayImageOptions options;
	private Long classId;
	private float widthPixels, density;
	private String device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_store);
		mContext = this;
		activity = this;
		SharedPreferences sp = StoreActivity.this.getSharedPreferences(
				"softinfo", Context.MODE_PRIVATE);
		widthPixels = sp.getFloat("widthPixels", 0);
		density = sp.getFloat("density", 0);
		device = sp.getString("device", "");
		// Reads the zone id from the intent extra "id" as a long.
		classId = this.getIntent().getExtras().getLong("id");
		listView = (GridView) findViewById(R.id.listview);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ImageView showLeft = (ImageView) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity(activity);
			}
		});

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_goods_headimage)
				.showImageOnFail(R.drawable.default_goods_headimage)
				.cacheInMemory(false).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();// 地址为空或加载失败时显示默认图片

		// The dialog opens before the network check, so both the request path and the offline path
		// must close it.
		showProgressDialog("","请稍候...");
		if (NetWorkUtil.isNetworkAvailable(StoreActivity.this)) {
			zoneStoreList(classId);
		} else {
			cancelProgressDialog();
			Toast.makeText(StoreActivity.this, R.string._CHECKNETWORK, Toast.LENGTH_SHORT)
					.show();
		}
		// This first adapter is bound to the initial empty list; fetched stores appear only once
		// the handler installs a new adapter on the reassigned list.
		DoubleAdapter adapter = new DoubleAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnTouchListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 comes from a successful fetch, and the new adapter wraps the list that
				// the callback has just assigned.
				StoreActivity.DoubleAdapter adapter=new DoubleAdapter(mContext,
						list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
			default:
				break;
			}
		};
	};

	private void zoneStoreList(final Long id) {
		new Thread() {
			public void run() {
						// Always requests offset 0 with limit 20, so the first load and each
						// refresh fetch the same first page; no later pages are requested.
						ApiUtil.c.theme.zoneStoreList(id, 0, 20,
								new ApiCallBack<ZoneStoreListBack<StoreBack>>() {
									@Override
									public void callback(
											ApiBack<ZoneStoreListBack<StoreBack>> response) {
										if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
											ZoneStoreListBack<StoreBack> back = response
													.getBack();
											// The previous list object is dropped here, and any
											// adapter still holding it keeps showing the old
											// contents.
											list = back.getList();
											Message msg = new Message();
											msg.what = 0;
											handler.sendMessage(msg);
										} else {
											// On a non-200 status the dialog closes, the pull-down
											// header is completed and the status message is shown.
											cancelProgressDialog();
											mPullToRefreshView.onHeaderRefreshComplete();
											ToastUtil.show(StoreActivity.this,response.getStatus().getMessage() );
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
	 * A fling needs more than 120 pixels of horizontal travel and a horizontal speed above 200
	 * pixels per second.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Constructed with the activity as its listener; onTouch feeds the grid's touch events into
	 * it.
	 */
	GestureDetector mygesture = new GestureDetector(this);

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
		}
		// A left-to-right fling, for example from x 100 to 260 (160 > 120) at 300 px/s, leaves the
		// screen the same way as the back icon.
		if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			IntentUtil.exitMianActivity(activity);
		}

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns the detector's result; because onDown returns false, the grid still receives and
		// handles ordinary touches.
		return mygesture.onTouchEvent(event);
	}

	class DoubleAdapter extends BaseAdapter {
		private List<StoreBack> list = new ArrayList<StoreBack>();
		private Context context;

		public DoubleAdapter(Context context, List<StoreBack> list) {
			this.context = context;
			this.list = list;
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
		public View getView(int position, View v, ViewGroup parent) {
			// Reuses convertView and its holder when one is given, so the tag and click listener
			// are set again on every call for the current position.
			ViewHodler hodler;
			if (v == null) {
				hodler = new ViewHodler();
				v = LayoutInflater.from(context).inflate(R.layout.brand_item,
						null);
				hodler.iv_image = (ImageView) v.findViewById(R.id.iv_image);
				v.setTag(hodler);
			} else {
				hodler = (ViewHodler) v.getTag();
			}
			// Logos are requested at 90 by 60 dp: at density 2 the URL suffix is _180x120.jpg.
			int widght = (int) (90 * density);
			int height = (int) (60 * density);
			KApplication.getInstance().imageLoader()
					.displayImage(
							list.get(position).getLogo() + "_" + widght  + "x" + height+ ".jpg",
							hodler.iv_image, options);
			// Tagging the view with the current store makes a recycled view open the store it now
			// shows.
			hodler.iv_image.setTag(list.get(position));
			hodler.iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StoreBack item = (StoreBack) v.getTag();
	  				Intent intent = new Intent(mContext, ProductlistActivity.class);
	  				// Opens the product list for this store with its name as the title, type
	  				// STORELIST and its id boxed as a Long.
	  				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  				intent.putExtra("title", item.getName());
	  				intent.putExtra("type",Type.STORELIST);
	  				intent.putExtra("typeId", Long.valueOf(item.getId()));
	  				mContext.startActivity(intent);
				}
			});
			return v;
		}

		class ViewHodler {

			ImageView iv_image;
			TextView tv_name;
			TextView tv_price;
			TextView tv_oldprice;

		}

	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		showProgressDialog("","请稍候...");
		// The fetch starts one second after the pull, and the progress dialog stays open in the
		// meantime.
		mPullToRefreshView.postDelayed(new Runnable() {
		@Override
		public void run() {
			if (NetWorkUtil.isNetworkAvailable(StoreActivity.this)) {
				zoneStoreList(classId);
			} else {
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				Toast.makeText(StoreActivity.this, R.string._CHECKNETWORK, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}, 1000);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Completes the footer at once, since no later pages are ever fetched.
		mPullToRefreshView.onFooterRefreshComplete(0);
	}
}
