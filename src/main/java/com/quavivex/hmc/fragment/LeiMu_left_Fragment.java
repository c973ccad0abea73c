/*
 * Shows one category's on-sale products as a pull-to-refresh product grid under a tab strip and a
 * drop-down grid of sub-tabs, with a keyboard search bar and filter values passed in through
 * select. Every network call runs on a new Thread through ApiUtil, and its reply comes back as a
 * message to the single handler. The message codes are 1 and 2 for the first load, 20 and 21 for a
 * search or reload, and 30 for the next page. The handler then updates the shared fields tabList,
 * itemList, total and start on the thread that built the fragment. The first load starts in
 * onCreateView, but views are bound only later in findView from onActivityCreated. Tab changes
 * from the strip, the drop-down or pull-to-refresh all go through loadTab.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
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
import android.widget.TextView.OnEditorActionListener;

import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apic.back.focuson.DIYOnsaleListBack;
import com.obmemex.android.apic.back.focuson.DIYSeTabInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.miloisbadboy.view.PullToRefreshView.OnFooterRefreshListener;
import com.miloisbadboy.view.PullToRefreshView.OnHeaderRefreshListener;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.activty.search.Activity_LeiMu;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.listener.PagerSlidingTabStripListener;
import com.quavivex.hmc.listener.RightListener;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.MyScrollView;
import com.quavivex.hmc.widget.PagerSlidingTabStrip;
import com.quavivex.hmc.widget.Touch_for_ViewPager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers with the app's listener manager in two windows: as right-panel listener from
 * onCreateView to onDestroy, and as tab strip listener from onResume to onPause.
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LeiMu_left_Fragment extends BaseFragment implements
		OnClickListener, RightListener, PagerSlidingTabStripListener,OnHeaderRefreshListener,OnFooterRefreshListener {
	View mView;
	MyScrollView scrollview;
	EditText edit_search;
	TextView tv_title;
	TextView tv_juli;
	ImageView img_del,showRight,img_more,img_search,img_left,image;
	RelativeLayout layout_a, layout_b,item_null;
	LinearLayout layout_01;
	PagerSlidingTabStrip indicator;
	Touch_for_ViewPager viewpager;
	LeiMuAdapter adapter;
	GridView gridview;
	GridViewAdapter gridAdapter;
	private Context mContext;
	View search_v,mv;
	KApplication application;
	List<DIYSeTabInfo> tabList;
	List<OnSaleBack> backList;
	DIYOnsaleListBack back;
	LoadingDialog dialog = null;
	// id is the category sent with every list request. tabId is the selected sub-tab, first taken
	// from the server's selected tab in case 1 and afterwards from tabList in loadTab.
	long id=0,tabId;
	// True while the drop-down tab grid is open; the outer scroll view is locked for that time.
	boolean isGridShow = false;
	GridviewForScrollView grid_list;
	private SharedPreferences sp;
	private float density;
	// Holds search's reply from the worker thread until message 20 reads it and sets it back to
	// null.
	DIYOnsaleListBack itemback = null;
	PullToRefreshView mPullToRefreshView;
	ItemAdapter itemAdapter;
	// Rows drawn by ItemAdapter. It is set to null after a failed first load, and onFooterRefresh
	// then refuses to page.
	List<OnSaleBack> itemList=new ArrayList<OnSaleBack>();
	LocationInfo location;
	// These stay 0 when no location is known. Only update() sends them; search and loadMore pass 0
	// for both.
	double lat=0,lng=0;
	// Page size: each request asks for at most 10 rows. The footer offers more only while more
	// than 9 rows are shown and fewer than total.
	int limit=10;
	DIYOnsaleListBack loadmore_back;
	int start =0;//当前分页开始的位置
	String filterType="";
	String filterCode = "";
	String query = "";
	// Blocks a second keyboard search until a reply (message 2, 20 or 21) sets it back to true.
	boolean isFocus = true;
	String title;
	int index=0;//表示点击的父类索引
	// Server's row count for the current query, compared with itemList's size to decide whether
	// the footer may load another page.
	int total = 0;
	// True while the title bar shows and false while the search bar is open, so the back button
	// first closes search instead of leaving.
	boolean isExit = true;
	// Set by a keyboard search so its reply reports the new query to the listener manager;
	// messages 20 and 21 clear it.
	private boolean isSearch = false;
	// Builds the loading dialog and reads location and density up front. lat and lng are parsed
	// with Double.parseDouble, which throws on a non-numeric string. A missing density in
	// "softinfo" reads as 0, which makes ItemAdapter request 0x0 images.
	public LeiMu_left_Fragment(Context context,String stitle,long id) {
		this.mContext = context;
		location = getInstance().getLocationInfo();
		if(location!=null){
			lat =Double.parseDouble(location.getLat());
			lng =Double.parseDouble(location.getLng());
		}
		if(dialog==null){
			dialog = new LoadingDialog(mContext, "请稍候...");
		}
		title = stitle;
		this.id = id;
		sp = context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		density = sp.getFloat("density", 0);
	}
	 
	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
	// First load: requests category id with the current query, tab, filters, location and offset.
	// A success is stored in back and announced as message 1; otherwise the server's status
	// message goes out as message 2.
	private void update(){
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id,query,tabId,filterType,filterCode,lng,lat,start,limit, new ApiCallBack<DIYOnsaleListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYOnsaleListBack> response) {
						
						// Only HTTP 200 counts as success; any other code passes the status
						// message on for a toast.
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							back =response.getBack();
							handler.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.what =2;
							msg.obj =response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	// Registers for right-panel callbacks and starts the first load. The inflated view is returned
	// without bound fields, because findView runs later in onActivityCreated.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_left_leimu, null);
		getApp().getListenerManager().addRightListener(this);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			update();
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
		return mView;//返回指定的view视图
	}

	// Loads sub-tab index. With loadmore false it reloads from the first page through search; with
	// true it appends through loadMore at the offset already in start. It also sets the distance
	// line and reports category, tab and query to the listener manager. With no tabs it only
	// closes both refresh indicators, so pull-to-refresh does not keep spinning.
	public void loadTab(int index,boolean loadmore) {
		
		if(tabList!=null&&tabList.size()>0){
			tabId = tabList.get(index).getId();
			// Dismissing before showing keeps a single dialog up even when an earlier load has not
			// finished.
			cancelDialog();
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				if(!loadmore){
					search(query);
				}else{
					loadMore(query);
				}
				
			} else {
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				ToastUtil.show(mContext, R.string.network_error);
			}
			if(tabList!=null){
				String distance =tabList.get(index).getDistance();
				// An empty distance falls back to the 99km+ text.
				if(!"".equals(distance)){
					tv_juli.setText("距您当前:"+distance);
				}else{
					tv_juli.setText("距您当前:99km+");
				}
			}else{
				tv_juli.setText("距您当前:99km+");
			}
			if (getApp() != null && getApp().getListenerManager() != null) {
				getApp()
						.getListenerManager()
						.updateMsg(id, tabId, query);
			}
		}else{
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	// Binds views and wires their listeners. Handler cases dereference these fields, so they need
	// this method to have run first. The footer starts in state 0, the same state chosen when no
	// further page exists.
	private void findView(View v) {
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		item_null = (RelativeLayout)v.findViewById(R.id.item_null);
		layout_a = (RelativeLayout)v.findViewById(R.id.layout_a);
		layout_b = (RelativeLayout) v.findViewById(R.id.layout_b);
		layout_01 = (LinearLayout) v.findViewById(R.id.layout_01);
		search_v = (View) v.findViewById(R.id.search_v);
		search_v.setOnClickListener(this);
		img_del = (ImageView) v.findViewById(R.id.img_del);
		img_del.setOnClickListener(this);
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		edit_search = (EditText) v.findViewById(R.id.edit_search);
		// The search_v overlay is visible only while the search box has focus; tapping it closes
		// search through onClick.
		edit_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					search_v.setVisibility(View.VISIBLE);
				}else{
					search_v.setVisibility(View.GONE);
				}
			}
		});
		edit_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the keyboard's search action or an Enter key event submits, and returning
				// true consumes it.
				if (actionId == EditorInfo.IME_ACTION_SEARCH  // 按下键盘上的搜索按钮键盘  
	                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){ // 回车按钮  
					// isFocus drops to false until a reply arrives, so repeated Enter presses send
					// a single request.
					if(isFocus){
						query = v.getText().toString();
						// 隐藏软键盘  
						CommonUtils.closeInput(edit_search);
						search_v.setVisibility(View.GONE);
						isFocus = false;
						layout_b.setVisibility(View.GONE);
						layout_a.setVisibility(View.VISIBLE);
						// The title shows the query, or the category title again when the query is
						// empty.
						if(!"".equals(query)){
							tv_title.setText(query);
						}else{
							if(!"".equals(title)&&tv_title!=null){
								tv_title.setText(title);
							}
						}
						showDialog();
						if (NetWorkUtil.isNetworkAvailable(mContext)) {
							// A new keyboard search clears the right-panel filters and restarts at
							// offset 0.
							filterType = "";
							filterCode = "";
							start = 0;
							isSearch = true;
							search(query);
						} else {
							// Without a network, isFocus is restored at once so the user can
							// submit again.
							isFocus = true;
							cancelDialog();
							ToastUtil.show(mContext, R.string._CHECKNETWORK);
						}
					}
	                return true;  
	          }
			return false;
			}
		});
		tv_juli = (TextView) v.findViewById(R.id.tv_juli);
		scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
		viewpager = (Touch_for_ViewPager)v.findViewById(R.id.viewpager);
		gridview = (GridView) v.findViewById(R.id.gridview);
		// ColorDrawable(0) is fully transparent, which hides the default selection highlight.
		gridview.setSelector(new ColorDrawable(0));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long rowId) {
				// Picking a sub-tab closes the drop-down and moves the tab strip to the same
				// position. It then resets filters and offset and reloads that tab from the first
				// page; isFastDoubleClick drops rapid repeat taps.
				if (!CommonUtils.isFastDoubleClick()) {
					gridAdapter.setSelectItem(position);//记录选中项
					gridAdapter.notifyDataSetInvalidated();//更新gridview
				
					isGridShow = false;
					scrollview.setCanScroll(true);
					gridview.setVisibility(View.GONE);
					tabId = tabList.get(position).getId();
					indicator.update(position);
					img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
					filterType = "";
					filterCode = "";
					start = 0;
					index = position;
					loadTab(position, false);
				}
			}
		});
		showRight  =  (ImageView)v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left  =  (ImageView)v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		img_more  =  (ImageView)v.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		tv_title = (TextView) v.findViewById(R.id.title);
		if(!"".equals(title)&&tv_title!=null){
			tv_title.setText(title);
		}
		grid_list = (GridviewForScrollView) v.findViewById(R.id.leimu_list);
		// Touching the product grid closes the drop-down; returning false lets the same touch
		// continue to scrolling and item clicks.
		grid_list.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isGridShow=false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				return false;
			}
		});
		grid_list.setSelector(new ColorDrawable(0));
		grid_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// Opens the product detail with its id and short name as extras. position indexes
				// itemList, the same list ItemAdapter draws.
				Intent intent = new Intent(mContext,CommodityDetailsActivity.class);
				intent.putExtra("id", itemList.get(position).getId());
				intent.putExtra("title", itemList.get(position).getShortName());
				startActivity(intent);
			}
		});
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// findView needs mView, which onCreateView has already inflated.
		findView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// With the search bar open, back only closes it. Otherwise it calls
			// IntentUtil.exitMianActivity and finishes the host, which is cast to Activity_LeiMu.
			if(!isExit){
				setVisiblity(2);
			}else{
				IntentUtil.exitMianActivity((Activity_LeiMu)getActivity());
				((Activity_LeiMu)getActivity()).finish();
			}
			break;
		case R.id.showRight :
			((Activity_LeiMu)getActivity()).showRight();
			break;
		case R.id.img_search:
			setVisiblity(1);
			break;
		case R.id.img_del:
			// Clearing the box also clears query, so the next tab load or refresh is not filtered
			// by keyword.
			edit_search.setText("");
			query = "";
			break;
		case R.id.search_v:
			setVisiblity(2);
			break;
		case R.id.img_more:
			// Toggles the drop-down grid and swaps the arrow icon, locking the outer scroll while
			// the grid is open.
			if (!CommonUtils.isFastDoubleClick()) {
				if(!isGridShow){
					isGridShow=true;
					scrollview.setCanScroll(false);
					gridview.setVisibility(View.VISIBLE);
					img_more.setImageDrawable(getResources().getDrawable(R.drawable.green_up));
					
				}else{
					img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
					isGridShow=false;
					scrollview.setCanScroll(true);
					gridview.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}
	// type 1 opens the search bar and keyboard, and type 2 restores the title bar and hides the
	// keyboard. Any other value does nothing.
	public void setVisiblity(int type){
		if(type==1){
			isExit = false;
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.VISIBLE);
			// A failure to open the keyboard is only logged.
			try{
				CommonUtils.OpenInput(edit_search);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type==2){
			isExit = true;
			layout_b.setVisibility(View.GONE);
			layout_a.setVisibility(View.VISIBLE);
			search_v.setVisibility(View.GONE);
			layout_01.setVisibility(View.VISIBLE);
			CommonUtils.closeInput(edit_search);
		}
	}
	// Caches KApplication on first use, so later calls return the same reference.
	private KApplication getInstance() {
		if(application==null){
			application = KApplication.getInstance();
		}
		return application;
	}
	// Shows the dialog only while the host activity is not finishing. A detached fragment makes
	// getActivity() null, and the resulting exception is caught and logged.
	public void showDialog() {
		try {
			if(!getActivity().isFinishing()){
				if (dialog != null) {
					dialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Failures to dismiss are swallowed without logging.
	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	// Fetches the page at offset start into itemback and posts message 20, or message 21 with the
	// server message. Unlike update, it sends 0 for both coordinates. keyword is final because the
	// worker thread reads it.
	private void search(final String keyword){
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id, keyword, tabId, filterType, filterCode, 0, 0, start, limit, new ApiCallBack<DIYOnsaleListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYOnsaleListBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							itemback=null;
							itemback=response.getBack();
							Message msg = new Message();
							msg.what = 20;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what =21;
							msg.obj =response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}

	// Sends the same request as search, but the reply goes into loadmore_back and success posts
	// 30. Failure shares message 21 with search.
	private void loadMore(final String keyword){
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.secategoryOnsaleList(id, keyword, tabId, filterType, filterCode, 0, 0, start, limit,new ApiCallBack<DIYOnsaleListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYOnsaleListBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							loadmore_back = response.getBack();
							Message msg = new Message();
							msg.what = 30;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what =21;
							msg.obj =response.getStatus().getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}
	// Handles every reply on the handler's thread, where views may be touched. Returning false
	// also lets Handler's own handleMessage run, which does nothing on a plain Handler.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1, first load: the server picks the selected tab, and backList and itemList
				// refer to the same list object.
				if (back != null) {
					tabList = back.getTabList();
					tabId = back.getSelectTab();
					backList =back.getList();
					itemList = back.getList();
					total = back.getTotal();
					// Footer state 1 offers another page. For example, 10 rows of total 25 gives
					// 1, while 10 of total 10 or 7 of total 25 gives 0.
					if(itemList.size()>9&&itemList.size()<total){
						mPullToRefreshView.onFooterRefreshComplete(1);
					}else{
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if (tabList != null&&tabList.size() > 0) {
						
						String distance =tabList.get(0).getDistance();
						tv_juli.setText("距您当前:"+distance);
						gridAdapter = new GridViewAdapter(mContext, tabList);
						gridview.setAdapter(gridAdapter);
						
						// The pager holds one empty page per tab so that the tab strip can draw
						// the titles; the product grid lives outside the pager.
						adapter = new LeiMuAdapter(getChildFragmentManager());
						viewpager.setAdapter(adapter);//设置分页的adapter
						
						indicator = (PagerSlidingTabStrip)mView.findViewById(R.id.indicator);
						// setFragment lets the strip report tab taps back through
						// setPagerSlidingTabStrip.
						indicator.setFragment(LeiMu_left_Fragment.this);
						indicator.setShouldExpand(true);//是否自适应宽度

						indicator.setDividerColor(0);//分割线颜色

						indicator.setUnderlineHeight(1);//下划线高度

						indicator.setIndicatorHeight(4);
						
						indicator.setViewPager(viewpager);
						
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
						 itemAdapter =new ItemAdapter(mContext);
						 grid_list.setAdapter(itemAdapter);
						 itemAdapter.notifyDataSetInvalidated();
						if (getApp() != null && getApp().getListenerManager() != null) {
							getApp().getListenerManager().updateMsg(id, tabId, query);
						}
					}else{
						// With no tabs, the empty placeholder replaces the product grid.
						item_null.setVisibility(View.VISIBLE);
						grid_list.setVisibility(View.GONE);
					}

				}
				scrollview.smoothScrollTo(0, 0);
				cancelDialog();
				break;
			case 2:
				// A failed first load re-enables search and drops the rows. The toast is skipped
				// when the fragment is detached or the message is empty.
				isFocus = true;
				itemList = null;
				cancelDialog();
				try{
					String str =(String)msg.obj;
					if (getActivity() != null&&!"".equals(str)) {
						ToastUtil.show(getActivity(), str);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:
				// Case 20, a reply for offset 0: the old rows are cleared and replaced by the
				// reply's list, and a new ItemAdapter is bound each time.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				isFocus=true;
				if(itemList!=null){
					itemList.clear();
				}
				if(itemback!=null){
					total = itemback.getTotal();
					// A missing or empty list shows the placeholder instead of the grid.
					if(itemback.getList()!=null&&itemback.getList().size()>0){
						itemList=itemback.getList();
						if(itemList.size()>9&&itemList.size()<total){
							mPullToRefreshView.onFooterRefreshComplete(1);
						}else{
							mPullToRefreshView.onFooterRefreshComplete(0);
						}
						itemAdapter = new ItemAdapter(mContext);
						grid_list.setAdapter(itemAdapter);
						itemAdapter.notifyDataSetChanged();
						item_null.setVisibility(View.GONE);
						grid_list.setVisibility(View.VISIBLE);
					}else{
						if(itemList!=null){
							itemList.clear();
						}
						item_null.setVisibility(View.VISIBLE);
						grid_list.setVisibility(View.GONE);
					}
				}else{
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
				}
				// itemback is cleared once it has been consumed.
				itemback=null;
				
				scrollview.smoothScrollTo(0, 0);
				
				// Only a keyboard search reports the query here; tab loads already reported it in
				// loadTab.
				if(isSearch&&getApp()!=null&&getApp().getListenerManager()!=null){
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				isSearch = false;
				break;
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// A next page (start past 0) that fails keeps the rows shown; a first page empties them.
				if(start==0){
					if(itemList!=null){
						itemList.clear();
					}
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
					itemList = null;
				}
				isFocus=true;
				if(isSearch&&getApp()!=null&&getApp().getListenerManager()!=null){
					getApp().getListenerManager().updateMsg(id, tabId, query);
				}
				cancelDialog();
				try{
				String str =(String)msg.obj;
				if (getActivity() != null&&!"".equals(str)) {
					ToastUtil.show(getActivity(), str);
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
				isSearch = false;
				break;
			case 30:
				// Case 30: the next page's rows are appended to itemList and the existing adapter
				// redraws. A missing reply shows the placeholder.
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				if(loadmore_back!=null){
					total = loadmore_back.getTotal();
				}
				if(itemList.size()>9&&itemList.size()<total){
					mPullToRefreshView.onFooterRefreshComplete(1);
				}else{
					mPullToRefreshView.onFooterRefreshComplete(0);
				}
				if(loadmore_back!=null){
					itemList.addAll(loadmore_back.getList());
					itemAdapter.notifyDataSetInvalidated();
				}else{
					item_null.setVisibility(View.VISIBLE);
					grid_list.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	// Drop-down list of sub-tab names. The row at selectItem gets the selected background and blue
	// text, and every other row gets the plain style. It keeps its own reference to the list
	// passed to it in case 1.
	class GridViewAdapter extends BaseAdapter{
		LayoutInflater inflater;
		List<DIYSeTabInfo> tabList;
		GridViewAdapter(Context context,List<DIYSeTabInfo> tabList){
			inflater = LayoutInflater.from(context);
			this.tabList = tabList;
		}
		@Override
		public int getCount() {
			return tabList==null?0:tabList.size();
		}
		@Override
		public Object getItem(int position) {
			return tabList==null?null:tabList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder hodler;
			// Holder pattern: tv_name is looked up once per new cell and then read back from the
			// tag when the cell is reused.
			if(convertView==null){
				hodler = new MyHolder();
				convertView = inflater.inflate(R.layout.item_leftfragment_gridview, null);
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(hodler);
			}else{
				hodler = (MyHolder) convertView.getTag();
			}
			DIYSeTabInfo info = tabList.get(position);
			if (!"".equals(info.getName())) {
				hodler.tv_name.setText(info.getName());
			}
			if(position==selectItem){
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_select));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.blue_color));
			}else{
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.t1));
			}
			return convertView;
		}
		class MyHolder{
			TextView tv_name;
		}
		/**
		 * Starts at 0, so the first tab is highlighted until setSelectItem is called.
		 */
		private int selectItem = 0;
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
	}
	
	// Right-panel filter callback: stores the filter names and codes, restarts at offset 0 and
	// reloads the current query in the current tab.
	@Override
	public void select(String names, String classIds) {
		filterType = names;
		filterCode = classIds;
		start = 0;
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			search(query);
		} else {
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
	}
	
	// Page count and titles come from the outer tabList, so notifyDataSetChanged must follow any
	// change to it, as case 1 does.
	class LeiMuAdapter extends FragmentStatePagerAdapter{
		
		public LeiMuAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new empty fragment inflating item_leftgridview; mv keeps only the
			// most recently inflated page.
			return tabList!=null?new Fragment() {

	            @Override
	            public View onCreateView(LayoutInflater inflater,
	                    ViewGroup container, Bundle savedInstanceState) {
	                mv = inflater.inflate(R.layout.item_leftgridview, null);
					return mv;
				}
	        }:null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList==null?null:tabList.get(position).getName();
		}
		@Override
		public int getCount() {
			return tabList==null?0:tabList.size();
		}
		
	}

	// Tab strip callback: records index, highlights the matching drop-down row, and reloads that
	// tab from the first page with filters cleared. gridAdapter is created in case 1, so this
	// assumes the first load has succeeded.
	@Override
	public void setPagerSlidingTabStrip(int index) {
		this.index =index;
		gridAdapter.setSelectItem(index);//记录选中项
		gridAdapter.notifyDataSetInvalidated();//更新gridview
		filterType="";
		filterCode="";
		start = 0;
		loadTab(index, false);
		
	}
	// Product cells read straight from the outer itemList, so assigning a new list there shows up
	// on the next redraw. Images are requested at 200 density-scaled pixels per side.
	class ItemAdapter extends BaseAdapter{
		Context mcontext;
		LayoutInflater inflater;
		ImageLoader_T loader;
		MyHolder holder;
		int widght,height;
		ItemAdapter(Context context){
			mcontext=context;
			inflater = LayoutInflater.from(context);
			loader = new ImageLoader_T(context);//异步加载图片
			// For example, density 2.0 gives 400, so the image name gets the suffix _400x400.jpg.
			widght = (int) (density * 200);
			height = (int) (density * 200);
		}
		@Override
		public int getCount() {
			return itemList==null?0:itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList==null?null:itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_leftfragment_listview, null);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			OnSaleBack info = itemList.get(position);
			// The cell may be reused: an empty value clears the last product's text.
			if(!"".equals(info.getShortName())){
				holder.tv_name .setText(info.getShortName());
			}else{
				holder.tv_name.setText("");
			}
			if(!"".equals(info.getSalePrice())){
				holder.tv_price.setText("￥"+info.getSalePrice());
			}else{
				holder.tv_price.setText("");
			}
			if(!"".equals(info.getOriginalPrice())){
				holder.tv_oldprice.setText("￥"+info.getOriginalPrice());
				CommonUtils.setTextSty(holder.tv_oldprice);
			}else{
				holder.tv_oldprice.setText("");
			}
			// The placeholder icon_base is set first, so a reused cell drops the previous
			// product's picture before the loader fills in the new one; base_image marks a product
			// with no image.
			if (!"".equals(info.getImage())) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getImage() + "_" + widght + "x" + height + ".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
			}
			return convertView;
		}
		class MyHolder{
			ImageView img_logo;
			TextView tv_name,tv_price,tv_oldprice;
		}
		
	}

	// Pull-up: after 100 ms the next offset becomes the row count, so 10 rows gives start 10, and
	// loadTab appends that page.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A list emptied by a failed load (null) has no next page: the footer only closes.
				if(itemList!=null&&NetWorkUtil.isNetworkAvailable(mContext)){
					start =itemList.size();
					loadTab(index, true);
				}else{
					mPullToRefreshView.onFooterRefreshComplete();
					cancelDialog();
				}
			}
		}, 100L);
	}

	// Pull-down: after 100 ms the current tab reloads from offset 0, keeping the query and
	// filters.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelDialog();
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(NetWorkUtil.isNetworkAvailable(mContext)){
					start =0;
					loadTab(index, false);
				}else{
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
				}
			}
		}, 100L);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The tab strip listener is registered on each resume and removed again in onPause.
		getApp().getListenerManager().addPagerSlidingTabStripListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the right-panel listener added in onCreateView, but only when getApp() returns
		// an app.
		if(getApp()!=null){
			getApp().getListenerManager().removeRightListener(this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(getApp()!=null){
			getApp().getListenerManager().removePagerSlidingTabStripListener(this);
		}
	}
	
}
