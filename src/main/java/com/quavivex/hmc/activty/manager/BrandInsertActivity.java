/*
 * Shows a list of brand head-character groups fetched from an API and lets the user open
 * BrandSearchActivity either by tapping a group or by typing a keyword. onCreate reads stored
 * device settings, binds views, reads the title extra and starts a background request. The
 * request's callback stores the result in backList and signals the UI handler, which builds the
 * adapter or shows an error toast. The header switches between a normal mode and a search mode,
 * and isExit records which one is active so that back and the left arrow either close the search
 * or finish the screen.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.focuson.BrandHeadCharBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.List;

public class BrandInsertActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static BrandInsertActivity instance = null;
	boolean OnClick = true;
	/**
	 * True in normal mode and false while the search bar is open; setVisiblity is the only place
	 * that writes it.
	 */
	boolean isExit = true;
	DisplayImageOptions options;
	TextView showRight;
	BrandAdapter tadapter;
	TextView tv_title;
	private Context mContext;
	String title;
	ImageView img_left;
	int width, height;

	EditText edit_search;
	private float density;
	RelativeLayout layout_a, layout_b;
	View search_v;
	float down_x, down_y, up_x, up_y;
	private SharedPreferences sp;
	private String device;
	ListView brand_listview;
	/**
	 * Written by the API callback and read by the adapter and the row click handler, so list
	 * positions match rendered rows one-to-one.
	 */
	List<BrandHeadCharBack> backList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandinsert);
		mContext = this;
		instance = this;
		init();
		// findView must run before getData because getData writes into tv_title; in the other
		// order the exception is swallowed there and the title text is never set.
		findView();
		getData();
		// Without a network connection no request starts, so the list stays empty with no adapter
		// until a pull-down or resume reloads it.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			showProgressDialog("", "请稍候...");
			updateData();
		} else {
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}

	}

	private void init() {
		// Stored values default to an empty device string and a density of 0.
		sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density", 0);
		// The device id from TelephonyManager is used only when none is stored, and it is not
		// written back to the preferences.
		if ("".equals(device)) {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			device = TelephonyMgr.getDeviceId();
		}
		// For example, density 1.5 gives 210 by 150; the int cast truncates any fraction.
		width = (int) (140 * density);
		height = (int) (100 * density);
	}

	private void getData() {
		try {
			title = this.getIntent().getStringExtra("title");
			// Only a non-empty title gets the suffix, and the catch discards any exception raised
			// here.
			if (!"".equals(title)) {
				tv_title.setText(title + "添加");
			}
		} catch (Exception e) {
		}
	}

	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		brand_listview = (ListView) findViewById(R.id.brand_listview);
		brand_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					BrandHeadCharBack back = backList.get(position);
					String headChar = back.getHeadChar();
					Intent intent = new Intent(mContext,
							BrandSearchActivity.class);
					// "list" marks a tapped group and "edit" a typed keyword; both forward the
					// title and put the search text in "text".
					intent.putExtra("type", "list");
					intent.putExtra("title", title);
					intent.putExtra("text", headChar);
					startActivity(intent);
				} else {
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		layout_a = (RelativeLayout) findViewById(R.id.layout_a);
		layout_a.setOnClickListener(this);
		layout_b = (RelativeLayout) findViewById(R.id.layout_b);
		layout_b.setOnClickListener(this);
		search_v = findViewById(R.id.search_v);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME send action or the Enter key; event is null for pure IME
				// actions, hence the null check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						String keyword = v.getText().toString();
						Intent intent = new Intent(mContext,
								BrandSearchActivity.class);
						intent.putExtra("type", "edit");
						intent.putExtra("title", title);
						intent.putExtra("text", keyword);
						startActivity(intent);
					} else {
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				
					return true;
				}
				return false;
			}
		});
		search_v.setOnClickListener(this);
	}

	private void updateData() {
		// The request runs on a new thread; results reach the UI as handler messages, what 0 for
		// success and what 1 for failure with optional text in obj.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.brandHeadCharList(new ApiCallBack<List<BrandHeadCharBack>>() {
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(
							ApiBack<List<BrandHeadCharBack>> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							List<BrandHeadCharBack> back = response.getBack();
							// An OK response with no body is reported as a failure without message
							// text.
							if (back == null) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								backList = back;
								handler.sendEmptyMessage(0);
							}
						} else {
							// Completes the footer refresh before posting the server's status
							// message as the error text.
							mPullToRefreshView.onFooterRefreshComplete(0);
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
	 * Created as a field initializer during construction, so it is bound to the thread that
	 * creates the activity.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				if (backList != null) {
					// A new adapter is set on each success; it reads backList directly, so the new
					// list is shown.
					tadapter = new BrandAdapter(mContext);
					brand_listview.setAdapter(tadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				tadapter.notifyDataSetChanged();
				break;
			case 1:
				cancelProgressDialog();
				String str = (String) msg.obj;
				// Only non-empty text is shown as a toast; the dialog is closed in either case.
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				OnClick = true;
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen resets the header to normal mode and reloads only after a list
		// has been stored.
		setVisiblity(2);
		if (backList != null) {
			updateData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// In search mode the left arrow only closes the search; in normal mode it finishes the
			// activity.
			if (isExit) {
				this.finish();
			}
			setVisiblity(2);
			break;
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				Intent intent = new Intent(this, BrandManagerActivity.class);
				intent.putExtra("title", title);
				startActivity(intent);
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		case R.id.layout_a:
			setVisiblity(1);
			break;
		case R.id.layout_b:
			setVisiblity(2);
			break;
		case R.id.search_v:
			// Tapping the overlay hides the keyboard and leaves search mode.
			closeInput(edit_search);
			setVisiblity(2);

			break;
		}
	}

	/**
	 * Type 1 opens search mode with the overlay and keyboard, type 2 restores normal mode, and any
	 * other value changes nothing.
	 */
	private void setVisiblity(int type) {
		if (type == 1) {
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			try {
				OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type == 2) {
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header animation ends at once and the progress dialog covers the 1000 ms wait; the
		// no-network branch uses what 1 so the handler still closes the dialog.
		cancelProgressDialog();
		mPullToRefreshView.onHeaderRefreshComplete();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					updateData();
				} else {
					Message msg = new Message();
					// the handler reads obj as a String
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is no paging, so a pull-up completes immediately without loading.
		mPullToRefreshView.onFooterRefreshComplete();
	}

	/**
	 * 打开软键盘
	 */
	private void OpenInput(EditText editText) throws Exception {
		// The view is made focusable before requestFocus so that showSoftInput has a focused
		// target.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/**
	 * 关闭软件盘
	 */
	private void closeInput(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using the window token of the search field.
		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in search mode only restores normal mode; otherwise the screen finishes.
			if (!isExit) {
				setVisiblity(2);
			} else {
				this.finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 数据适配器
	class BrandAdapter extends BaseAdapter {
		LayoutInflater inflater;

		BrandAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null backList yields zero rows, so the adapter is safe before any data arrives.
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
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_brand, null);
				holder.t_name = (TextView) convertView
						.findViewById(R.id.t_name);
				holder.t_num = (TextView) convertView.findViewById(R.id.t_num);
				convertView.setTag(holder);
			} else {
				// Recycled rows reuse their holder, avoiding repeated findViewById calls.
				holder = (MyHolder) convertView.getTag();
			}
			BrandHeadCharBack info = backList.get(position);
			if (!"".equals(info.getCount())) {
				// Appending "" converts the count to text before it is set.
				holder.t_num.setText(info.getCount() + "");
			}
			if (!"".equals(info.getHeadChar())) {
				holder.t_name.setText(info.getHeadChar());
			}
			return convertView;
		}

		private class MyHolder {
			TextView t_name, t_num;
		}

	}

}
