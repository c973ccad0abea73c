/*
 * Shows one store's on-sale products: a banner carousel, a row of category tabs with an expandable
 * tab grid, a search bar and a paged product grid with pull-to-refresh. Each request runs
 * sestoreOnsaleList on a new thread. The thread reads the shared fields query, tabId, filterType,
 * filterCode, start and limit at the moment it runs, and its callback posts a what-code to
 * handler, which updates the views. The first load (update) fills banners, tabs and the first
 * page; later tab choices, searches, right-menu filters and refreshes go through loadTab, search
 * or loadMore. The tab strip is built twice: once inside the scroll content, and once as a copy
 * that onScroll pins as the content scrolls.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.DIYStoreListBack;
import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apic.model.DIYBrandTabInfo;
import com.obmemex.android.apic.model.DIYStoreBannerInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.miloisbadboy.view.PullToRefreshView.OnFooterRefreshListener;
import com.miloisbadboy.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.activty.search.Activity_MaiChang;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.listener.PagerSlidingTabStripListener;
import com.quavivex.hmc.listener.RightListener;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView_Two;
import com.quavivex.hmc.widget.LoopViewPager;
import com.quavivex.hmc.widget.PagerSlidingTabStrip;
import com.quavivex.hmc.widget.Touch_for_ViewPager;
import com.quavivex.hmc.widget.WinScrollView;
import com.quavivex.hmc.widget.WinScrollView.OnScrollListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener roles: RightListener delivers filter choices to select, PagerSlidingTabStripListener
 * delivers tab taps to setPagerSlidingTabStrip, the two refresh listeners drive first-page reloads
 * and paging, and OnScrollListener moves the pinned tab strip.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MaiChang_left_Fragment extends BaseFragment implements
		OnClickListener, RightListener, PagerSlidingTabStripListener,
		OnHeaderRefreshListener, OnFooterRefreshListener,
		OnScrollListener {
	// Both strip copies have an img_more; showTabStrip2 runs after showTabStrip, so this field
	// ends up pointing at the pinned copy's button.
	ImageView img_more;
	ImageView image, img_del;
	RelativeLayout layout_b, item_null;
	Intent intent;

	private WinScrollView myScrollView;
	private RelativeLayout inScrollViewLayout;
	private RelativeLayout upScrollViewLayout;

	PullToRefreshView mPullToRefreshView;
	LinearLayout layout_pager;
	LoopViewPager gallery;
	ImageView img_search, img_left, showRight;
	TextView tv_title;
	RelativeLayout layout_a;
	// mv is overwritten by every tab page LeiMuAdapter creates, so it holds the most recently
	// inflated page view.
	View vv, search_v, mView, mv;
	EditText edit_search;
	PagerSlidingTabStrip indicator;
	GridviewForScrollView_Two gridview_maichang_list;
	Touch_for_ViewPager viewpager;
	// One dot per banner; the dot for the current banner is the one set disabled.
	private ImageView[] points;
	// Position in points of the dot that is currently disabled; setCurDot moves it.
	private int currentIndex;
	ImageLoader_T image_loader;
	private ArrayList<View> pageViews;
	LeiMuAdapter adapter;
	GridViewAdapter gridAdapter;
	ItemAdapter itemAdapter;
	GridView gridview, gridview2;
	KApplication application;
	// This store's tabs. LeiMuAdapter, the grid click handlers and loadTab all index into it.
	List<DIYBrandTabInfo> tabList;
	// Set by the update, search and loadMore callbacks respectively, then read on the handler in
	// cases 1, 20 and 30; search and loadMore results are nulled once used.
	DIYStoreListBack back, itemback, loadmore_back;
	LoadingDialog dialog = null;
	// itemList is what ItemAdapter and the product-grid click read; it becomes null after a failed
	// update or a failed first page.
	List<OnSaleBack> itemList, backList;
	List<MyFilterInfo> filtersList;
	// id is the store sent with every request; tabId is the tab sent with each request, taken from
	// the server's selected tab on the first load and from tabList afterwards.
	long id = 0, tabId;
	List<DIYStoreBannerInfo> aList;
	// True while the two tab grids are open and the page area is hidden.
	boolean isGridShow = false;
	private SharedPreferences sp;
	// Read from preferences in the constructor; both are 0 when nothing was stored, which makes
	// the requested image sizes 0.
	private float density, widthPixels;
	// Field initializers run before the constructor body, so the location is already read when the
	// constructor parses it.
	LocationInfo location = getInstance().getLocationInfo();
	double lat = 0, lon = 0;
	// Paging: start is the offset of the first row requested, limit the page size; a footer load
	// sets start to the number of rows shown.
	int limit = 10, start = 0;
	// Query and filter values sent with every request; a tab change or new search resets the
	// filters to empty.
	String filterType = "", filterCode = "", query = "";
	// Guards the search key: cleared when a search starts, set back by the handler when a response
	// arrives, so repeated Enter presses send one request.
	boolean isFocus = true;
	// index is the selected tab position in tabList; total is the row count the server last
	// reported.
	int index = 0, total = 0;
	int firstIndex = 0, lasttIndex = 0;
	int Y_last = 0, Y_next = 0;
	private Context mContext;
	String stitle;
	// True when the back button should leave the activity, false while the search bar is open.
	boolean isExit = true;
	// Set only for searches from the keyboard, so cases 20 and 21 send updateMsg just for those.
	private boolean isSearch = false;

	// Builds the loading dialog and reads the screen metrics here, so mContext must be valid
	// before any view exists.
	public MaiChang_left_Fragment(Context context, String title, long id) {
		// 获取经纬度
		if (location != null) {
			// The stored latitude and longitude are strings; Double.parseDouble throws if either
			// is null or not numeric.
			lat = Double.parseDouble(location.getLat());
			lon = Double.parseDouble(location.getLng());
		}
		mContext = context;
		stitle = title;
		this.id = id;
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		sp = context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		density = sp.getFloat("density", 0);
		widthPixels = sp.getFloat("widthPixels", 0);
	}

	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views are looked up later in findView, called from
		// onActivityCreated.
		mView = inflater.inflate(R.layout.layout_left_maichang, null);
		// Registered here and removed in onDestroy, so select can be called during the whole life
		// of the view.
		getApp().getListenerManager().addRightListener(this);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// Without a network the dialog closes at once and the fragment stays empty until a
			// refresh.
			update(id);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
		return mView;
	}

	// Looks up and wires every view; the handler cases use these fields, and onScroll uses the two
	// strip layouts.
	private void findView(View v) {
		myScrollView = (WinScrollView) v.findViewById(R.id.scrollview);

		inScrollViewLayout = (RelativeLayout) v
				.findViewById(R.id.pagersliding);
		upScrollViewLayout = (RelativeLayout) v
				.findViewById(R.id.top_pagersliding);
		myScrollView.setOnScrollListener(this);
		// After every layout pass the pinned strip is placed again for the current scroll offset,
		// so it stays aligned when content above it changes height.
		v.findViewById(R.id.search_linearlayout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(myScrollView.getScrollY());
					}
				});
		
		layout_pager = (LinearLayout) v.findViewById(R.id.layout_pager);
		search_v = v.findViewById(R.id.search_v);
		vv = v.findViewById(R.id.vv);
		search_v.setOnClickListener(this);

		myScrollView = (WinScrollView) v.findViewById(R.id.scrollview);
		// 搜索显示
		layout_a = (RelativeLayout) v.findViewById(R.id.layout_a);
		layout_b = (RelativeLayout) v.findViewById(R.id.layout_b);
		img_del = (ImageView) v.findViewById(R.id.img_del);
		img_del.setOnClickListener(this);
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		// 编辑框
		edit_search = (EditText) v.findViewById(R.id.edit_search);
		// 编辑框监听搜索事件
		edit_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Reacts to the keyboard's search action or to an Enter key; other editor
						// actions fall through and return false.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// While a search is pending isFocus is false, so further presses are
							// consumed without sending another request.
							if (isFocus) {
								query = v.getText().toString();
								CommonUtils.closeInput(edit_search);
								search_v.setVisibility(View.GONE);
								isFocus = false;
								layout_b.setVisibility(View.GONE);
								layout_a.setVisibility(View.VISIBLE);
								// The title shows the query, or the store title again when the
								// query is empty.
								if (!"".equals(query)) {
									tv_title.setText(query);
								} else {
									if (!"".equals(stitle)
											&& tv_title != null) {
										tv_title.setText(stitle);
									}
								}
								showDialog();
								if (NetWorkUtil.isNetworkAvailable(mContext)) {
									// A keyboard search drops the right-menu filters and starts
									// from the first row of the current tab.
									filterType = "";
									filterCode = "";
									start = 0;
									isSearch = true;
									search(query, index);
								} else {
									// No request was sent, so isFocus is restored here; otherwise
									// the handler restores it.
									isFocus = true;
									cancelDialog();
									ToastUtil.show(mContext,
											R.string._CHECKNETWORK);
								}
							}
							// Returning true consumes the key, even when the isFocus guard skipped
							// the search.
							return true;
						}
						return false;
					}
				});
		// 门店广告图
		gallery = (LoopViewPager) v.findViewById(R.id.gallery_search);
		// 门店商品种类
		viewpager = (Touch_for_ViewPager) v.findViewById(R.id.viewpager);
		// 右侧菜单按钮
		showRight = (ImageView) v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.title);
		if (!"".equals(stitle) && tv_title != null) {
			tv_title.setText(stitle);
		}
		mPullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 隐藏“加载更多”区域
		mPullToRefreshView.onFooterRefreshComplete(0);
		item_null = (RelativeLayout) v.findViewById(R.id.item_null);
		gridview_maichang_list = (GridviewForScrollView_Two) v
				.findViewById(R.id.gridview_maichang_list);
		// A fully transparent selector, so tapped product cells show no highlight.
		gridview_maichang_list.setSelector(new ColorDrawable(0));
		gridview_maichang_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(mContext,
						CommodityDetailsActivity.class);
				// Positions map straight to itemList, since ItemAdapter's count is itemList's
				// size.
				intent.putExtra("id", itemList.get(position).getId());
				intent.putExtra("title", itemList.get(position).getShortName());
				startActivity(intent);
			}
		});
		gridview_maichang_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// gridview, gridview2 and img_more are set only once a tab list has arrived; before
				// that there is no tab grid to close.
				if (gridview != null) {
					isGridShow = false;
					gridview.setVisibility(View.GONE);
					gridview2.setVisibility(View.GONE);
					img_more.setImageDrawable(getResources().getDrawable(
							R.drawable.img_more));
				}
				return false;
			}
		});
	}

	// Builds one page view per banner and installs the carousel adapter and dots; an empty aList
	// leaves the carousel unchanged.
	private void showLayoutA() {
		try {
			if (aList.size() != 0) {
				pageViews = new ArrayList<View>();
				for (int i = 0; i < aList.size(); i++) {
					View layout = getActivity().getLayoutInflater().inflate(
							R.layout.head_image_title, null);
					ImageView image = (ImageView) layout
							.findViewById(R.id.head_image_title);
					// A new ImageLoader_T is made for every banner.
					image_loader = new ImageLoader_T(mContext);
					int widght = (int) (widthPixels);
					// The banner height keeps a 720-to-205 ratio to the screen width: with
					// widthPixels 720 the URL ends in _720x205.jpg, and with 1080 the height is
					// 205*1080/720 = 307.5, cut to 307.
					int height = (int) (205 * widthPixels / 720);
					image_loader
							.DisplayImage(aList.get(i).getBannerImg() + "_"
									+ widght + "x" + height + ".jpg", image);
					// The banner object rides on the view's tag so the shared click logic below
					// can read it back.
					image.setTag(aList.get(i));
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Quick second taps are ignored, so one tap opens at most one screen.
							if (!CommonUtils.isFastDoubleClick()) {
								DIYStoreBannerInfo item = (DIYStoreBannerInfo) v
										.getTag();
								// The three checks are separate ifs on the banner type; a type
								// matching none of OnSaleList, Poster or Detail opens nothing.
								if ("OnSaleList".equals(item.getBannerType()
										.toString())) {
									intent = new Intent(mContext,
											ProductlistActivity.class);
									intent.putExtra("typeId",
											item.getBannerId());
									intent.putExtra("title", item.getTitle());
									intent.putExtra("type", Type.THEME);
									startActivity(intent);
								}
								if ("Poster".equals(item.getBannerType()
										.toString())) {
									intent = new Intent(mContext,
											Activity_HaiBao.class);
									intent.putExtra("name", item.getTitle());
									intent.putExtra("type", Type.THEME);
									intent.putExtra("typeId", item.getBannerId());
									intent.putExtra("url", item.getPosterImg());
									startActivity(intent);
								}
								if ("Detail".equals(item.getBannerType()
										.toString())) {
									intent = new Intent(mContext,
											CommodityDetailsActivity.class);
									intent.putExtra("id", item.getBannerId());
									startActivity(intent);
								}
							}
						}
					});
					pageViews.add(layout);
				}
				GuidePageAdapter imageAdapter = new GuidePageAdapter();
				gallery.setAdapter(imageAdapter);
				gallery.setOnPageChangeListener(new PageChangeListener());
				initPoint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are wired here rather than in onCreateView, after mView has been inflated.
		findView(mView);
	}

	// Shows the product grid and hides the empty-state layout; unShowLayout does the reverse.
	private void showLayout() {
		item_null.setVisibility(View.GONE);
		gridview_maichang_list.setVisibility(View.VISIBLE);
	}

	private void unShowLayout() {
		item_null.setVisibility(View.VISIBLE);
		gridview_maichang_list.setVisibility(View.GONE);
	}

	// 设置TAB
	private void showTabStrip() {
		img_more = (ImageView) inScrollViewLayout.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		indicator = (PagerSlidingTabStrip) inScrollViewLayout
				.findViewById(R.id.indicator);
		// The strip gets this fragment, and both copies follow the same viewpager.
		indicator.setFragment(this);
		indicator.setShouldExpand(true);
		indicator.setViewPager(viewpager);
		indicator.setDividerColor(0);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		// The adapter and strip are told to redraw, so the strip picks up tabList's count and
		// titles.
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		// gridview and gridview2 get the same GridViewAdapter in handler case 1, so a selection
		// shows in both copies.
		gridview = (GridView) inScrollViewLayout.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(0));
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// Marks the tapped tab in the grid, closes both grids, restores the page area and
				// moves the strip indicator to the same position.
				gridAdapter.setSelectItem(position);
				gridAdapter.notifyDataSetInvalidated();
				isGridShow = false;
				layout_pager.setVisibility(View.VISIBLE);
				// Tab change resets the filters and the offset, then reloads the first page of the
				// tapped tab.
				tabId = tabList.get(position).getId();
				indicator.update(position);
				filterType = "";
				filterCode = "";
				start = 0;
				index = position;
				gridview.setVisibility(View.GONE);
				gridview2.setVisibility(View.GONE);
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				loadTab(position, false);
			}
		});
		gridview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动时不让ScrollView拦截触摸事件
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					myScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	// Same set-up as showTabStrip for the pinned strip copy. Because it runs second, indicator,
	// img_more and gridview2 end up pointing at this copy.
	private void showTabStrip2() {
		img_more = (ImageView) upScrollViewLayout.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		indicator = (PagerSlidingTabStrip) upScrollViewLayout
				.findViewById(R.id.indicator);
		indicator.setFragment(this);
		indicator.setShouldExpand(true);
		indicator.setViewPager(viewpager);
		indicator.setDividerColor(0);
		indicator.setUnderlineHeight(3);
		indicator.setIndicatorHeight(4);
		adapter.notifyDataSetChanged();
		indicator.notifyDataSetChanged();
		gridview2 = (GridView) upScrollViewLayout.findViewById(R.id.gridview);
		gridview2.setSelector(new ColorDrawable(0));
		gridview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				gridAdapter.setSelectItem(position);
				gridAdapter.notifyDataSetInvalidated();
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				gridview2.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
				tabId = tabList.get(position).getId();
				indicator.update(position);
				filterType = "";
				filterCode = "";
				start = 0;
				index = position;
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				loadTab(position, false);
			}
		});
		gridview2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 滑动时不让ScrollView拦截触摸事件
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					myScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatch for the back, right-menu, search, clear, overlay and more buttons.
		switch (v.getId()) {
		// 返回：关闭搜索或退出
		case R.id.img_left:
			// With the search bar open, back only closes it; otherwise it leaves the activity.
			if (!isExit) {
				setVisiblity(2);
			} else {
				// Casts mContext, so this fragment must be hosted by Activity_MaiChang.
				IntentUtil.exitMianActivity((Activity_MaiChang) mContext);
				((Activity_MaiChang) mContext).finish();
			}
			break;
		// 展开
		case R.id.showRight:
			((Activity_MaiChang) mContext).showRight();
			break;
		// 搜索
		case R.id.img_search:
			setVisiblity(1);
			break;
		// 点击删除搜索内容
		case R.id.img_del:
			// Clears the text and the query field, but does not reload; the next request sends an
			// empty query.
			edit_search.setText("");
			query = "";
			break;
		case R.id.search_v:
			setVisiblity(2);
			break;
		// 更多按钮
		case R.id.img_more:
			// Toggles both tab grids together and hides the page area while they are open; the
			// arrow icon shows the state.
			if (!isGridShow) {
				isGridShow = true;
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.green_up));
				gridview.setVisibility(View.VISIBLE);
				gridview2.setVisibility(View.VISIBLE);
				layout_pager.setVisibility(View.GONE);
			} else {
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				isGridShow = false;
				gridview2.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				layout_pager.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	// Type 1 opens the search bar and keyboard and makes back close it; type 2 returns to the
	// title bar and closes the keyboard; other values do nothing.
	public void setVisiblity(int type) {
		if (type == 1) {
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			// Opening the keyboard may throw, for example before the view is attached; the
			// exception is only printed.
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

	// 获取Application
	private KApplication getInstance() {
		// Fetches the application once and caches it in application; it is first called from the
		// location field initializer.
		if (application == null) {
			application = KApplication.getInstance();
		}
		return application;
	}

	// Dialog errors, for example once the window is gone, are swallowed here and in cancelDialog.
	public void showDialog() {
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	// Filter choice from the right menu: names and classIds become filterType and filterCode, and
	// the current query and tab are fetched again from the first row.
	@Override
	public void select(String names, String classIds) {
		filterType = names;
		filterCode = classIds;
		start = 0;
		// Closing before showing leaves one dialog on screen, even if another request had already
		// opened it.
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			search(query, index);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
	}

	// Creates one dot per banner in layout_point; all start enabled, then dot 0 is disabled to
	// mark the first banner.
	private void initPoint() {
		if (aList != null) {
			LinearLayout linearLayout = (LinearLayout) mView
					.findViewById(R.id.layout_point);
			linearLayout.removeAllViews();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			points = new ImageView[aList.size()];
			for (int i = 0; i < aList.size(); i++) {
				ImageView imgView = new ImageView(mContext);
				// All dots share one params object, so every dot gets the same margins.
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
	}

	// Positions outside aList are ignored.
	private void setCurView(int position) {
		if (position < 0 || position >= aList.size()) {
			return;
		}
		gallery.setCurrentItem(position);
	}

	// Example: with 3 banners and dot 0 current, setCurDot(2) disables dot 2, enables dot 0 and
	// sets currentIndex to 2; setCurDot(3) or setCurDot(2) again returns without change.
	private void setCurDot(int positon) {
		if (positon < 0 || positon > aList.size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}

	// Runs a first-page search (loadmore false) or a next-page load (true) for the tab at index;
	// with no tabs it only closes the refresh indicators.
	public void loadTab(int index, boolean loadmore) {
		if (tabList != null && tabList.size() > 0) {
			// index must be a valid position in tabList, or get throws.
			tabId = tabList.get(index).getId();
			cancelDialog();
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				if (!loadmore) {
					search(query, index);
				} else {
					loadMore(query, index);
				}
			} else {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				ToastUtil.show(mContext, R.string.network_error);
			}
			// updateMsg is sent as soon as the request starts, not when its result arrives.
			if (tabList != null && getApp() != null
					&& getApp().getListenerManager() != null) {
				getApp().getListenerManager().updateMsg(id, tabId, query);
			}
		} else {
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// Tab tapped on the strip: syncs the grid's selection, resets filters and offset, and loads
	// the first page.
	@Override
	public void setPagerSlidingTabStrip(int index) {
		this.index = index;
		gridAdapter.setSelectItem(index);
		gridAdapter.notifyDataSetInvalidated();
		filterType = "";
		filterCode = "";
		start = 0;
		loadTab(index, false);
	}

	// The load runs after a 100 ms delay posted on the refresh view, on its thread.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A list emptied by a failed load (null) has no next page: the footer only closes.
				if (itemList != null && NetWorkUtil.isNetworkAvailable(mContext)) {
					// The next page starts right after the shown rows: with 10 rows shown, start
					// becomes 10 and the request asks for rows 10 to 19.
					start = itemList.size();
					loadTab(index, true);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);

	}

	// Pull-down reloads the current tab from row 0, keeping the query and filters.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)) {
					start = 0;
					loadTab(index, false);
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
				}
			}
		}, 100);
	}

	// The tab-strip listener is registered only while resumed and removed in onPause.
	@Override
	public void onResume() {
		super.onResume();
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getApp() != null) {
			getApp().getListenerManager().removePagerSlidingTabStripListener(
					this);
		}
	}

	// 请求接口_更新数据
	private void update(final long id) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// lon and lat are 0 when no location was available in the constructor.
				ApiUtil.c.theme.sestoreOnsaleList(id, query, tabId, filterType,
						filterCode, start, limit, lon, lat,
						new ApiCallBack<DIYStoreListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<DIYStoreListBack> response) {
								// Only HTTP 200 counts as success; the status message of any other
								// code is shown by the handler.
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									back = response.getBack();
									handler.sendEmptyMessage(1);
								} else {
									Message msg = new Message();
									msg.what = 2;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// 请求接口_搜索数据
	private void search(final String keyword, final int position) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiUtil.c.theme.sestoreOnsaleList(MaiChang_left_Fragment.this.id, query, tabId, filterType,
						filterCode, start, limit, 0, 0,
						new ApiCallBack<DIYStoreListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<DIYStoreListBack> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									itemback = response.getBack();
									Message msg = new Message();
									// The tab position travels as a string in msg.obj.
									msg.obj = String.valueOf(position);
									msg.what = 20;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 21;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// 请求接口_加载更多
	private void loadMore(final String keyword, final int position) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				ApiUtil.c.theme.sestoreOnsaleList(MaiChang_left_Fragment.this.id, query, tabId, filterType,
						filterCode, start, limit, 0, 0,
						new ApiCallBack<DIYStoreListBack>() {
							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<DIYStoreListBack> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									loadmore_back = response.getBack();
									Message msg = new Message();
									msg.obj = String.valueOf(position);
									msg.what = 30;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 21;
									msg.obj = response.getStatus().getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// Built during construction, so it runs on the constructing thread's looper; all view updates
	// for the request results happen here.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 设置banner
			case 1:
				// Case 1: result of update; banners, tabs and the first page are installed
				// together.
				isFocus = true;
				cancelDialog();
				if (back != null) {
					// The banner carousel is built only when the response has banners.
					aList = back.getBannerInfos();
					if (aList != null) {
						showLayoutA();
					}
					tabList = back.getTabList();
					tabId = back.getSelectTab();
					backList = back.getList();
					itemList = back.getList();
					// Same rule as in case 20: the footer offers more pages for more than 9 items
					// and fewer than total.
					if (itemList != null && itemList.size() > 9 && itemList.size() < back.getTotal()) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					}
					// Without tabs the product grid is never given an adapter and the empty view
					// is shown.
					if (tabList != null && tabList.size() > 0) {
						// 设置Adapter
						adapter = new LeiMuAdapter(getChildFragmentManager());
						viewpager.setAdapter(adapter);
						// The adapter must be on viewpager before both strips are wired, and the
						// strips set gridview and gridview2 that the next lines use.
						showTabStrip();
						showTabStrip2();
						gridAdapter = new GridViewAdapter(mContext, tabList);
						gridview.setAdapter(gridAdapter);
						gridview2.setAdapter(gridAdapter);
						itemAdapter = new ItemAdapter(mContext);
						gridview_maichang_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetInvalidated();
						// Scrolls back to the top so the new content starts in view.
						myScrollView.smoothScrollTo(0, 0);
						showLayout();
					} else {
						unShowLayout();
					}
					if (getApp() != null
							&& getApp().getListenerManager() != null) {
						getApp().getListenerManager().updateMsg(id, tabId,
								query);
					}
				} else {
					unShowLayout();
				}
				break;
			// A first page arrived: the old rows are dropped, then the footer is opened or closed
			// and the new rows shown.
			case 20:// 搜索
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				isFocus = true;
				if (itemList != null && itemList.size() != 0) {
					itemList.clear();
				}
				if (itemback != null) {
					total = itemback.getTotal();
					// Example: 10 rows and total 25 gives 10 > 9 and 10 < 25, so the footer stays
					// open; 10 rows and total 10 closes it, as does any page of 9 or fewer.
					if (itemback.getList() != null && itemback.getList().size() > 9 && itemback.getList().size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (itemback.getList() != null
							&& itemback.getList().size() > 0) {
						itemList = itemback.getList();
						itemAdapter = new ItemAdapter(mContext);
						gridview_maichang_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					} else {
						if (itemList != null) {
							itemList.clear();
						}
						unShowLayout();
					}
				} else {
					unShowLayout();
				}
				// Cleared so a stale result is not reused by a later message.
				itemback = null;
				myScrollView.smoothScrollTo(0, 0);
				// Only keyboard searches report the new query through updateMsg here; tab and
				// filter loads report in loadTab.
				if(isSearch){
					if (getApp() != null
							&& getApp().getListenerManager() != null) {
						getApp().getListenerManager().updateMsg(id, tabId,
								query);
					}
				}
				isSearch = false;
				break;
			// Case 21: a failed search or load-more; the refresh indicators close, and the error
			// text is shown if there is one.
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A next page (start past 0) that fails keeps the rows shown; a first page empties them.
				if (start == 0) {
					if (itemList != null) {
						itemList.clear();
					}
					unShowLayout();
					itemList = null;
				}
				if(isSearch){
					if (getApp() != null
							&& getApp().getListenerManager() != null) {
						getApp().getListenerManager().updateMsg(id, tabId,
								query);
					}
				}
				cancelDialog();
				// msg.obj is the server's status message; an empty string shows no toast.
				try {
					String errorn = (String) msg.obj;
					if (getActivity() != null && !"".equals(errorn))
						ToastUtil.show(getActivity(), errorn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isFocus = true;
				isSearch = false;
				break;
			// Case 30: a next page arrived and is appended to itemList.
			case 30:// 加载更多
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if (loadmore_back != null) {
					total = loadmore_back.getTotal();
					// The check uses itemList as it stands before the new page is appended: with
					// 10 rows shown and total 25, 10 > 9 and 10 < 25, so the footer stays open.
					if (itemList.size() > 9 && itemList.size() < total) {
						mPullToRefreshView.onFooterRefreshComplete(1);
					} else {
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (loadmore_back != null) {
						itemList.addAll(loadmore_back.getList());
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					} else {
						unShowLayout();
					}
				} else {
					unShowLayout();
				}
				loadmore_back = null;
				break;
			// Case 2: the first load failed, so the list is dropped and the empty view shown.
			case 2:
				isFocus = true;
				itemList = null;
				cancelDialog();
				unShowLayout();
				try {
					String errorn = (String) msg.obj;
					if (getActivity() != null && !"".equals(errorn))
						ToastUtil.show(getActivity(), errorn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// Returning false after each case lets Handler.handleMessage run as well.
			return false;
		}
	});

	// 类别适配器
	class LeiMuAdapter extends FragmentStatePagerAdapter {
		public LeiMuAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {

			// Tab pages are bare fragments that inflate item_leftgridview; the strip takes its
			// titles and count from tabList.
			return tabList != null ? new Fragment() {
				@Override
				public View onCreateView(LayoutInflater inflater,
						ViewGroup container, Bundle savedInstanceState) {
					mv = inflater
							.inflate(R.layout.item_leftgridview, null);
					return mv;
				}
			} : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from tabList by position, and an empty string is returned while tabList
			// is null.
			return tabList != null ? tabList.get(position).getName() : "";
		}

		@Override
		public int getCount() {
			return tabList != null ? tabList.size() : 0;
		}
	}

	// Tab grid adapter over the list it was given, drawing the selected position with the
	// highlight background and colour.
	class GridViewAdapter extends BaseAdapter {
		/**
		 * Position drawn as selected; starts at 0 and is changed by the grid and strip tap
		 * handlers.
		 */
		private int selectItem = 0;
		LayoutInflater inflater;
		List<DIYBrandTabInfo> tabList;

		GridViewAdapter(Context context, List<DIYBrandTabInfo> tabList) {
			inflater = LayoutInflater.from(context);
			this.tabList = tabList;
		}

		@Override
		public int getCount() {
			return tabList == null ? 0 : tabList.size();
		}

		@Override
		public Object getItem(int position) {
			return tabList == null ? null : tabList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder hodler;
			if (convertView == null) {
				hodler = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_leftfragment_gridview, null);
				hodler.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(hodler);
			} else {
				hodler = (MyHolder) convertView.getTag();
			}
			// Each row is restyled on every bind, so a recycled cell never keeps the selected
			// look.
			if (position == selectItem) {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.img_select));
				hodler.tv_name.setTextColor(getResources().getColor(
						R.color.blue_color));
			} else {
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(
						R.color.t1));
			}
			DIYBrandTabInfo info = tabList.get(position);
			if (!"".equals(info.getName())) {
				hodler.tv_name.setText(info.getName());
			}
			return convertView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		class MyHolder {
			TextView tv_name;
		}
	}

	// 商品适配器
	class ItemAdapter extends BaseAdapter {
		Context mcontext;
		LayoutInflater inflater;
		MyHolder holder;
		ImageLoader_T loader;
		int widght, height;

		/**
		 * Requested product images are 200 dp square in pixels: with density 2.0 the URL ends in
		 * _400x400.jpg.
		 */
		ItemAdapter(Context context) {
			mcontext = context;
			inflater = LayoutInflater.from(context);
			loader = new ImageLoader_T(context);
			widght = (int) (200 * density);
			height = (int) (200 * density);
		}

		@Override
		public int getCount() {
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList == null ? null : itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(
						R.layout.item_leftfragment_listview, null);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// Rows read itemList directly, so the data is swapped and then
			// notifyDataSetInvalidated called.
			OnSaleBack info = itemList.get(position);
			// The cell may be reused: an empty value clears the last product's text.
			if (!"".equals(info.getShortName())) {
				holder.tv_name.setText(info.getShortName());
			} else {
				holder.tv_name.setText("");
			}
			if (!"".equals(info.getSalePrice())) {
				holder.tv_price.setText("￥" + info.getSalePrice());
			} else {
				holder.tv_price.setText("");
			}
			if (!"".equals(info.getOriginalPrice())) {
				holder.tv_oldprice.setText("￥" + info.getOriginalPrice());
				CommonUtils.setTextSty(holder.tv_oldprice);
			} else {
				holder.tv_oldprice.setText("");
			}
			// The placeholder is set before loading, so a reused cell does not show the previous
			// product's image while the new one loads.
			if (!"".equals(info.getImage())) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(info.getImage() + "_" + widght + "x"
						+ height + ".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
			}
			return convertView;
		}

		class MyHolder {
			TextView tv_name, tv_price, tv_oldprice;
			ImageView img_logo;
		}
	}

	// Carousel adapter over pageViews. destroyItem does nothing, so pages stay attached to the
	// container.
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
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
		 * Pages are never removed here; instantiateItem handles a page that is already attached.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Removing first keeps addView from throwing when the page is still attached from an
			// earlier pass.
			if (pageViews != null && pageViews.size() != 0) {
				try {
					((ViewPager) container).removeView(pageViews.get(position));
					((ViewPager) container).addView(pageViews.get(position));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return pageViews.get(position);
			} else {
				return null;
			}
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * No state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	// Only page selection matters: it moves the dot; scroll events are ignored.
	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
		}
	}

	// Dot tap: the tag holds the dot's index, which selects that banner and moves the dot marker.
	private class pointListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setCurView(position);
			setCurDot(position);

		}
	}

	@Override
	public void onScroll(int scrollY) {
		// 获取上吸悬浮的父布局RelativeLayout在父窗口中的top,
		// 让悬浮的父布局的位置随着时刻变化,如果该父布局还未漏出来,则让它保持在初始的位置
		int pinnedTop = Math.max(scrollY, inScrollViewLayout.getTop());
		// The pinned strip sits at max(scrollY, top of the in-scroll strip): with that top at 400,
		// scrollY 100 keeps it at 400, and scrollY 650 moves it to 650, so it follows the offset
		// once the offset passes the strip.
		upScrollViewLayout.layout(0, pinnedTop,
				upScrollViewLayout.getWidth(), pinnedTop
						+ upScrollViewLayout.getHeight());
		
	}

}
