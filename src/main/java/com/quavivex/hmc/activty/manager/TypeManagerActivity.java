/*
 * Shows and edits the user's followed categories of type Type.LIFE, switching between two layouts
 * with the showRight button: a drag-sortable list for reordering and deleting, and a
 * pull-to-refresh list that shows the saved result. Each server call runs on a new Thread through
 * ApiUtil, and its callback posts a Message whose what code (0, 1, 4, 5, 6, 7 or 8) the shared
 * handler turns into UI updates. backList holds the rows the drag list shows and edits, while
 * remove_List keeps the server's order so that leaving manage mode can tell whether the order
 * changed. Leaving manage mode sends the new order (message 6) and then loads the display list
 * (message 7 or 8). Deleting a row goes through a confirm dialog and message 4.
 */
package com.quavivex.hmc.activty.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.common.StatusBack;
import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.bean.FocusOnBaseBacks;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widgets.listview.DragSortController;
import com.quavivex.hmc.widgets.listview.DragSortListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class TypeManagerActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	ListView compile_type_listview;
	TypeAdapter tadapter;
	CompileTypeAdapter comadapter;

	TextView showRight;
	String title;
	int tag = 0;
	TextView tv_title;
	DragSortListView type_listview;
	ImageView img_left;
	RelativeLayout item_null;
	PullToRefreshView mPullToRefreshView;

	/**
	 * Shared by reference with TypeAdapter as mData, so drops reorder this list directly;
	 * remove_List holds the same row objects in the order the server sent them.
	 */
	List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
	List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();

	List<FocusOnBaseBack> combackList;

	private Context mContext;

	/**
	 * Index of the row most recently touched, written by each row's touch listener and read by
	 * TypeAdapter.transfer to pick the row whose delete area is shown.
	 */
	private static int touchedPosition = 0;

	Animation animation;
	private float density;
	private String device;
	int width;
	int height;
	Animation uanimation;
	float oldX = 0, oldY = 0;
	private SharedPreferences sp;

	/**
	 * Set by TypeAdapter.drop so that the transfer call that follows a drop leaves the delete
	 * areas unchanged; transfer clears it again.
	 */
	private boolean up_down = false;

	static int temp_postion = -1;

	static RelativeLayout temp_rel;

	/**
	 * True while the drag-sort list is shown; onClick flips it each time showRight is pressed.
	 */
	boolean isManager = true;

	/**
	 * Auto-scroll speed while dragging near an edge: past 0.8 it returns item count / 0.001, so 10
	 * rows gives 10000; otherwise 10 * w, so w = 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) tadapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the application before super.onCreate; init must run before any request
		// because every call sends device, and getData must follow findView because it writes to
		// tv_title.
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_typemanager);
		mContext = this;
		init();
		findView();
		getData();
		initAnimation();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateData();
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}

	}

	/**
	 * device falls back to the telephony device id when the "softinfo" preferences hold none;
	 * density defaults to 0, which makes both adapters request 0x0 images.
	 */
	private void init() {
		sp = this.getSharedPreferences("softinfo", Activity.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density", 0);
		if ("".equals(device)) {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			device = TelephonyMgr.getDeviceId();
		}
	}

	private void findView() {
		type_listview = (DragSortListView) this
				.findViewById(R.id.type_listview);
		tv_title = (TextView) this.findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) this.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		// The display layout starts hidden; manage mode with the drag list is the first view
		// shown.
		mPullToRefreshView.setVisibility(View.GONE);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		compile_type_listview = (ListView) this
				.findViewById(R.id.compile_type_listview);
		item_null = (RelativeLayout) this.findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
		
	}

	private void initAnimation() {
		animation = AnimationUtils.loadAnimation(this,
				R.anim.translate_right_in);
		animation.setFillAfter(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * A missing title passes the check too, because "".equals(null) is false, so only an empty
	 * string leaves the title text unchanged; tag defaults to 0 when the extra is absent.
	 */
	private void getData() {
		try {
			title = getIntent().getStringExtra("title");
			if (!"".equals(title)) {
				tv_title.setText("管理");
			}
		} catch (Exception e) {

		}

		try {
			tag = getIntent().getIntExtra("tag", 0);
		} catch (Exception e) {

		}

	}

	/**
	 * 获取数据
	 */
	private void updateData() {
		// Both lists are cleared and refilled only on HTTP 200, so after a failed reload the lists
		// keep their earlier rows and message 1 shows the empty view.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.LIFE,
						new ApiCallBack<List<FocusOnBaseBack>>() {
							@Override
							public Handler getHandler() {
								return handler;

							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									if (backList.size() != 0) {
										backList.clear();
									}
									if (remove_List.size() != 0) {
										remove_List.clear();
									}
									List<FocusOnBaseBack> backLists = response
											.getBack();
									// Each row is copied into a FocusOnBaseBacks with its delete
									// area hidden, and the same object goes into both lists. A
									// reply with no body leaves both lists empty.
									for (int i = 0; backLists != null && i < backLists.size(); i++) {
										FocusOnBaseBacks back = new FocusOnBaseBacks();
										back.setId(backLists.get(i).getId());
										back.setLogo(backLists.get(i).getLogo());
										back.setName(backLists.get(i).getName());
										back.setIsGone(false);
										backList.add(back);
										remove_List.add(back);
									}

									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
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
	 * 编辑后返回的界面
	 */
	private void updateCompileData() {
		// A 200 reply with no body sends message 8 without obj, so the handler shows the empty
		// view without a toast; a non-200 reply also ends the footer refresh before sending 8 with
		// the server message.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device, Type.LIFE,
						new ApiCallBack<List<FocusOnBaseBack>>() {
							@Override
							public Handler getHandler() {
								return handler;

							}

							@Override
							public void callback(
									ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									List<FocusOnBaseBack> back = response
											.getBack();
									if (back == null) {
										Message msg = new Message();
										msg.what = 8;
										handler.sendMessage(msg);
									} else {
										// CompileTypeAdapter reads this field directly, so it must
										// be set before message 7 is handled.
										combackList = back;
										handler.sendEmptyMessage(7);
									}
								} else {
									mPullToRefreshView
											.onFooterRefreshComplete(0);
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}
						});
			};
		}.start();
	}

	/**
	 * Message codes: 0 list loaded, 1 request failed (obj is a String), 4 delete succeeded (obj is
	 * the Long id), 5 server status other than 1 (obj is a String), 6 order saved, 7 display list
	 * loaded, 8 display list failed or empty.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 0:
				cancelProgressDialog();
				// The adapter and controller are rebuilt on each load because SectionController
				// copies the divider position, which equals the row count, when it is built.
				tadapter = new TypeAdapter(mContext, backList);
				type_listview.setDropListener(tadapter);
				SectionController c = new SectionController(type_listview,
						tadapter);
				type_listview.setFloatViewManager(c);
				type_listview.setOnTouchListener(c);
				type_listview.setDragScrollProfile(ssProfile);
				type_listview.setAdapter(tadapter);
				if (backList != null && backList.size() > 0) {
					type_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					type_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 1:// 执行失败
				cancelProgressDialog();
				String str = (String) message.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				type_listview.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			case 4://取消关注的分类
				cancelProgressDialog();
				ToastUtil.show(mContext, "取消成功");
				// obj was set from the long id in cancelFocusOnCategory and comes back autoboxed,
				// hence the Long cast; id 0 matches no row.
				long id =(Long) message.obj;
				for (int i = 0; i < backList.size(); i++) {
					if (id!=0&&id==backList.get(i).getId()) {
						backList.remove(i);	
					}
				}
				for (int i = 0; i < remove_List.size(); i++) {
					if (id!=0&&id==remove_List.get(i).getId()) {
						remove_List.remove(i);	
					}
				}
				tadapter.notifyDataSetChanged();
				
				if (backList != null && backList.size() > 0) {
					type_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					type_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				// Marks for the application that followed categories changed; message 6 sets the
				// same flag after a reorder is saved.
				KApplication.getInstance().setIs_update(true);
				break;
			case 5:
				cancelProgressDialog();
				String strs = (String) message.obj;
				if (!"".equals(strs) && strs != null) {
					ToastUtil.show(mContext, strs);
				}
				break;
			case 6://用带完成前提交分类排序服务
				cancelProgressDialog();
				KApplication.getInstance().setIs_update(true);
				// After the order is saved, the display list is fetched so it shows the saved
				// order.
				toOtherActivity();
				break;
			case 7://获取排序后返回的数据
				cancelProgressDialog();
				if (combackList != null) {
					comadapter = new CompileTypeAdapter(
							TypeManagerActivity.this);
					compile_type_listview.setAdapter(comadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				// When combackList is null, no adapter is created here, so this line depends on
				// comadapter having been built by an earlier message 7.
				comadapter.notifyDataSetChanged();
				if (combackList != null && combackList.size() > 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 8:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				String contents = (String) message.obj;
				if (!"".equals(contents) && contents != null) {
					ToastUtil.show(mContext, contents);
				}
				mPullToRefreshView.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Back returns RESULT_OK with an empty intent, as the img_left button does, so the caller can
	 * treat both exits alike.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.showRight:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// Leaving manage mode: the ids in the current drag order are compared with the
				// server's order, and a sort request is sent only if they differ. For example,
				// server order "3,5,9" dragged to "5,3,9" submits "5,3,9", while an unchanged or
				// empty list goes straight to the display list.
				if (isManager) {
					showRight.setText("编辑");
					isManager = false;
					showLayoutB();
					String ids = getIds();
					String list_id = getListIds();
					if ("".equals(ids)) {
						toOtherActivity();
					} else {
						if (list_id.equals(ids)) {
							toOtherActivity();
						} else {
							showProgressDialog("", "请稍候...");
							submitToService(ids);
						}

					}
				} else {
					// Entering manage mode again reloads from the server through updateData, whose
					// message 0 builds a new TypeAdapter from fresh rows.
					isManager = true;
					showRight.setText("完成");
					showLayoutA();
					cancelProgressDialog();
					showProgressDialog("", "请稍候...");
					if (NetWorkUtil.isNetworkAvailable(mContext)) {
						updateData();
					} else {
						cancelProgressDialog();
						ToastUtil.show(mContext, R.string._CHECKNETWORK);
					}
				}
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		}
	}

	private void showLayoutA() {
		type_listview.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
	}

	private void showLayoutB() {
		type_listview.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}

	/**
	 * Joins the adapter's ids in display order with commas and no trailing comma, so ids 7, 2 and
	 * 9 give "7,2,9". getItem never returns null here because the divider position equals the row
	 * count.
	 */
	private String getIds() {
		if (tadapter == null) {
			return "";
		} else {
			if (tadapter.getCount() != 0) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < tadapter.getCount(); i++) {
					if (i == tadapter.getCount() - 1) {
						buf.append(tadapter.getItem(i).getId());
					} else {
						buf.append(tadapter.getItem(i).getId() + ",");
					}
				}
				return buf.toString();
			} else {
				return "";
			}
		}
	}

	/**
	 * Same join over remove_List, so its string shows the server's order. Deleting removes a row
	 * from both lists, so after a delete the two strings still differ only when the order does.
	 */
	private String getListIds() {
		if (remove_List == null) {
			return "";
		} else {
			if (remove_List.size() != 0) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < remove_List.size(); i++) {
					if (i == remove_List.size() - 1) {
						buf.append(remove_List.get(i).getId());
					} else {
						buf.append(remove_List.get(i).getId() + ",");
					}
				}
				return buf.toString();
			} else {
				return "";
			}
		}
	}

	/**
	 * Success needs both HTTP 200 and a body status of 1 (message 6); status other than 1 goes to
	 * message 5, and a non-200 reply goes to message 1, which also hides the drag list.
	 */
	private void submitToService(final String ids) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.sortFocusOnCategory(device, Type.LIFE, ids,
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
										msg.what = 6;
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
	 * 取消对分类
	 */
	private void cancelFocusOnCategory(final long id) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.cancelFocusOnCategory(device, Type.LIFE, id,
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
										msg.obj=id;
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
	 * Closes any open progress dialog first so that only one is shown while the display list
	 * loads.
	 */
	private void toOtherActivity() {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			updateCompileData();
		} else {
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result for request code 1 closes this screen as well.
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除对话框
	 */
	@SuppressLint("HandlerLeak")
	private void ShowDelDialog(final long id) {
		// The confirm button starts the cancel request only when the network is available;
		// otherwise it hides the progress dialog and shows the network toast.
		MyDialog.Builder builder = new MyDialog.Builder(this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					cancelFocusOnCategory(id);
				} else {
					cancelProgressDialog();
					ToastUtil.show(mContext, R.string._CHECKNETWORK);
				}
			}
		});

		final Dialog dialog = builder.createDel();
		if (!isFinishing()) {
			// The dialog is shown after a 100 ms delay and only if the activity is not finishing;
			// show is called a second time if the first call did not leave it showing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}, 100);
		}
	}

	/**
	 * DragSortListView自定义item监听器
	 * 
	 */
	private class SectionController extends DragSortController {
		/**
		 * Limits drags to the R.id.relat handle, turns off swipe removal, and keeps the floating
		 * row on its own side of the divider row.
		 */
		DragSortListView mDslv;
		private int mDivPos;
		private int mPos;
		private TypeAdapter mAdapter;
		private int origHeight = -1;

		public SectionController(DragSortListView dslv, TypeAdapter adapter) {
			super(dslv, R.id.relat, 0, 0);
			setRemoveEnabled(false);
			mDslv = dslv;
			mAdapter = adapter;
			mDivPos = adapter.getDivPosition();
		}

		@Override
		public int startDragPosition(MotionEvent ev) {
			// Returns -1, which refuses the drag, for the divider row or for a touch at or beyond
			// the list's right edge; otherwise returns the row under the handle.
			int res = super.dragHandleHitPosition(ev);
			if (res == mDivPos) {
				res = -1;
			} else { // make sure touch is not on the right-side view
				int width = mDslv.getWidth();
				if ((int) ev.getX() >= width) {
					res = -1;
				}
			}

			return res;
		}

		@Override
		public View onCreateFloatView(int position) {
			// Kept so onDragFloatView can tell whether the dragged row started above or below the
			// divider.
			mPos = position; // store for onDragFloatView
			return mAdapter.getView(position, null, mDslv);
		}

		@Override
		public void onDragFloatView(View floatView, Point floatPoint,
				Point touchPoint) {
			int first = mDslv.getFirstVisiblePosition();
			int lvDivHeight = mDslv.getDividerHeight();

			// The first float height is recorded once per controller, and each resize scales from
			// it.
			if (origHeight == -1) {
				origHeight = floatView.getHeight();
			}

			View div = mDslv.getChildAt(mDivPos - first);
			// Beyond half the width the float view grows: on a 600 px list, a touch at x 480 gives
			// (480 - 300) / 120 = 1.5 times the height; at x 350 the scale is about 0.42, so
			// Math.max keeps the recorded height.
			if (touchPoint.x > mDslv.getWidth() / 2) {
				float scale = touchPoint.x - mDslv.getWidth() / 2;
				scale /= (float) (mDslv.getWidth() / 5);
				ViewGroup.LayoutParams lp = floatView.getLayoutParams();
				lp.height = Math.max(origHeight, (int) (origHeight * scale));
				Log.d("mobeta", "setting height " + lp.height);
				floatView.setLayoutParams(lp);
			}
			// When the divider row is on screen, the float is clamped below its bottom for rows
			// that started below it, and above its top for rows that started above it. Because the
			// divider position equals the row count, mPos > mDivPos never holds.
			if (div != null) {
				if (mPos > mDivPos) {
					int limit = div.getBottom() + lvDivHeight;
					if (floatPoint.y < limit) {
						floatPoint.y = limit;
					}
				} else if (mPos < mDivPos) {
					int limit = div.getTop() - lvDivHeight
							- floatView.getHeight();
					if (floatPoint.y > limit) {
						floatPoint.y = limit;
					}
				}
			}
		}

		@Override
		public void onDestroyFloatView(View floatView) {
		}

	}

	/**
	 * DragSortListView数据适配器
	 * 
	 */
	class TypeAdapter extends BaseAdapter implements DragSortListView.DropListener,
			DragSortListView.TransferListener {

		LayoutInflater inflater;
		List<FocusOnBaseBacks> mData;

		ImageLoader_T loader;

		int widght;
		int height;
		MyHolder holder;
		private int mDivPos;

		TypeAdapter(Context context, List<FocusOnBaseBacks> list) {
			inflater = LayoutInflater.from(context);
			mData = list;
			// The divider position is set past the last row, so dataPosition maps every valid
			// position to itself and isEnabled is true for every row.
			mDivPos = list.size();
			loader = new ImageLoader_T(context);
			widght = (int) (208 * density);
			height = (int) (216 * density);
		}

		@Override
		public void drop(int from, int to) {
			up_down = true;
			if (from != to) {
				// Moves one row: from 0 to 2 in [A, B, C] gives [B, C, A].
				FocusOnBaseBacks data = mData.remove(dataPosition(from));
				mData.add(dataPosition(to), data);
				notifyDataSetChanged();

			}
		}

		@Override
		public void transfer(int to) {
			// A value of 0 for to hides every delete area. Any other value shows the delete area
			// only on the row last touched, as recorded in touchedPosition by the row's touch listener.
			// up_down is cleared afterwards either way.
			if (!up_down) {
				if (to == 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setIsGone(false);
					}
				} else {
					for (int i = 0; i < mData.size(); i++) {
						if (touchedPosition == i) {
							mData.get(i).setIsGone(true);
						} else {
							mData.get(i).setIsGone(false);
						}
					}
				}
				notifyDataSetChanged();
			}
			up_down = false;
		}

		public int getCount() {
			return mData.size();
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return (position != mDivPos);
		}

		public int getDivPosition() {
			return mDivPos;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public FocusOnBaseBacks getItem(int position) {						
			return (position == mDivPos) ? null : mData.get(dataPosition(position));
		}

		public long getItemId(int position) {
			return position;
		}

		public int getItemViewType(int position) {
			return (position);
		}

		/**
		 * Positions after the divider shift back by one to skip it; e.g. with mDivPos 2, position
		 * 3 maps to data index 2.
		 */
		private int dataPosition(int position) {
			return (position > mDivPos) ? position - 1 : position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Views are reused through the tag; the holder field is replaced on every call, so it
			// is only valid within the call that set it.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater
						.inflate(R.layout.item_typemanager, null);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.rel_del = (RelativeLayout) convertView
						.findViewById(R.id.rel_del);
				holder.relat = (RelativeLayout) convertView
						.findViewById(R.id.relat);
				holder.img_del = (ImageView) convertView
						.findViewById(R.id.img_del);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			final FocusOnBaseBacks info = mData.get(position);

			// Rows flagged isGone show the delete area and replay the slide-in animation on each
			// rebind.
			if (!info.getIsGone()) {
				holder.rel_del.setVisibility(View.INVISIBLE);
			} else {
				holder.rel_del.setVisibility(View.VISIBLE);
				holder.rel_del.startAnimation(animation);
			}

			// The clicked position comes from the tag, which is reset on each bind. A click
			// toggles that row's delete area and hides the delete area on every other row.
			holder.img_del.setTag(position);
			holder.img_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					for (int i = 0; i < mData.size(); i++) {
						if (index == i) {
							if (mData.get(i).getIsGone()) {
								mData.get(i).setIsGone(false);
							} else {
								mData.get(i).setIsGone(true);
							}
						} else {
							mData.get(i).setIsGone(false);
						}
					}
					notifyDataSetChanged();
				}
			});

			holder.tv_name.setText(info.getName());

			holder.img_logo.setTag(info);
			final FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo
					.getTag();
			// A placeholder is set first and then the loader is asked for the logo URL with a size
			// suffix, e.g. density 2.0 gives logo + "_416x432.jpg". A null or empty logo leaves
			// the recycled image as it was.
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(model.getLogo() + "_" + widght + "x"
						+ height + ".jpg", holder.img_logo);
				
			}
			holder.rel_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fast double clicks are ignored so that one tap opens only one confirm
					// dialog.
					if (!CommonUtils.isFastDoubleClick()) {
						ShowDelDialog(info.getId());
					}
				}
			});

			holder.relat.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// touchedPosition is static, so the last touched row is shared by every instance of this
					// screen.
					touchedPosition = position;
					// Returning false lets the touch reach the drag controller.
					return false;
				}
			});
			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_name;
			RelativeLayout rel_del, relat;
			ImageView img_del;
		}
	}

	/**
	 * 管理分类
	 * 
	 */
	class CompileTypeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageLoader_T loader;
		int widght;
		int height;
		MyHolder holder;

		CompileTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			widght = (int) (208 * density);
			height = (int) (216 * density);
			loader = new ImageLoader_T(context);
		}

		@Override
		public int getCount() {

			// A null list counts as empty, so the list shows no rows before the first successful
			// load.
			return combackList == null ? 0 : combackList.size();
		}

		@Override
		public Object getItem(int position) {
			return combackList == null ? null : combackList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compiletype, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			FocusOnBaseBack back = combackList.get(position);
			// Only an empty name is written as ""; other names are set as they are.
			if (!"".equals(back.getName())) {
				holder.tv_name.setText(back.getName());
			} else {
				holder.tv_name.setText("");
			}

			holder.img_logo.setTag(back);
			final FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo
					.getTag();
			if (!"".equals(model.getLogo()) && model.getLogo() != null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(model.getLogo() + "_" + widght + "x"
						+ height + ".jpg", holder.img_logo);
			}
			return convertView;
		}

		private class MyHolder {
			ImageView img_logo;
			TextView tv_name;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// The request starts after a 500 ms delay; with no network, message 8 ends the header
		// refresh and shows the network toast.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					updateCompileData();
				} else {
					Message msg = new Message();
					// the handler reads obj as a String
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 8;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No paging: a pull from the footer only ends at once and loads nothing.
		mPullToRefreshView.onFooterRefreshComplete();
	}
}
