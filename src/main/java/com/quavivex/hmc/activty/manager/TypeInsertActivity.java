/*
 * Shows the categories of Type.LIFE returned by the theme API as a list, where tapping a row
 * follows or unfollows that category. onCreate reads the device id and screen density from the
 * "softinfo" preferences, binds the views, sets the title from the intent extra, then loads the
 * list on a background thread. API callbacks report back through handler with codes 0, 1, 3, 4 and
 * 5; handler updates backList, the adapter, the progress dialog and the toasts. The OnClick flag
 * is cleared on a tap and set again on codes 1, 3, 4 and 5, so a new add or cancel tap is ignored
 * while one is in progress. onResume reloads once a list has been loaded, and a pull-down reloads
 * after a one-second delay.
 */
package com.quavivex.hmc.activty.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apic.back.focuson.FocusOnManageBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.miloisbadboy.view.PullToRefreshView.OnFooterRefreshListener;
import com.miloisbadboy.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * @描述：待添加属性界面
 */
public class TypeInsertActivity extends BaseActivity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	private Context mContext;
	LinearLayout layout;
	PullToRefreshView mPullToRefreshView;
	ListView type_listview;
	TextView tv_title;
	ImageView img_left;
	/**
	 * Click gate shared by the row listener and handler; the inner class OnClick is a different
	 * thing with the same name.
	 */
	boolean OnClick = true;
	/**
	 * List behind the adapter; it is replaced whole by each successful load and changed in place
	 * by codes 3 and 4.
	 */
	List<FocusOnManageBack> backList;
	TypeAdapter tadapter;
	float down_x, down_y, up_x, up_y, xMove;
	private SharedPreferences sp;
	private String device;
	private float density;
	String str = "";
	/**
	 * Static reference set in onCreate to the most recently created instance.
	 */
	public static TypeInsertActivity instance = null;
	String title;
	TextView showRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typeinsert);
		mContext = this;
		instance = this;
		init();
		findView();
		getData();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	int width, height;

	private void init() {
		// If no device id is stored, the telephony device id is used; the density defaults to
		// 0.0f, which makes every derived size 0.
		sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density", 0.0f);
		if ("".equals(device)) {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			device = TelephonyMgr.getDeviceId();
		}
		// With a stored density of 2.0, width is 280 and height is 200.
		width = (int) (140 * density);
		height = (int) (100 * density);

	}

	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			// Only an empty string skips the title; any other extra gets the suffix appended.
			if (!"".equals(title)) {
				tv_title.setText(title + "添加");
			}

		} catch (Exception e) {
		}
	}

	private void findView() {
		layout = (LinearLayout) findViewById(R.id.layout);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.type_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The footer is marked complete at once because this screen does not page.
		mPullToRefreshView.onFooterRefreshComplete(0);
		type_listview = (ListView) findViewById(R.id.type_listview);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// backList is null until the first load succeeds, so this skips the first resume, which
		// follows onCreate's own load.
		if (backList != null) {
			updateData();
		}
	}

	/**
	 * 刷新
	 */
	private void updateData() {
		new Thread() {
			@Override
			public void run() {
				// Runs on a new thread; the callback does not touch views itself and posts code 0
				// or 1 to handler.
				ApiUtil.c.theme.focusOnCategoryManage(device, Type.LIFE, "", 0,
						0, new ApiCallBack<ListBack<FocusOnManageBack>>() {
							@Override
							public Handler getHandler() {
								return null;
							}

							@Override
							public void callback(
									ApiBack<ListBack<FocusOnManageBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									List<FocusOnManageBack> back = response
											.getBack().getList();
									// A null list sends code 1 with no obj, so handler closes the
									// dialog and ends the pull without showing a toast.
									if (back == null) {
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} else {
										// backList is assigned on the worker thread before code 0
										// is posted, so handler sees the new list when it rebuilds
										// the adapter.
										backList = back;
										handler.sendEmptyMessage(0);

									}
								} else {
									mPullToRefreshView
											.onFooterRefreshComplete(0);
									Message msg = new Message();
									// The HTTP status message becomes the toast text in handler's
									// code 1.
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});

			}
		}.start();
	}

	/** 添加关注 */
	private void addFocusOnCategory(long id) {
		showProgressDialog("", "请稍候...");
		new Thread() {
			@Override
			public void run() {
				// id is effectively final, so the worker thread and the callback can capture it;
				// it travels back in msg.obj for code 3.
				ApiUtil.c.theme.addFocusOnCategory(device, Type.LIFE, id,
						new ApiCallBack<StatusBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									// A status of 1 in the body means success (code 3); any other
									// value sends the server's message as code 5.
									if (response.getBack().getStatus() == 1) {
										Message msg = new Message();
										msg.what = 3;
										msg.obj = id;
										handler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 5;
										msg.obj = response.getBack()
												.getMessage();
										handler.sendMessage(msg);
									}

								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	/**
	 * 取消关注
	 * 
	 */
	private void cancelFocusOnCategory(long id) {
		showProgressDialog("", "请稍候...");
		// Unlike addFocusOnCategory, this request is started on the calling thread without a new
		// Thread.
		ApiUtil.c.theme.cancelFocusOnCategory(device, Type.LIFE, id,
				new ApiCallBack<StatusBack>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(
							ApiBack<StatusBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							if (response.getBack().getStatus() == 1) {
								Message msg = new Message();
								msg.what = 4;
								// The id comes back through msg.obj so code 4 can find the row to
								// reset.
								msg.obj = id;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Created in a field initializer while the activity is being built, so messages are handled on
	 * the main looper, where views may be touched.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:// 获取所有分类
				cancelProgressDialog();
				// Every successful load creates a new adapter, so the list shows the new backList
				// from its first row.
				if (backList != null) {
					tadapter = new TypeAdapter(mContext);
					type_listview.setAdapter(tadapter);

				}
				mPullToRefreshView.onHeaderRefreshComplete();
				tadapter.notifyDataSetChanged();
				break;
			case 1:// 提示
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				// obj may be a server String, a string resource Integer posted by onHeaderRefresh,
				// or null, which shows nothing.
				if (msg.obj instanceof String) {
					str = (String) msg.obj;
					if (!"".equals(str)) {
						ToastUtil.show(mContext, str);
					}
				} else if (msg.obj instanceof Integer) {
					ToastUtil.show(mContext, (Integer) msg.obj);
				}
				OnClick = true;
				break;
			case 3:// 添加关注：添加之后更改列表对应id的状态为1
				cancelProgressDialog();
				ToastUtil.show(mContext, "添加成功");
				// The id is boxed as a Long in msg.obj, so the cast unboxes it; an id of 0 never
				// matches a row.
				long id3 = (Long) msg.obj;
				for (int i = 0; i < backList.size(); i++) {
					if (id3 != 0) {
						if (id3 == backList.get(i).getId()) {
							backList.get(i).setState(1);
						}
					}

				}
				OnClick = true;
				tadapter.notifyDataSetChanged();
				// Sets the application-wide update flag after the following changes.
				KApplication.getInstance().setIs_update(true);
				break;

			case 4:// 取消关注：取消之后更改列表对应id的状态为0
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// Same lookup as code 3, but the matching row's state returns to 0 (not followed).
				long id5 = (Long) msg.obj;
				for (int i = 0; i < backList.size(); i++) {
					if (id5 != 0) {
						if (id5 == backList.get(i).getId()) {
							backList.get(i).setState(0);
						}
					}

				}
				OnClick = true;
				tadapter.notifyDataSetChanged();
				KApplication.getInstance().setIs_update(true);
				break;

			case 5:// 添加或取消关注：失败原因
				cancelProgressDialog();
				// Code 5 always carries the server's message as a String; an empty one shows no
				// toast.
				str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				OnClick = true;
				break;
			}
			return false;
		}

	});

	class TypeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int widght, height;
		ImageLoader_T loader;

		TypeAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			loader = new ImageLoader_T(context);
			// With density 2.0 the image request size is 416x432, which goes into the logo URL
			// below.
			widght = (int) (208 * density);
			height = (int) (216 * density);
		}

		@Override
		public int getCount() {
			// Reads the activity's backList directly, so notifyDataSetChanged after changing a
			// row's state redraws it.
			return backList == null ? 0 : backList.size();
		}

		@Override
		public Object getItem(int position) {
			return backList == null ? null : backList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// The holder is kept in the view tag so a recycled row skips the findViewById lookups.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_typeinsert, null);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.img_stats = (ImageView) convertView
						.findViewById(R.id.img_stats);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rel = (RelativeLayout) convertView
						.findViewById(R.id.rel);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			FocusOnManageBack back = backList.get(position);
			// The row's item is stored on rel so the click listener can read its id and current
			// state.
			holder.rel.setTag(back);
			holder.rel.setOnClickListener(new OnClick());
			// State 0 shows the add_p icon (not followed); any other state shows add_f.
			if (back.getState() == 0) {
				holder.img_stats.setImageDrawable(getResources().getDrawable(
						R.drawable.add_p));
			} else {
				holder.img_stats.setImageDrawable(getResources().getDrawable(
						R.drawable.add_f));
			}
			if (!"".equals(back.getName())) {
				holder.tv_name.setText(back.getName());
			} else {
				holder.tv_name.setText("");
			}
			holder.img_logo.setTag(back);
			FocusOnManageBack info = (FocusOnManageBack) holder.img_logo.getTag();
			// The icon_base placeholder is shown until the loader sets the image, so a recycled
			// row does not keep the previous logo; no logo shows base_image.
			if (!"".equals(info.getLogo()) && info.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				// The URL is the logo plus "_" + width + "x" + height + ".jpg", for example logo
				// "_416x432.jpg".
				loader.DisplayImage(
						info.getLogo() + "_" + widght + "x" + height + ".jpg",
						holder.img_logo);
			} else {
				holder.img_logo
						.setImageDrawable(getResources().getDrawable(
								R.drawable.base_image));
			}

			return convertView;
		}

		private class MyHolder {
			ImageView img_logo, img_stats;
			TextView tv_name;
			RelativeLayout rel;
		}

		class OnClick implements OnClickListener {
			@Override
			public void onClick(View v) {
				// Taps that come too quickly after the last one are dropped before the gate is
				// checked.
				if (CommonUtils.isFastDoubleClick()) {
					return;
				}
				if (OnClick) {
					// The gate is cleared before the request and set again by handler, or here at
					// once if there is no network.
					OnClick = false;
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						FocusOnManageBack back = (FocusOnManageBack) v.getTag();
						// The row's current state picks the request: 0 sends add, 1 sends cancel.
						switch (back.getState()) {
						case 0:// 添加：未关注时状态为0
							addFocusOnCategory(back.getId());
							break;
						case 1:// 取消：已关注时状态为1
							cancelFocusOnCategory(back.getId());
							break;
						}
					} else {
						OnClick = true;
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}

				}
			}
		}
	}

	/** 重写Key事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and returns false instead of passing the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// Opens TypeManagerActivity and passes the same title extra.
				Intent intent = new Intent(this, TypeManagerActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		}
	}

	/** 刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Any open dialog is closed first so only one progress dialog is shown during the delayed
		// reload.
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// The reload runs after 1000 ms. Without a network, code 1 is sent with a string resource
		// id, which closes the dialog, ends the pull and shows the toast.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					updateData();
				} else {
					Message msg = new Message();
					msg.obj = R.string._CHECKNETWORK;
					msg.what = 1;
					handler.sendMessage(msg);
				}

			}
		}, 1000);
	}

	/** 上拉加载 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No more pages are loaded; the footer animation is ended at once.
		mPullToRefreshView.onFooterRefreshComplete();
	}
}
