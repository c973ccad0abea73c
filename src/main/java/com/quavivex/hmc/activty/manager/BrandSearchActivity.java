/*
 * Shows a paged list of brands the user can follow or unfollow, loaded either by a value passed in
 * the starting intent ("list" mode) or by a keyword typed into a collapsible search bar ("edit"
 * mode). Network calls run on new threads and post results as Message codes to one Handler, which
 * updates the shared mList and refreshes the adapter. Pull-to-refresh resets the offset to 0, and
 * pull-up loads more from an offset equal to the current item count. The OnClick flag lets only
 * one follow or unfollow request run at a time.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apic.back.focuson.FocusOnManageBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.BrandInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class BrandSearchActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	ImageView img_left;
	ListView manager_listview;

	TextView tv_title, showRight;
	private Context mContext;
	RelativeLayout layout_b, layout_a;
	View search_v;
	EditText edit_search;
	
	float down_x, down_y, up_x, up_y;
	/**
	 * Screen density read from the "softinfo" preferences; it is 0 when never stored, which makes
	 * width and height 0 too.
	 */
	private float density;
	
	BrandSearchAdapter bsAdapter;
	/**
	 * Pixel size asked for in logo URLs; with density 2.0 they are 340 and 200.
	 */
	int width, height;
	
	/**
	 * Cleared when a follow or unfollow request starts and set again by handler codes 3, 4 and 5,
	 * and by code 1 when items remain, so row taps are ignored while a request is pending.
	 */
	boolean OnClick = true;
	/**
	 * Rows shown by the adapter; filled by both search methods and changed in place by handler
	 * codes 3 and 4.
	 */
	List<BrandInfo> mList = new ArrayList<BrandInfo>();
	/**
	 * True while the search bar is collapsed; onKeyDown reads it to decide whether Back closes the
	 * bar or the activity.
	 */
	boolean isExit = true;
	public static BrandSearchActivity instance = null;
	/**
	 * type picks the search mode ("list" or "edit"); text is the current query and is replaced
	 * after each successful keyword search.
	 */
	String title, type, text;
	private String device;
	private SharedPreferences sp;
	/**
	 * Despite the names, these hold item offsets rather than page indexes: a footer refresh sets
	 * them to mList.size().
	 */
	private int pageNum_edit = 0, pageNum_lsit = 0, pageRow = 10;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandsearch);
		mContext = this;
		instance = this;
		// getData must run after findView because setTop_Title writes to tv_title, which findView
		// assigns.
		init();
		findView();
		getData();
		showProgressDialog("", "请稍候...");
		// When type is neither "list" nor "edit", no search starts and the progress dialog stays
		// open.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			if ("list".equals(type)) {
				search_byList(pageNum_lsit, pageRow, text);
			} else if ("edit".equals(type)) {
				search_byedit(pageNum_edit, pageRow, text);
			}
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	/**
	 * Loads the cached device id and density; when no device id is stored, it falls back to the
	 * TelephonyManager id, which is used as the device argument of every API call.
	 */
	private void init() {
		sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density", 0);
		if ("".equals(device)) {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			device = TelephonyMgr.getDeviceId();
		}
		width = (int) (170 * density);
		height = (int) (100 * density);
	}

	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			type = getIntent().getStringExtra("type");
			text = getIntent().getStringExtra("text");
			// A missing title (null) also passes this check, because "".equals(null) is false.
			if (!"".equals(title)) {
				setTop_Title(text);
			}
		} catch (Exception e) {
		}
	}

	private void findView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Called before any data arrives, so the footer starts in the same state as an empty or
		// short result.
		mPullToRefreshView.onFooterRefreshComplete(0);
		manager_listview = (ListView) findViewById(R.id.manager_listview);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		layout_b = (RelativeLayout) findViewById(R.id.layout_b);
		layout_b.setOnClickListener(this);
		layout_a = (RelativeLayout) findViewById(R.id.layout_a);
		layout_a.setOnClickListener(this);
		search_v = findViewById(R.id.search_v);
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The Enter key is accepted too for keyboards that send a key event instead.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						String keyword = v.getText().toString();
						showProgressDialog("", "请稍候...");
						// Each new keyword starts again from offset 0, so the old rows are cleared
						// when results arrive.
						pageNum_edit = 0;
						type = "edit";
						search_byedit(pageNum_edit, pageRow, keyword);
						setVisiblity(2);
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

	/**
	 * Result codes: 1 is an HTTP error or no network, 10 is loaded rows, 3 and 4 are a successful
	 * follow and unfollow, and 5 is a rejection reported by the server. msg.obj is a String for 1
	 * and 5, and the brand id as a Long for 3 and 4.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete(0);
				mPullToRefreshView.onHeaderRefreshComplete();
				// With no rows to show, an error closes the activity. If rows remain, it only
				// shows the message and re-enables row taps.
				if (mList == null) {
					finish();
				} else if (mList.size() == 0) {
					finish();
				} else {
					String str = (String) msg.obj;
					if (!"".equals(str)) {
						ToastUtil.show(mContext, str);
					}
					OnClick = true;
				}
				break;
			// Both refresh indicators are stopped first, because a load can come from the initial
			// search, a pull-down or a pull-up.
			case 10:
				cancelProgressDialog();
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
				// This counts all held rows, not the last page: with pageRow 10, a first page of
				// 10 gives 1 and one of 7 gives 0, and 10 + 3 rows still give 1.
				if (mList.size() > 9) {
					mPullToRefreshView.onFooterRefreshComplete(1);
				} else {
					mPullToRefreshView.onFooterRefreshComplete(0);
				}
				manager_listview.setVisibility(View.VISIBLE);
				// The adapter is created lazily on the first successful load; codes 3 and 4 call
				// it directly, which relies on a load having completed first.
				if (bsAdapter == null) {
					bsAdapter = new BrandSearchAdapter(mContext);
					manager_listview.setAdapter(bsAdapter);
				}
				bsAdapter.notifyDataSetChanged();
				break;
			case 3:
				cancelProgressDialog();
				ToastUtil.show(mContext, "添加成功");
				long id = (Long) msg.obj;
				for (int i = 0; i < mList.size(); i++) {
					// An id of 0 never marks any row; otherwise every row with that id gets state
					// 1 (followed).
					if (id != 0) {
						if (id == mList.get(i).getId()) {
							mList.get(i).setStats(1);
						}
					}
				}
				OnClick = true;
				bsAdapter.notifyDataSetChanged();
				// Sets a flag on the application object so that other screens can see that the
				// followed set has changed.
				KApplication.getInstance().setIs_update(true);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				long id1 = (Long) msg.obj;
				for (int i = 0; i < mList.size(); i++) {
					if (id1 != 0) {
						if (id1 == mList.get(i).getId()) {
							mList.get(i).setStats(0);
						}
					}
				}
				OnClick = true;
				bsAdapter.notifyDataSetChanged();
				KApplication.getInstance().setIs_update(true);
				break;
			// The server answered but refused the change; row states are left as they were.
			case 5:
				cancelProgressDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				OnClick = true;
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Binds mList rows to item_brand_search views through a recycled BrandHolder and starts follow
	 * toggles from row taps.
	 */
	class BrandSearchAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageLoader_T loader;

		BrandSearchAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			loader = new ImageLoader_T(context);
		}

		@Override
		public int getCount() {
			return (mList == null ? 0 : mList.size());
		}

		@Override
		public Object getItem(int position) {
			return (mList == null ? null : mList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = inflater
						.inflate(R.layout.item_brand_search, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView
						.findViewById(R.id.tv_ename);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.img_stats = (ImageView) convertView
						.findViewById(R.id.img_stats);
				holder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}
			// Every field is rewritten on each call because convertView may still show a
			// previously bound row.
			BrandInfo info = mList.get(position);
			if (!"".equals(info.getName())) {
				holder.tv_name.setText(info.getName());
			} else {
				holder.tv_name.setText("");
			}
			if (!"".equals(info.getEnglishName())) {
				holder.tv_ename.setText(info.getEnglishName());
			} else {
				holder.tv_ename.setText("");
			}
			// Only state 1 shows add_f; any other value, including 0, shows add_p.
			if (info.getStats() == 1) {
				holder.img_stats.setImageDrawable(getResources().getDrawable(
						R.drawable.add_f));
			}else {
				holder.img_stats.setImageDrawable(getResources().getDrawable(
						R.drawable.add_p));
			}
			
			// The tapped layout carries its BrandInfo as the tag, and OnClick reads it back to get
			// the id and state.
			holder.rel.setTag(info);
			holder.rel.setOnClickListener(new OnClick());
			
			BrandInfo model = (BrandInfo) holder.rel.getTag();
			// The icon_base placeholder is set before the async load so that a recycled view
			// doesn't keep showing the previous row's logo.
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				// With logo "a/b" and density 2.0 this requests "a/b_340x200.jpg".
				String temp = model.getLogo()
						+ "_" + width + "x" + height + ".jpg";
				loader.DisplayImage(temp, holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.point_gridimg_back));
			}
			return convertView;
		}

		/**
		 * Follows a brand in state 0 and unfollows one in state 1; a quick double tap is ignored.
		 */
		class OnClick implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (!CommonUtils.isFastDoubleClick()) {
					if (OnClick) {
						OnClick = false;
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							BrandInfo back = (BrandInfo) v.getTag();
							switch (back.getStats()) {
							case 0:
								addFocusOnCategory(back.getId());
								break;
							case 1:
								cancelFocusOnCategory(back.getId());
								break;
							default:
								break;
							}
						} else {
							// Without a network, no request is sent, so the flag is restored at
							// once.
							OnClick = true;
							ToastUtil.show(mContext, R.string._CHECKNETWORK);
						}
					}
				}
			}
		}

		private class BrandHolder {
			TextView tv_name, tv_ename;
			ImageView img_logo, img_stats;
			RelativeLayout rel;
		}
	}

	/**
	 * The search bar is collapsed and the keyboard is closed every time the screen returns to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setVisiblity(2);
	}

	/**
	 * Loads brands for headChar in "list" mode. Rows are replaced when the passed offset is 0 and
	 * appended otherwise, and then code 10 is posted. A non-200 response posts code 1 with the
	 * status message.
	 */
	private void search_byList(final int pageNum_list, final int pagerow,
			final String headChar) {

		new Thread() {
			public void run() {

				ApiUtil.c.theme
						.focusOnCategoryManage(device, Type.BRAND, headChar,
								pageNum_list, pagerow,
								new ApiCallBack<ListBack<FocusOnManageBack>>() {

									@Override
									public Handler getHandler() {
										return handler;
									}

									@Override
									public void callback(
											ApiBack<ListBack<FocusOnManageBack>> response) {
										if (response.getStatus()
												.getHttpCode() == HttpURLConnection.HTTP_OK) {
											List<FocusOnManageBack> lists = response
													.getBack().getList();
											// A null list still posts code 10, so the spinners
											// stop and the current rows stay.
											if (lists != null) {
												if (pageNum_list == 0) {
													mList.clear();
												}
												for (int i = 0; i < lists.size(); i++) {
													BrandInfo info = new BrandInfo();
													info.setEnglishName(lists
															.get(i)
															.getEnglishName());
													info.setId(lists.get(i)
															.getId());
													info.setLogo(lists.get(i)
															.getLogo());
													info.setName(lists.get(i)
															.getName());
													info.setStats(lists.get(i)
															.getState());
													mList.add(info);
												}
											}
											handler.sendEmptyMessage(10);
										} else {
											Message msg = new Message();
											msg.obj = response.getStatus()
													.getMessage();
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}
								});

			};
		}.start();
	}

	/**
	 * Sets the header to title + "添加(" + keyword + ")", and an empty keyword shows "全部"; nothing
	 * changes when title is empty.
	 */
	private void setTop_Title(String keyword) {
		if (!"".equals(title)) {
			if ("".equals(keyword)) {
				keyword = "全部";
			}
			tv_title.setText(title + "添加" + "(" + keyword + ")");
		}
	}

	/**
	 * Loads brands matching keyword in "edit" mode and updates the header at once. On success it
	 * stores keyword in text so that later refreshes repeat the same query.
	 */
	private void search_byedit(final int pagenum, final int pagerow,
			final String keyword) {
		setTop_Title(keyword);
		
		new Thread() {
			public void run() {

				ApiUtil.c.theme.brandSearchList(keyword,
						pagenum, pagerow,
						new ApiCallBack<ListBack<FocusOnManageBack>>() {
							@Override
							public Handler getHandler() {
								return null;
							}

							@Override
							public void callback(
									ApiBack<ListBack<FocusOnManageBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									text = keyword;
									List<FocusOnManageBack> list = response.getBack().getList();
									if (list != null) {
										// This checks the field rather than the pagenum parameter,
										// so callers set pageNum_edit before calling, as every
										// caller here does.
										if (pageNum_edit == 0) {
											mList.clear();
										}
										for (int i = 0; i < list.size(); i++) {
											BrandInfo info = new BrandInfo();
											info.setEnglishName(list.get(i).getEnglishName());
											info.setId(list.get(i).getId());
											info.setLogo(list.get(i).getLogo());
											info.setName(list.get(i).getName());
											info.setStats(list.get(i).getState());
											mList.add(info);
										}
										// After a load the offset equals the row count, so 10
										// loaded rows make the next offset 10.
										pageNum_edit = mList.size();
									}
									handler.sendEmptyMessage(10);
								} else {
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							}
						});

			};
		}.start();
	}

	/**
	 * Sends a follow request for the brand id on a new thread: status 1 posts code 3 with the id,
	 * another status posts code 5 with the server message, and a non-200 response posts code 1.
	 */
	private void addFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
		
		new Thread() {
			public void run() {

				ApiUtil.c
						.theme
						.addFocusOnCategory(device, Type.BRAND, id,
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
												msg.what = 3;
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

			};
		}.start();

	}

	/**
	 * Sends the unfollow request, with the same result codes as addFocusOnCategory except that
	 * success posts code 4.
	 */
	private void cancelFocusOnCategory(final long id) {
		showProgressDialog("", "请稍候...");
	
		ApiUtil.c
				.theme
				.cancelFocusOnCategory(device, Type.BRAND, id,
						new ApiCallBack<StatusBack>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(ApiBack<StatusBack> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									if (response.getBack().getStatus() == 1) {
										Message msg = new Message();
										msg.what = 4;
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
	 * Handles the header buttons: back closes the activity, showRight opens BrandManagerActivity
	 * with the same title, and layout_a, layout_b and search_v expand or collapse the search bar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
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
			setVisiblity(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 1 shows the search bar and search_v and opens the keyboard; mode 2 reverses that. Any
	 * other value changes nothing.
	 */
	private void setVisiblity(int type) {
		if (type == 1) {
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			try {
				CommonUtils.OpenInput(edit_search);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (type == 2) {
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
			CommonUtils.closeInput(edit_search);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				setVisiblity(2);
			} else {
				finish();
			}
			// Back is consumed here and does not reach the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the next rows after a 500 ms delay, using the current row count as the offset, so with
	 * 20 rows the request starts at 20.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					if ("list".equals(type)) {
						pageNum_lsit = mList.size();
						search_byList(pageNum_lsit, pageRow, text);
					} else if ("edit".equals(type)) {
						pageNum_edit = mList.size();
						search_byedit(pageNum_edit, pageRow, text);
					}
				} else {
					Message msg = new Message();
					// the handler reads msg.obj as a String
					msg.obj = mContext.getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}

	/**
	 * Reloads from offset 0 after a 500 ms delay; the search methods then clear mList before
	 * adding the new rows.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					if ("list".equals(type)) {
						pageNum_lsit = 0;
						search_byList(pageNum_lsit, pageRow, text);
					} else if ("edit".equals(type)) {
						pageNum_edit = 0;
						search_byedit(pageNum_edit, pageRow, text);
					}
				} else {
					Message msg = new Message();
					// the handler reads msg.obj as a String
					msg.obj = mContext.getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}
}
