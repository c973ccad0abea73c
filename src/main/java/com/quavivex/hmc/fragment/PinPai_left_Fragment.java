/*
 * Shows one brand's discounted products: a tab strip and a matching tab grid, a search bar, and a
 * pull-to-refresh product grid that loads page by page. Each request runs sebrandOnsaleList on a
 * new background thread with the shared fields query, tabId, filterType, filterCode, start and
 * limit. The callback stores the response in back, itemback or loadmore_back and posts code 1, 2,
 * 20, 21 or 30 to the handler. The handler then rebuilds adapters, toggles the empty view and
 * closes the dialog and refresh states. onCreateView sends the first request; onActivityCreated
 * binds the views the handler later uses.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.apic.back.DIYBrandListBack;
import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apic.model.DIYBrandTabInfo;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.activty.search.Activity_PinPai;
import com.quavivex.hmc.bean.LocationInfo;
import com.quavivex.hmc.bean.MyFilterInfo;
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
 * 品牌选中状态的fragment 
 */
@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class PinPai_left_Fragment extends BaseFragment implements android.view.View.OnClickListener, PagerSlidingTabStripListener, RightListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	// Supplied by the constructor and used for the dialog, preferences, adapters and network
	// checks, so it is available before the fragment is attached.
	private Context mContext;//引用的上下文对象
	View mView,mv;//用于填充布局的View
	// query is sent with every request; an empty string means no search term, and img_del resets
	// it to that.
	String stitle,//传递过来的标题
		query = "";//热搜查询条件
	// id is fixed by the constructor and sent with every request. tabId is taken from the first
	// response (case 1) and then overwritten by loadTab or a grid click before each request.
	long id,//传递过来的品牌的id
		tabId;//选中的栏目ID
	TextView tv_title;//标题
	
	ImageView showRight,
		img_left,
		img_more,
		img_search,
		img_del,//删除
		image;
	MyScrollView scrollview;//自定义滚动视图
	// True while the tab grid is expanded; outer scrolling is locked during that time.
	boolean isGridShow = false;//九宫格是否显示
	RelativeLayout item_null,//无数据状态
		layout_a,//标题布局
		layout_b;//搜索布局
	View search_v;//搜索框的阴影层
	GridView gridview;//自定义的九宫格
	/*显示品牌下面截图内容的自定义九宫格*/
	GridviewForScrollView grid_pinpai_list;
	Touch_for_ViewPager viewpager;//滚动的ViewPager自定义
	PagerSlidingTabStrip indicator;//栏目滚动组件
	private float density;//密度
	KApplication application;
	GridViewAdapter gridAdapter;//九宫格适配器
	LeiMuAdapter adapter;//热搜栏目的适配器
	ItemAdapter itemAdapter;//内容适配器
	// Each of these is written on a request thread just before its message is posted, and read by
	// the handler for codes 1, 20 and 30. itemback and loadmore_back are nulled after use.
	DIYBrandListBack back,//用于数据传递
						itemback,//用于商品内容
						loadmore_back;//用于被动加载更多
	// This brand's tabs, from the case 1 response.
	List<DIYBrandTabInfo> tabList;//用于存放单品栏目列表
	// Shared with ItemAdapter, which reads this field directly. It is set to null after a failed
	// first page, and onFooterRefresh treats null as nothing to page.
	List<OnSaleBack> itemList = new ArrayList<OnSaleBack>();//用于存放打折商品的内容
	EditText edit_search;//搜索文字输入
	ImageLoader_T image_loader;//图片加载器
	PullToRefreshView mPullToRefreshView;//刷新View
	LoadingDialog dialog = null;//等待框
	private SharedPreferences sp;//软件信息存储
	// The server's total row count, used to decide whether a further page exists.
	int total = 0;//取出总
	// start is the offset of the next request. It is 0 for a first page and equals the number of
	// shown rows when loading more; for example, 20 rows gives start 20 with limit 10.
	int limit = 10,//需要每次取出的数量
		start = 0;//每次单品列表进行滚动取的开始条数
	double lat = 0.0,//用户的经纬度
		lon = 0.0;//用户的经纬度
	String filterType = "",//按指定的条件进行筛选 默认是“”
		filterCode = "";//按指定的条件的code进行筛选 默认是“”
	// Set by LeiMuAdapter.getItem to the position of the page it most recently created, and passed
	// to search().
	int temp_position = 0;//当前的热搜选中位置
	// Acts as a lock: an editor search runs only while it is true. It is cleared when the search
	// starts and released by handler codes 2, 20 and 21.
	boolean isFocus = true;//表示是否获取的焦点
	// The tab position that refresh and load-more reuse.
	int index = 0;//当前用于记录显示的下标
	// When false, the search bar is open and the back button closes it instead of leaving the
	// activity.
	boolean isExit = true;//表示是否允许退出
	// Marks that the current search came from the edit box, so codes 20 and 21 push the share
	// condition once and then clear the flag.
	private boolean isSearch = false;//当前是否是进行搜索的动作
	List<MyFilterInfo> filtersList;//用于存放筛选框中的筛选条件filtersList
	// The handler is created during field initialisation, so it runs messages on the thread that
	// constructs the fragment. Request threads only store a response field and post a code; every
	// view change happens here.
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Initial brand load. It takes the tab list and the first product page, binds the tab
			// grid and pager, and attaches the strip. An empty product list or a failed response
			// shows the empty view instead.
			case 1:
				
				if(back != null){
					tabList = back.getTabList();//获取栏目列表
					itemList = back.getList();//获取商品列表内容
					if(itemList.size() > 0){
						// Passes 1 only when a full page came back and rows remain. For example,
						// 10 of 25 gives 1; 10 of 10 or 5 of 25 gives 0.
						if(itemList.size() > 9 && itemList.size() < back.getTotal()){
							mPullToRefreshView.onFooterRefreshComplete(1);
						}else{
							mPullToRefreshView.onFooterRefreshComplete(0);
						}
						/*更新显示数据*/
						total = back.getTotal();//获取需要显示的总数
						tabId = back.getSelectTab();//选中栏目的id
						gridAdapter = new GridViewAdapter(mContext,tabList);
						gridview.setAdapter(gridAdapter);//gridview绑定数据
						// Child fragment manager, because the pager pages live inside this
						// fragment.
						adapter = new LeiMuAdapter(getChildFragmentManager());//指定适配器为Fragment适配器
						viewpager.setAdapter(adapter);//绑定适配器
						indicator = (PagerSlidingTabStrip) mView.findViewById(R.id.indicator);
						indicator.setFragment(PinPai_left_Fragment.this);
						indicator.setShouldExpand(true);
						indicator.setViewPager(viewpager);
						indicator.setDividerColor(0);
						indicator.setUnderlineHeight(3);
						indicator.setIndicatorHeight(4);
						adapter.notifyDataSetChanged();
						indicator.notifyDataSetChanged();
						/*显示品牌下面的截图*/
						ShowPinPaiGridView();
						/*显示内容*/
						showLayout();
					}else{
						unShowLayout();
					}
					
				}else{//若请求数据失败
					unShowLayout();
				}
				scrollview.smoothScrollTo(0, 0);//网络数据请求完毕之后，让滚动视图回到最上方
				cancelDialog();//关闭等待框
				break;
			// Initial-load failure: it nulls the list and releases the search lock. The server
			// message is shown as a toast only if it is non-empty and the fragment is attached.
			case 2:/*提示信息*/
				isFocus = true;//放开焦点锁定
				itemList = null;//重置商品显示内容为空
				cancelDialog();//关闭等待框
				/*字符串提示*/
				unShowLayout();
				try {//防止空指针异常
					String mssage = (String)msg.obj;
					if(getActivity()!= null && !"".equals(mssage)){
						ToastUtil.show(getActivity(), mssage);
					}
				} catch (Exception e) {
					e.printStackTrace();//打印异常信息
				}
				break;
			// First page for a search, tab change or filter change. It replaces the rows with a
			// new adapter over itemback's list. The old list is cleared first, which also empties
			// the list object case 1 took from back.
			case 20:
				mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
				cancelDialog();//关闭等待框
				isFocus = true;//放开焦点锁定
				if(itemList != null && itemList.size() != 0){//在搜索的时候，将商品列表置空
					itemList.clear();
				}
				if(itemback != null){
					total = itemback.getTotal();//取出总
					// Same next-page test as case 1, but against itemback's own list, which may be
					// null.
					if(itemback.getList() != null && itemback.getList().size() > 9 && itemback.getList().size() < total){
						mPullToRefreshView.onFooterRefreshComplete(1);
					}else{
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if(itemback.getList() != null && itemback.getList().size() > 0){//若数据不为空
						itemList = itemback.getList();
						itemAdapter = new ItemAdapter(mContext);
						grid_pinpai_list.setAdapter(itemAdapter);//为内容组件绑定数据
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					}else{
						
						if(itemList != null){
							itemList.clear();
						}
						unShowLayout();
					}
				}else{//若请求数据失败
					unShowLayout();
				}
				// Dropped so a stale response cannot be reused by a later message.
				itemback = null;
				scrollview.smoothScrollTo(0, 0);
				// Only a search from the edit box updates the share condition here; tab changes
				// already do it in loadTab.
				if (isSearch && getApp() != null &&  getApp().getListenerManager() != null) {
					getApp().getListenerManager().updateMsg(id, tabId,query);
				}
				isSearch = false;
				break;
			// Shared failure code for search() and loadMore().
			case 21:
				mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
				mPullToRefreshView.onFooterRefreshComplete();
				// A next page (start past 0) that fails keeps the rows shown; a first page empties them.
				if(start == 0){
					if(itemList != null){
						itemList.clear();//首先应该进行数据队列的清空
					}
					unShowLayout();//显示空的布局
					itemList = null;//重置商品显示内容为空
				}
				isFocus = true;//放开焦点锁定
				cancelDialog();//关闭等待框
				/*字符串提示*/
				try {//防止空指针异常
					String mssage = (String)msg.obj;
					if(getActivity()!= null && !"".equals(mssage)){
						ToastUtil.show(getActivity(), mssage);
					}
				} catch (Exception e) {
					e.printStackTrace();//打印异常信息
				}
				
				if (isSearch && getApp() != null &&  getApp().getListenerManager() != null) {
					getApp().getListenerManager().updateMsg(id, tabId,query);
				}
				isSearch = false;
				break;
			// Load-more success: it appends the new page to itemList in place and invalidates the
			// existing itemAdapter, so case 1 or 20 must have created that adapter first.
			case 30:
				cancelDialog();//关闭等待框
				mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
				if(loadmore_back != null){
					total = loadmore_back.getTotal();//取出总
					if(itemList.size() > 9 && itemList.size() < total){
						mPullToRefreshView.onFooterRefreshComplete(1);
					}else{
						mPullToRefreshView.onFooterRefreshComplete(0);
					}
					if(loadmore_back != null){//若数据不为空
						// This relies on itemList being non-null and mutable. It is appended, not
						// replaced, so earlier rows keep their positions.
						itemList.addAll(loadmore_back.getList());//追加加载到的商品
						itemAdapter.notifyDataSetInvalidated();
						showLayout();
					}else{//若请求数据失败
						unShowLayout();
					}
					
				}else{
					unShowLayout();
				}
				loadmore_back = null;
				break;
			}
			return false;
		}
	});
	// This field initialiser runs before the constructor body, so the constructor can read the
	// location. getInstance() also fills the application field here.
	LocationInfo location = getInstance().getLocationInfo();
	
	// The fragment is created directly with its context, title and brand id rather than from
	// arguments. The location strings must be numeric, because Double.parseDouble throws
	// otherwise. When no location is stored, lat and lon stay 0.0.
	public PinPai_left_Fragment( Context mContext,String stitle, long id) {
		if(location != null){
			lat = Double.parseDouble(location.getLat());
			lon = Double.parseDouble(location.getLng());
		}
		this.mContext = mContext;
		this.stitle = stitle;
		this.id = id;
		if(dialog == null){
			dialog = new LoadingDialog(mContext, "请稍候...");
		}
		sp = mContext.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// The density stored under "density" defaults to 0, which would make ItemAdapter request
		// images with a "_0x0.jpg" suffix.
		density = sp.getFloat("density", 0);//取出设备的密度
	}
	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}


	// The layout is inflated without a parent. The RightListener registered here is removed only
	// in onDestroy. The first request starts before findView runs, and its result reaches the
	// views only through the handler.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_left_pinpai,null);
		getApp().getListenerManager().addRightListener(this);
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(getActivity())){
			update(id);//请求网络数据
		}else{
			cancelDialog();//关闭等待框
			ToastUtil.show(mContext, R.string.network_error);
		}
		return mView;
		
	}
	
	/**
	 * 
	 * @Description 初始化控件的显示
	 * @param v
	 */
	private void findView(View v){
		/*热搜列表*/
		search_v = v.findViewById(R.id.search_v);
		search_v.setOnClickListener(this);
		
		scrollview = (MyScrollView) v.findViewById(R.id.scrollview);
		
		viewpager = (Touch_for_ViewPager) v.findViewById(R.id.viewpager);
		gridview = (GridView) v.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(0));//将点击的九宫格背景色去掉
		// A tab chosen in the grid collapses the grid and re-enables scrolling. It moves the strip
		// to the same position, resets the filters and offset to a first page, and reloads through
		// loadTab.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				gridAdapter.setSelectItem(position);
				gridAdapter.notifyDataSetInvalidated();//刷新九宫格中栏目的数据
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
				tabId = tabList.get(position).getId();//定位选中的tab
				indicator.update(position);
				/*进行数据的获取*/
				filterType = "";
				filterCode = "";
				start = 0;
				index = position;
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				loadTab(position, false);
			}
		});
		
		showRight = (ImageView) v.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		
		img_left = (ImageView) v.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		
		img_more = (ImageView) v.findViewById(R.id.img_more);
		img_more.setOnClickListener(this);
		
		tv_title = (TextView) v.findViewById(R.id.title);
		if(!"".equals(stitle) && tv_title != null){
			tv_title.setText(stitle);
		}
		
		/*没有数据*/
		item_null = (RelativeLayout) v.findViewById(R.id.item_null);
		
		
		/**
		 * 热搜搜索部分
		 */
		
		/*标题*/
		layout_a = (RelativeLayout) v.findViewById(R.id.layout_a);
		
		/*搜索栏*/
		layout_b = (RelativeLayout) v.findViewById(R.id.layout_b);
		
		img_del = (ImageView) v.findViewById(R.id.img_del);
		img_del.setOnClickListener(this);
		
		img_search = (ImageView) v.findViewById(R.id.img_search);
		img_search.setOnClickListener(this);
		
		edit_search = (EditText) v.findViewById(R.id.edit_search);
		
		// Handles the keyboard's search action or Enter. It returns true only for those keys, so
		// other editor actions fall through to the default behaviour.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isEditer = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					/*若等于true时才表示获取到焦点*/
						if(isFocus){
							query = v.getText().toString();//获取查询的内容
							//关闭输入法
							CommonUtils.closeInput(edit_search);
							search_v.setVisibility(View.GONE);
							isFocus = false;
							/*隐藏搜索框*/
							layout_b.setVisibility(View.GONE);
							layout_a.setVisibility(View.VISIBLE);
							/*搜索*/
							if(!"".equals(query)){
								tv_title.setText(query);
							}else{
								if(!"".equals(stitle) && tv_title != null){
									tv_title.setText(stitle);
								}
							}
							/*网络请求*/
							showDialog();
							if (NetWorkUtil.isNetworkAvailable(mContext)){
								isSearch = true;
								filterType = "";
								filterCode = "";
								start = 0;
								// Searches within the current tab using the query just typed, with
								// filters cleared and start reset to 0.
								search(query,temp_position);
							}else{
								isFocus = true;
								cancelDialog();
								ToastUtil.show(mContext, R.string._CHECKNETWORK);
							}
						}
					isEditer = true;
				}
				return isEditer;
			}
		});
	
		
		/*网络数据显示*/
		grid_pinpai_list = (GridviewForScrollView) v.findViewById(R.id.grid_pinpai_list);
		// Any touch on the product grid collapses the tab grid. Returning false lets the grid
		// still receive the touch, so item clicks keep working.
		grid_pinpai_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
				img_more.setImageDrawable(getResources().getDrawable(
						R.drawable.img_more));
				return false;
			}
		});
		grid_pinpai_list.setSelector(new ColorDrawable(0));//将点击的九宫格背景色去掉
		grid_pinpai_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(mContext,CommodityDetailsActivity.class);
				// The position indexes itemList directly, so it must match what the adapter is
				// showing.
				intent.putExtra("id", itemList.get(position).getId());//当前打折商品的id
				intent.putExtra("title", itemList.get(position).getShortName());//当前打折商品的名字
				startActivity(intent);
			}
		});
		
		/*上拉下拉Ptreshview*/
		mPullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);//刷新事件监听
		mPullToRefreshView.setOnFooterRefreshListener(this);//上拉加载事件监听
		// Passes 0 at start-up, so the footer offers no load-more until a response decides
		// otherwise.
		mPullToRefreshView.onFooterRefreshComplete(0);
		
	}
	
	/**
	 * 
	 * @Description 获取指定品牌id下的栏目列表及其跟该品牌有关的指定查询条件(query)品牌的打折商品列表
	 * @param id
	 */
	private void update(final long id){
		// Runs on a new thread so the network call stays off the UI thread. Only this request
		// sends the user's coordinates; search and loadMore send 0.0, 0.0. The response reaches
		// the UI only through handler code 1 or 2.
		new Thread(){
            public void run() {
            	super.run();
            	ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, lon, lat, new ApiCallBack<DIYBrandListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if(response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK){//表示请求成功
							back = response.getBack();
							handler.sendEmptyMessage(1);
						}else{//请求失败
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
	
	/**
	 * 
	 * @Description 热搜查询条件(query)品牌的打折商品列表
	 * @param query
	 * @param position
	 */
	private void search(final String query,final int position) {
		// Fetches a first page for the current tab, query, filters and start. Success stores
		// itemback and posts 20; failure posts 21 with the server message.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, 0.0,0.0, new ApiCallBack<DIYBrandListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {// 表示请求成功
							// 获取商品内容
							itemback = response.getBack();
							Message msg = new Message();
							msg.obj = String.valueOf(position);
							msg.what = 20;
							handler.sendMessage(msg);
						} else {// 请求失败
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
	
	
	/**
	 * 
	 * @Description 加载更多热搜查询条件(query)品牌的打折商品
	 * @param query
	 * @param position
	 */
	private void loadMore(final String query,final int position) {
		// Same request as search, but success stores loadmore_back and posts 30, so the rows are
		// appended rather than replaced.
		new Thread() {
			public void run() {
				super.run();
				ApiUtil.c.theme.sebrandOnsaleList(id, query, tabId, filterType, filterCode, start, limit, 0.0,0.0, new ApiCallBack<DIYBrandListBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<DIYBrandListBack> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {// 表示请求成功
							// 获取商品内容
							loadmore_back = response.getBack();
							Message msg = new Message();
							msg.obj = String.valueOf(position);
							msg.what = 30;
							handler.sendMessage(msg);
						} else {// 请求失败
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
	

	// Views are bound here, after onCreateView has returned mView. Handler messages that touch the
	// views can therefore run only after this step.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView(mView);//初始化相关控件
	}

	/**
	 * 
	 * @Description 显示内容
	 */
	private void showLayout(){
		item_null.setVisibility(View.GONE);
		grid_pinpai_list.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * @Description 不显示内容
	 */
	private void unShowLayout(){
		item_null.setVisibility(View.VISIBLE);
		grid_pinpai_list.setVisibility(View.GONE);
	}
	/**
	 * 
	 * @Description 显示品牌下面的打折商品列表
	 */
	private void ShowPinPaiGridView() {
		itemAdapter = new ItemAdapter(mContext);
		grid_pinpai_list.setAdapter(itemAdapter);//绑定数据
		itemAdapter.notifyDataSetInvalidated();
		/*更改分享的条件*/
		if (getApp() != null &&  getApp().getListenerManager() != null) {
			getApp().getListenerManager().updateMsg(id, tabId,query);
		}
	}
	

	// The back button closes an open search bar first. Otherwise it leaves through the host
	// activity, so the host must be an Activity_PinPai, as the casts here and under showRight
	// require.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left://返回键
			if(!isExit){//表示搜索框显示
				setVisiblity(2);
			}else{
				IntentUtil.exitMianActivity((Activity_PinPai)getActivity());
	            ((Activity_PinPai)getActivity()).finish();
			}
			break;
		case R.id.showRight://是否显示右侧页面
			((Activity_PinPai)getActivity()).showRight();
			break;
		case R.id.img_search://显示搜索栏
			/*显示搜索栏*/
			setVisiblity(1);
			break;
		case R.id.img_del://删除搜索输入框的内容

			// Clears the text and query only; no new request is sent until the next search or
			// refresh.
			edit_search.setText("");
			query = "";
			break;
		case R.id.search_v://搜索框的阴影层
			setVisiblity(2);
			break;
		case R.id.img_more://九宫格图片视图
			// Toggles the tab grid, swapping the arrow icon and locking outer scrolling while the
			// grid is open.
			if(!isGridShow){
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.green_up));
				isGridShow = true;
				scrollview.setCanScroll(false);
				gridview.setVisibility(View.VISIBLE);
			}else{
				img_more.setImageDrawable(getResources().getDrawable(R.drawable.img_more));
				isGridShow = false;
				gridview.setVisibility(View.GONE);
				scrollview.setCanScroll(true);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 
	 * @Description 控制热搜和普通单品列表的显示切换
	 * @param type 
	 * “1”：表示显示搜索栏
	 * “2”：表示显示普通单品列表
	 */
	public void setVisiblity(int type){
		// Values other than 1 and 2 change nothing.
		if(type == 1){
			/*显示搜索栏*/
			isExit = false;//搜索的时候不允许退出
			layout_a.setVisibility(View.GONE);
			layout_b.setVisibility(View.VISIBLE);
			/*显示遮层*/
			search_v.setVisibility(View.VISIBLE);
			try {
				CommonUtils.OpenInput(edit_search);//打开输入法
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type == 2){
			isExit = true;//表示可以退出回到上一个页面
			/*隐藏搜索框*/
			layout_b.setVisibility(View.GONE);
			/*显示tab栏*/
			layout_a.setVisibility(View.VISIBLE);
			/*隐藏遮层*/
			search_v.setVisibility(View.GONE);
			CommonUtils.closeInput(edit_search);
		}
	}

	// Lazily caches the application instance; location initialisation calls this before the
	// constructor runs.
	private KApplication getInstance() {
		if (application == null) {
			application = KApplication.getInstance();
		}
		return application;
	}
	
	// Exceptions from showing the dialog are printed and ignored.
	public void showDialog(){
		try {
			if(dialog != null){
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Exceptions from dismissing are swallowed silently, so callers can dismiss even when no
	// dialog is showing.
	public void cancelDialog(){
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * 进行回调
	 */
	@Override
	public void select(String filterType,String filterCode) {
		this.filterType = filterType;
		this.filterCode = filterCode;
		start = 0;
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(getActivity())){
			search(query,temp_position);
		}else{
			cancelDialog();
			ToastUtil.show(mContext, R.string.network_error);
		}
	}
	
	
	// The tab-strip listener is registered only while the fragment is resumed and removed again in
	// onPause.
	@Override
	public void onResume() {
		super.onResume();
		getApp().getListenerManager()
				.addPagerSlidingTabStripListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getApp() != null) {
			getApp().getListenerManager()
				.removePagerSlidingTabStripListener(this);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager()
			.removeRightListener(this);
		}
	}
	
	/**
	 * 
	 * @Description 九宫格中栏目的适配器
	 */
	class GridViewAdapter extends BaseAdapter {
		
		/**
		 * Holds the tab list given at construction. A new response needs a new adapter, which case
		 * 1 creates.
		 */
		LayoutInflater inflater;
		/**
		 * Index of the highlighted tab; it starts at 0, so the first tab is highlighted until a
		 * selection is made.
		 */
		private int selectItem = 0;
		List<DIYBrandTabInfo> tabList;
		
		
		/**
		 * 
		 * @param mContext
		 * 		引用的上下文对象
		 */
		GridViewAdapter(Context mContext,List<DIYBrandTabInfo> tabList) {
			inflater = LayoutInflater.from(mContext);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder hodler;//ViewHodler用于缓存控件
			if (convertView == null) {
				hodler = new MyHolder();//新建缓存控件对象
				convertView = inflater.inflate(R.layout.item_leftfragment_gridview, null);//绑定视图xml
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//获取名字
				convertView.setTag(hodler);//设置缓存
			} else {//如果已经有缓存就直接从缓存中获取
				hodler = (MyHolder) convertView.getTag();
			}
			/*根据数据源tabList提供的数据来进行显示*/
			DIYBrandTabInfo info = tabList.get(position);
			// An empty name leaves the text a recycled cell already had.
			if(!"".equals(info.getName())){
				hodler.tv_name.setText(info.getName());//为名字组件显示赋值
			}
			/*更改组件的显示样式*/
			if(position == selectItem){
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_select));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.blue_color));
			}else{
				hodler.tv_name.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_leimumengdian));
				hodler.tv_name.setTextColor(getResources().getColor(R.color.t1));
			}
			return convertView;//返回视图
		}
		
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
		class MyHolder{
			TextView tv_name;//分类名字，不需要异步加载
		}

	}

	/**
	 * 
	 * @Description 品牌下面的打折商品的内容适配器
	 *
	 */
	class ItemAdapter extends BaseAdapter {
		
		/**
		 * ItemAdapter reads the outer itemList on every call, so replacing or appending to that
		 * field changes what it shows after the next invalidate.
		 */
		LayoutInflater inflater;
		int widght;//头像的显示大小
		int height;//头像的显示大小
		Context mcontext;//引用的上下文对象
		ImageLoader_T loader;
		MyHolder holder;//用于缓存
		
		/**
		 * 
		 * @param mContext
		 * 		引用的上下文对象
		 */
		ItemAdapter(Context mContext) {
			this.mcontext = mContext;
			inflater = LayoutInflater.from(mContext);
			loader = new ImageLoader_T(mcontext);
			// Image size in pixels from the stored density; for example, density 2.0 gives 400 by
			// 400.
			widght = (int) (density * 200); /* 设置图片的显示大小 */
			height = (int) (density * 200); /* 设置图片的显示大小 */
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
				holder = new MyHolder();//新建缓存控件对象
				convertView = inflater.inflate(R.layout.item_leftfragment_listview, null);//绑定视图xml
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);//现价
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);//图片
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//名字
				holder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);//原价
				convertView.setTag(holder);//设置缓存
			} else {//如果已经有缓存就直接从缓存中获取
				holder = (MyHolder) convertView.getTag();
			}
			/*根据数据源itemList提供的数据来进行显示*/
			OnSaleBack info = itemList.get(position);
			// The cell may be reused: an empty value clears the last product's text.
			if(!"".equals(info.getShortName())){
				holder.tv_name.setText(info.getShortName());//为名字内容显示赋值
			}else{
				holder.tv_name.setText("");
			}
			/*现价*/
			if(!"".equals(info.getSalePrice())){
				holder.tv_price.setText("￥" + info.getSalePrice());
			}else{
				holder.tv_price.setText("");
			}
			/*原价*/
			if (!"".equals(info.getOriginalPrice())) {
				holder.tv_oldprice.setText("￥" + info.getOriginalPrice());
				CommonUtils.setTextSty(holder.tv_oldprice);//设置该textview的显示样式为中间划线的样式，表示原价
			}else{
				holder.tv_oldprice.setText("");
			}
			// The placeholder is set before loading, so a reused cell does not keep the previous
			// product's image while the new one loads. The requested URL appends a size suffix,
			// such as "_400x400.jpg".
			if (!"".equals(info.getImage())) {// 若数据不为空
				// 设置展位图
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getImage() + "_" + widght + "x"
						+ height + ".jpg", holder.img_logo);
			} else {//若数据url为空，则设置默认的图片
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
			}
			return convertView;//返回视图
		}
		
		class MyHolder{
			TextView tv_name,//单品名字
						tv_price,//现价
						tv_oldprice;//原价
			ImageView img_logo;//图标
		}

	}
	
	/**
	 * 
	 * @Description 热搜栏目
	 *
	 */
	class LeiMuAdapter extends FragmentStatePagerAdapter{

		public LeiMuAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Delegates to FragmentStatePagerAdapter's default, which reports pages as unchanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages are empty placeholder fragments; the products themselves are shown in
		 * grid_pinpai_list outside the pager. A null tabList yields a null fragment.
		 */
		@Override
		public Fragment getItem(final int position) {
			Fragment fragment = null;
			if(tabList != null){//数据有值的时候
				temp_position = position;
				fragment = new Fragment(){
					
					@Override
					public View onCreateView(LayoutInflater inflater,
							ViewGroup container, Bundle savedInstanceState) {
						mv = inflater.inflate(R.layout.item_leftgridview,null);
						return mv;
					}
				};
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page title and count come from tabList, so they change when a new response
			// replaces it.
			return tabList != null ? tabList.get(position).getName() : "";
		}

		@Override
		public int getCount() {
			return tabList != null ? tabList.size():0;
		}
		
	}

	// Called when a tab is picked in the strip. It syncs the grid highlight, clears the filters
	// and offset, and loads that tab's first page.
	@Override
	public void setPagerSlidingTabStrip(int position) {
		index = position;
		gridAdapter.setSelectItem(position);
		gridAdapter.notifyDataSetInvalidated();
		filterType = "";
		filterCode = "";
		start = 0;
		/*获取指定栏目下的单品列表数据*/
		loadTab(position,false);
	}
	
	
	/**
	 * 
	 * @Description 上拉更新(上拉更多，进行数据的动态加载)
	 * @param position
	 * @param isloadmore
	 * 
	 */
	public void loadTab(int position ,boolean isloadmore){
		// The position must be a valid index into tabList. tabId is set before the request because
		// search and loadMore read the field rather than a parameter.
		if(tabList != null && tabList.size() > 0){
			tabId = tabList.get(position).getId();
			cancelDialog();
			showDialog();
			if (NetWorkUtil.isNetworkAvailable(mContext)){
				if(!isloadmore){
					search(query,position);
				}else{
					loadMore(query,position);
				}
			}else{
				mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				ToastUtil.show(mContext, R.string.network_error);
			}
			/*更改分享的条件*/
			if (tabList != null && getApp() != null &&  getApp().getListenerManager() != null) {
				getApp().getListenerManager().updateMsg(id, tabId,query);
			}
		}else{
			// With no tabs there is nothing to request, so only the refresh indicators are closed.
			mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
			mPullToRefreshView.onFooterRefreshComplete();
		}
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		/*关闭等待框*/
		cancelDialog();
		// 刷新
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A list emptied by a failed load (null) has no next page: the footer only closes.
				if (itemList != null && NetWorkUtil.isNetworkAvailable(mContext)){
					start = itemList.size();
					loadTab(index,true);
				}else{
					mPullToRefreshView.onFooterRefreshComplete();
					/*关闭等待框*/
					cancelDialog();
				}
			}
		}, 100);
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		/*关闭等待框*/
		cancelDialog();
		// 刷新
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtil.isNetworkAvailable(mContext)){
					start = 0;
					loadTab(index,false);
				}else{
					mPullToRefreshView.onHeaderRefreshComplete();//取消刷新状态
					/*关闭等待框*/
					cancelDialog();
				}
			}
		}, 100);
		
	}

	

}
