/*
 * Lets the user view, reorder and unfollow followed stores in two modes: a read-only
 * pull-to-refresh list (layout A) and a drag-sort edit list (layout B), switched by the showRight
 * label. Each server call runs on a new thread, and its ApiCallBack posts a Message to handler,
 * whose what codes update the views. updateData fills backList, the edit order the drag adapter
 * works on, and remove_List, the server's order. comUpdateData fills com_backList for the
 * read-only list. Leaving edit mode compares the two id strings and sends the new order only when
 * they differ; a save or no change then reloads the read-only list.
 */
package com.quavivex.hmc.activty.manager;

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

/**
 * 品店管理
 */
public class ShopManagerActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 标题控件
	 */
	TextView tv_title;
	/**
	 * 右边编辑控件
	 */
	TextView showRight;
	/**
	 * 标题
	 */
	String title;
	
	/**
	 * 编辑时拖动后放下的情况
	 */
	private boolean up_down = false;
	
    /**
     * 空数据时显示
     */
	RelativeLayout item_null;
	/**
	 * 选中控件图标
	 */
	static RelativeLayout lastView,temp_rel;
	/**
	 * 控件位置
	 */
	static int temp_postion = -1;
	/**
	 * 删除按钮动画
	 */
	Animation animation;
	/**
	 * 最近触摸的view的位置
	 */
	private static int touchedPosition = 0;
	/*动画*/
	Animation uanimation;
	/**
	 * 拖动控件
	 */
	DragSortListView shop_listview;
	/**
	 * 编辑后商品数据
	 */
	List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
	/**
	 * 编辑后本地list
	 */
	List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();
	/*编辑时adapter*/
	ShopManagerAdapter tadapter;
	/*image back*/
	ImageView img_left;
	
	/*下拉控件*/
	PullToRefreshView mPullToRefreshView;
	/*编辑列表*/
	ListView compilelistview;
	/*编辑adapter*/
	CompileShopAdapter comadapter;
	/*编辑数据*/
	List<FocusOnBaseBack> com_backList;
	
	//临时存放x,y值
	float oldX = 0, oldY = 0;
	//获取手指点下和拿起的坐标
	float down_x, down_y, up_x, up_y;

	/*device*/
	private String device;
	/*SharedPreferences*/
	private SharedPreferences sp;
	/*宽高*/
	private float density;
	/**
	 * Both are the stored density times 170 and 100, truncated. At density 2 this gives 340 by
	 * 200, which ShopManagerAdapter appends to each logo URL as "_340x200.jpg". A missing density
	 * reads as 0 and gives 0 by 0.
	 */
	int width,height;
	
	/**
	 * The order matters: getData writes tv_title, which findView looks up, and updateData needs
	 * the device id that init reads. The progress dialog shown below is closed by handler case 0
	 * or 1, or at once when offline.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//加入Activity队列
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopmanager);
		mContext = ShopManagerActivity.this;
		/*初始化*/
		init();
		/*查找控件*/
		findView();
		/*获取数据*/
		getData();
		/*动画*/
		initAnimation();
		/*加载*/
		showProgressDialog("", "请稍候...");
		// When offline no request runs and tadapter stays null. A later tap on showRight then gets
		// an empty id string from getIds and goes straight to the read-only load.
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			updateData();
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
		}
	}

	/**
	 * 初始化
	 */
	private void init(){
		// The device id is cached in the "softinfo" preferences. When the stored value is empty it
		// is read from TelephonyManager on every start and is not written back here.
		sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density",0);
		if("".equals(device)){
			TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			device = TelephonyMgr.getDeviceId();
		}
		 width = (int) (170 * density);
		 height = (int) (100 * density);
	}
	/**
	 * 查找控件
	 */
	private void findView() {
		// Both refresh listeners point at this activity. onFooterRefresh only closes the footer,
		// so only the header pull reloads data.
		shop_listview = (DragSortListView) findViewById(R.id.shop_m_listview);
		item_null = (RelativeLayout) findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title);
		showRight = (TextView) findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		
		img_left = (ImageView) findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.comp_shop_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		
		compilelistview = (ListView) findViewById(R.id.comp_shop_listview);
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		try {
			// getStringExtra gives null when the extra is absent, and !"".equals(null) is true. So
			// a missing title also sets the fixed text "管理"; only an explicit empty string leaves
			// the layout's title. The extra's own text is never shown.
			title = getIntent().getStringExtra("title");
			if(!"".equals(title)){
				tv_title.setText("管理");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 更新数据
	 */
	private void updateData() {
		// Runs the fetch off the UI thread. HTTP 200 posts what 0, which builds the drag adapter;
		// any other code posts what 1 with the status message.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device,Type.STORE,new ApiCallBack<List<FocusOnBaseBack>>() {
							@Override
							public Handler getHandler() {
								return handler;
							}
							@Override
							public void callback(ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									// Both lists are cleared before the refill so that a repeated
									// load does not append a second copy of every store.
									if (backList.size() != 0) {
										backList.clear();
									}
									if (remove_List.size() != 0) {
										remove_List.clear();
									}
								    List<FocusOnBaseBack> backLists = response.getBack();
								    // A null body counts as an empty list: what 0 is still sent,
								    // and case 0 then shows item_null.
								    for (int i = 0; backLists != null && i < backLists.size(); i++) {
								    	FocusOnBaseBacks back = new FocusOnBaseBacks();
								    	back.setId(backLists.get(i).getId());
								    	back.setLogo(backLists.get(i).getLogo());
								    	back.setName(backLists.get(i).getName());
								    	back.setIsGone(false);
								    	backList.add(back);
								    	// The same object goes into both lists, so setIsGone on
								    	// one is seen in the other; only their order can differ
								    	// after a drag.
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
			}
		}.start();
	}
	
	/**
	 * 编辑后更新数据
	 */
	private void comUpdateData() {
		// Fetches the same category list for the read-only mode and replaces the com_backList
		// reference whole. A null body posts what 8 without a message; HTTP 200 with data posts
		// what 7.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.focusOnCategoryList(device,Type.STORE,new ApiCallBack<List<FocusOnBaseBack>>() {
							@Override
							public Handler getHandler() {
								return handler;
							}
							@Override
							public void callback(ApiBack<List<FocusOnBaseBack>> response) {
								if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
									List<FocusOnBaseBack> back = response.getBack();
									if(back == null){
										Message msg = new Message();
										msg.what = 8;
										handler.sendMessage(msg);
									}else{
										com_backList = back;
										handler.sendEmptyMessage(7);
									}
								} else {
									// The footer is closed before what 8 so the pull view is not
									// left in its loading state.
									mPullToRefreshView.onFooterRefreshComplete(0);
									Message msg = new Message();
									msg.obj = response.getStatus().getMessage();
									msg.what = 8;
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}
	
	/**
	 * 动画加载
	 */
	private void initAnimation(){
		// animation slides in each delete button that is shown; uanimation has a listener whose
		// three methods do nothing.
		animation = AnimationUtils.loadAnimation(this,R.anim.translate_right_in);
		uanimation = AnimationUtils.loadAnimation(this,R.anim.translate_right_out);
		uanimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation anim) {
			}
			
			@Override
			public void onAnimationRepeat(Animation anim) {
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK with an empty intent, finishes, and returns false; every other
		// key takes the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  // Only RESULT_OK together with request code 1 closes this screen; other results are
		  // ignored.
		  switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image does the same as the back key: RESULT_OK, then finish.
		case R.id.img_left:
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.showRight:
			// Both directions of the toggle need the network. Offline, the mode and the label stay
			// as they are.
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// isManager starts true, so the first tap enters edit mode (layout B) and the next
				// one leaves it and saves.
				if (isManager) {
					isManager = false;
					showLayoutA();
					// ids is the edited order and listid the server's. For example, if the server
					// returned 3,5,9 and row 5 was dragged to the top, "5,3,9" differs from
					// "3,5,9" and is submitted; equal strings skip the request.
					String ids = getIds();
					String listid = getListIds();
					// An empty string means no adapter was built or no rows are left, so nothing
					// is sent and the read-only list just reloads.
					if("".equals(ids)){
						toOtherActivity();
						return;
					}
					if(ids.equals(listid)){
						toOtherActivity();
						return;
					}
					// This dialog is closed by case 6, 5 or 1; case 6 then opens a new one through
					// toOtherActivity.
					showProgressDialog("", "请稍候...");
					submitToService(ids);
				} else {
					isManager = true;
					showLayoutB();
				}
			} else {
				ToastUtil.show(mContext, R.string._CHECKNETWORK);
			}
			break;
		}
	}
    /*true显示编辑*/
	private boolean isManager = true;
	/**
	 * a显示
	 */
	private void showLayoutA() {
		// Layout A shows the read-only pull list, hides the drag list and labels the button "编辑"
		// for entering edit mode.
		shop_listview.setVisibility(View.GONE);
		showRight.setText("编辑");
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * B显示
	 */
	private void showLayoutB() {
		// Layout B shows the drag list, hides the read-only list and labels the button "完成" for
		// saving.
		shop_listview.setVisibility(View.VISIBLE);
		showRight.setText("完成");
		mPullToRefreshView.setVisibility(View.GONE);
	}
	
	/**
	 * 获取ids
	 */
	private String getIds(){
		// Reads each row through getItem, so it follows the adapter's dataPosition mapping, and
		// joins the ids with commas and no trailing comma: ids 3, 5, 9 give "3,5,9".
		if(tadapter==null){
			return "";
		}
		if(tadapter.getCount()==0){
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<tadapter.getCount();i++){
			if(i==tadapter.getCount()-1){
				buf.append(tadapter.getItem(i).getId());
			}else{
				buf.append(tadapter.getItem(i).getId()+",");
			}
		}
		return buf.toString();
	}
	
	/**
	 * 获取ids
	 */
	private String getListIds(){
		// Builds the same comma format from remove_List, which holds the order from the last load
		// or the last successful save.
		if(remove_List==null){
			return "";
		}
		if(remove_List.size()==0){
			return "";
		}
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<remove_List.size();i++){
			if(i==remove_List.size()-1){
				buf.append(remove_List.get(i).getId());
			}else{
				buf.append(remove_List.get(i).getId()+",");
			}
		}
		return buf.toString();
	}
	
	/**
	 * 提交给服务器
	 */
	private void submitToService(final String ids) {
		// Three outcomes: HTTP 200 with status 1 posts what 6; HTTP 200 with another status posts
		// what 5 with the server's message; any other HTTP code posts what 1.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.sortFocusOnCategory(device,Type.STORE,ids,new ApiCallBack<StatusBack>() {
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
			}
		}.start();
	}
	
	/**
	 * 零时自定义拖动拖动控制器
	 */
	private class SectionController extends DragSortController {

		/**
		 * mDivPos is copied once from the adapter, so the controller has to be built after the
		 * adapter it serves; case 0 builds both again on each load.
		 */
		DragSortListView mDslv;
		private int mDivPos;

		private int mPos;

		private ShopManagerAdapter mAdapter;

		/**
		 * Drags start only from the R.id.relat view of a row, and swipe removal is turned off.
		 */
		public SectionController(DragSortListView dslv, ShopManagerAdapter adapter) {

			super(dslv, R.id.relat, 0, 0);
			setRemoveEnabled(false);
			mDslv = dslv;
			mAdapter = adapter;
			mDivPos = adapter.getDivPosition();
		}

		/**
		 * 获取拖动起始位置，-1表示不拖动
		 */
		@Override
		public int startDragPosition(MotionEvent ev) {
			// Returns the row under the drag handle, or -1 to refuse the drag. That happens when
			// the row is the divider position or the touch is at or past the list's right edge.
			int res = super.dragHandleHitPosition(ev);
			if (res == mDivPos) {
				res = -1;
			} else {
				int width = mDslv.getWidth();
				int x = (int) ev.getX();
				if (x >= width) {
					res = -1;
				}
			}
			return res;
		}

		@Override
		public View onCreateFloatView(int position) {
			// mPos keeps the dragged row for the divider clamps in onDragFloatView. The float view
			// is a new row view made by the adapter, not the recycled one.
			mPos = position;
			return mAdapter.getView(position, null, mDslv);
		}

		@Override
		public void onDragFloatView(View floatView, Point floatPoint,
				Point touchPoint) {
			int first = mDslv.getFirstVisiblePosition();
			int lvDivHeight = mDslv.getDividerHeight();

			// origHeight is captured on the first drag of this controller, with -1 meaning not yet
			// set. Later drags reuse it, so stretching never compounds.
			if (origHeight == -1) {
				origHeight = floatView.getHeight();
			}

			// getChildAt returns null for an index outside the visible children, and then both
			// clamps below are skipped.
			View div = mDslv.getChildAt(mDivPos - first);

			// The float view grows only when the finger is in the right half of the list. Width
			// 1000 with x 800 gives scale (800-500)/200 = 1.5, so height becomes 1.5 times the
			// original; left of centre the height is untouched. Both divisions are integer
			// divisions.
			if (touchPoint.x > mDslv.getWidth() / 2) {
				float scale = touchPoint.x - mDslv.getWidth() / 2;
				scale /= (float) (mDslv.getWidth() / 5);
				ViewGroup.LayoutParams lp = floatView.getLayoutParams();
				lp.height = Math.max(origHeight, (int) (scale * origHeight));
				Log.d("mobeta", "setting height " + lp.height);
				floatView.setLayoutParams(lp);
			}

			if (div != null) {
				if (mPos > mDivPos) {
					// don't allow floating View to go above
					// section divider
					final int limit = div.getBottom() + lvDivHeight;
					if (floatPoint.y < limit) {
						floatPoint.y = limit;
					}
				} else if (mPos < mDivPos) {
					// don't allow floating View to go below
					// section divider
					final int limit = div.getTop() - lvDivHeight
							- floatView.getHeight();
					if (floatPoint.y > limit) {
						floatPoint.y = limit;
					}
				}
			}
		}

		// do nothing
		@Override
		public void onDestroyFloatView(View floatView) {
		}

		/**
		 * -1 marks that the float view's first height has not been read yet.
		 */
		private int origHeight = -1;

	}
	
	/**
	 * 拖动列表
	 */
	class ShopManagerAdapter extends BaseAdapter implements DragSortListView.DropListener,DragSortListView.TransferListener{
        LayoutInflater inflater;
        List<FocusOnBaseBacks> mData;
        ImageLoader_T loader;
		/**
		 * mData is the list passed in, here backList itself, so drops reorder backList and case 4
		 * removals show after notifyDataSetChanged. mDivPos is the list size, one past the last
		 * row.
		 */
		ShopManagerAdapter(Context context,List<FocusOnBaseBacks> list) {
			inflater = LayoutInflater.from(context);
			mData = list;
			mDivPos = list.size();
			loader = new ImageLoader_T(context);
		}
		private int mDivPos;
		
		@Override
		public void drop(int from, int to) {
			// Setting up_down tells the transfer call that follows a drop to leave the delete
			// buttons alone.
			up_down = true;
			if (from != to) {
				// Reordering mData reorders backList itself, since the adapter was built on it.
				// remove_List is not touched and keeps the order the server has.
				FocusOnBaseBacks data = mData.remove(dataPosition(from));
				mData.add(dataPosition(to), data);
				notifyDataSetChanged();
			}
		}
		@Override
		public void transfer(int to) {
			// When no drop preceded it, a transfer to 0 hides every delete button. Any other
			// target shows the button only on the row last touched, taken from touchedPosition.
			if(!up_down){
				if(to == 0){
					for(int i=0;i<mData.size();i++){
						mData.get(i).setIsGone(false);
					}
				}else{
					for(int i=0;i<mData.size();i++){
						if(ShopManagerActivity.touchedPosition == i){
							mData.get(i).setIsGone(true);
						}else{
							mData.get(i).setIsGone(false);
						}
					}
				}
				notifyDataSetChanged();
			}
			// The flag is reset after every transfer, so only the one that follows a drop is
			// skipped.
			up_down = false;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}
		@Override
		public boolean isEnabled(int position) {
			// Only the divider position is disabled; with mDivPos at the list size, every real row
			// is enabled.
			return position != mDivPos;
		}
		public int getDivPosition() {
			return mDivPos;
		}
		@Override
		public int getViewTypeCount() {
			return 1;
		}
		@Override
		public FocusOnBaseBacks getItem(int position) {
			// The divider position has no item and returns null; other positions are mapped
			// through dataPosition.
			if (position == mDivPos) {
				return null;
			}
			return mData.get(dataPosition(position));
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			return position;
		}
		/**
		 * Positions past the divider shift down by one: with mDivPos 2, position 3 maps to index
		 * 2. With mDivPos at the list size, positions 0 to size-1 come back unchanged.
		 */
		private int dataPosition(int position) {
			if (position > mDivPos) {
				return position - 1;
			}
			return position;
		}
		
		MyHolder holder;
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// New views get a holder stored as their tag; recycled views get theirs back. The
			// holder field is overwritten on every call.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_shopmanager, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				holder.rel_del = (RelativeLayout) convertView.findViewById(R.id.rel_del);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			// This reads mData by the raw row position, not through dataPosition.
			final FocusOnBaseBacks info = mData.get(position);
			// The slide-in animation replays on every bind while the flag is set, for example
			// after each notifyDataSetChanged.
			if(!info.getIsGone()){
				holder.rel_del.setVisibility(View.INVISIBLE);
			}else{
				holder.rel_del.setVisibility(View.VISIBLE);
				holder.rel_del.startAnimation(animation);
			}
			if(!"".equals(info.getName())){
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(info.getName());
			}else{
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_name.setText("");
			}
			if(!"".equals(info.getEnglishName())){
				holder.tv_ename.setText(info.getEnglishName());
				holder.tv_ename.setVisibility(View.VISIBLE);
			}else{
				holder.tv_ename.setVisibility(View.GONE);
				holder.tv_ename.setText("");
			}
			//logo
			holder.img_logo.setTag(info);
			FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo
					.getTag();
			// The icon_base placeholder is set first so a recycled row does not show its old logo
			// while the new one loads; a null or empty logo gets point_gridimg_back instead.
			if (!"".equals(model.getLogo())&&model.getLogo()!= null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+width+"x"+height+".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}

			//删除
			holder.rel_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isFastDoubleClick filters rapid repeat taps so that one delete tap opens one
					// dialog.
					if(!CommonUtils.isFastDoubleClick()){
						ShowDelDialog(info.getId());
					}
				}
			});
			
			holder.relat.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// touchedPosition is static and records the last touched row for transfer.
					// Returning false leaves the touch to DragSortListView and its controller.
					touchedPosition = position;
					return false;
				}
			});
			// The row position is kept as the tag. A click flips that row's flag and clears all
			// others, so at most one delete button shows.
			holder.img_del.setTag(position);
			holder.img_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					for(int i=0;i<mData.size();i++){
						if(index == i){
							if(mData.get(i).getIsGone()){
								mData.get(i).setIsGone(false);
							}else{
								mData.get(i).setIsGone(true);
							}
						}else{
							mData.get(i).setIsGone(false);
						}
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		private class MyHolder {
			ImageView img_logo,img_del;
			TextView tv_name,tv_ename;
			RelativeLayout relat,rel_del;
		}
	}
	
	/**
	 * 取消关注――》推送类别
	 */
	private void cancelFocusOnCategory(final long id) {
		// Three outcomes: HTTP 200 with status 1 posts what 4 carrying the id; another status
		// posts what 5; any other HTTP code posts what 1.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.cancelFocusOnCategory(device,Type.STORE,id,new ApiCallBack<StatusBack>() {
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
										// The long id is boxed as a Long here and unboxed in case
										// 4.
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
		}.start();
	}
	
	/**
	 * 加载编辑列表
	 */
	private void toOtherActivity(){
		// Loads the read-only list. The dialog is closed by case 7 or 8, or at once when offline.
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			comUpdateData();
		}else{
			ToastUtil.show(mContext, R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}
	
    /**
     * 删除对话框
     */
    private void ShowDelDialog(final long id) {
		// "取消" only closes the dialog; "确定" unfollows the store with this id.
		MyDialog.Builder builder = new MyDialog.Builder(ShopManagerActivity.this);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface foucedialog,
					final int which) {
				foucedialog.dismiss();
			}

		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface foucedialog,
					final int which) {
				foucedialog.dismiss();
				// Any open progress dialog is closed before a new one is shown, so only one stays
				// on screen.
				cancelProgressDialog();
				showProgressDialog("", "请稍候...");
				if(NetWorkUtil.isNetworkAvailable(mContext)){
					cancelFocusOnCategory(id);
				}else{
					cancelProgressDialog();
					ToastUtil.show(mContext,R.string._CHECKNETWORK);
				}
			}
		});
		final Dialog dialog = builder.createDel();
		// The dialog is shown 200 ms later, and only if the activity is not finishing; a second
		// show() runs if the first did not take.
		if (!ShopManagerActivity.this.isFinishing()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.show();
					if(!dialog.isShowing()){
						dialog.show();
					}
				}
			}, 200);
		}
	}
    
    /**
	 * 编辑列表适配器
	 */
	class CompileShopAdapter extends BaseAdapter {
		LayoutInflater inflater;
		int widght,height;
		CompileShopAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Read-only logos use 140 by 100 times density: at density 2 the URL ends
			// "_280x200.jpg".
			widght = (int) (140*density);
			height = (int) (100*density);
			loader = new ImageLoader_T(context);
		}
		ImageLoader_T loader;

		@Override
		public int getCount() {
			// This guards the time before the first read-only fetch, when com_backList is still
			// null.
			return com_backList == null ? 0 : com_backList.size();
		}

		@Override
		public Object getItem(int position) {
			return com_backList == null ? null : com_backList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class MyHolder {
			TextView tv_name,tv_ename;
			ImageView img_logo;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compileshop, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			// Rows read com_backList directly, the list case 7 set before building this adapter.
			final FocusOnBaseBack info = com_backList.get(position);
			if(!"".equals(info.getName())){
				holder.tv_name.setText(info.getName());
			}else{
				holder.tv_name.setText("");
			}
			if(!"".equals(info.getEnglishName())){
				holder.tv_ename.setText(info.getEnglishName());
			}else{
				holder.tv_ename.setText("");
			}
			//logo
			holder.img_logo.setTag(info);
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo
					.getTag();
			if (!"".equals(model.getLogo())&&model.getLogo()!= null) {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+widght+"x"+height+".jpg", holder.img_logo);
			} else {
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}
			return convertView;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reload starts 500 ms after the pull.
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Offline, what 1 carries the check-network text, ends the header refresh and
				// shows item_null.
				if(NetWorkUtil.isNetworkAvailable(mContext)){
					comUpdateData();
				}else{
					Message msg = new Message();
					msg.obj = getString(R.string._CHECKNETWORK);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}, 500);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is no paging; the footer is closed as soon as it opens.
		mPullToRefreshView.onFooterRefreshComplete();
	}
	
	/**
	 * 消息处理
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			// Message codes: 0 edit list loaded, 1 HTTP failure or offline, 4 unfollow done, 5
			// server refused, 6 order saved, 7 read-only list loaded, 8 read-only load failed.
			switch (msg.what) {
			case 0:
				cancelProgressDialog();
				// A new adapter and controller are built over backList on each load, and the
				// scroll profile reads tadapter's count at drag time.
				tadapter = new ShopManagerAdapter(mContext,backList);
		    	shop_listview.setDropListener(tadapter);
		    	SectionController c = new SectionController(shop_listview, tadapter);
		    	shop_listview.setFloatViewManager(c);
		    	shop_listview.setOnTouchListener(c);
		    	shop_listview.setDragScrollProfile(ssProfile);
		        shop_listview.setAdapter(tadapter);
		        tadapter.notifyDataSetChanged();
		        // An empty result hides the drag list and shows item_null.
		        if(backList!=null && backList.size()>0){
		        	shop_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				}else{
					shop_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			// Case 1 serves failed loads, failed saves, failed unfollows and offline refreshes
			// alike, so it always ends the header refresh and hides the drag list.
			case 1:
				cancelProgressDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				String str = (String) msg.obj;
				if(!"".equals(str)){
					ToastUtil.show(mContext, str);
				}
				shop_listview.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			case 4:
				cancelProgressDialog();
				ToastUtil.show(mContext,"取消成功");
				//更新界面
			    long id = (Long) msg.obj;
				for(int i=0;i<backList.size();i++){
					if(!(id==0)){
				     if(id==backList.get(i).getId()){
				    	 backList.remove(i);
				     }
				    }
				}
				for(int i=0;i<remove_List.size();i++){
					if(!(id==0)){
				     if(id==remove_List.get(i).getId()){
				    	 remove_List.remove(i);
				     }
				    }
				}
				// tadapter shares backList, so notifying it redraws the shorter list. The
				// application-wide update flag is set after the change.
				tadapter.notifyDataSetChanged();
				KApplication.getInstance().setIs_update(true);
				if(backList!=null && backList.size()>0){
		        	shop_listview.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
				}else{
					shop_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				cancelProgressDialog();
				// A refusal from the server only closes the dialog and shows its message; the
				// lists are not changed.
				String s = (String) msg.obj;
				if(!"".equals(s)){
					ToastUtil.show(mContext, s);
				}
				break;
			case 6:
				cancelProgressDialog();
				// The saved order is now the server's, the one the next edit is compared with.
				remove_List.clear();
				remove_List.addAll(backList);
				KApplication.getInstance().setIs_update(true);
				// Reloads the read-only list so that layout A shows the order that was just saved.
				toOtherActivity();
				break;
			case 7:
				cancelProgressDialog();
				// The read-only adapter is rebuilt on each successful fetch over the new
				// com_backList.
				if(com_backList!=null){
	            	comadapter = new CompileShopAdapter(mContext);
	            	compilelistview.setAdapter(comadapter);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			    comadapter.notifyDataSetChanged();
			    if(com_backList!=null&&com_backList.size()>0){
			    	mPullToRefreshView.setVisibility(View.VISIBLE);
					item_null.setVisibility(View.GONE);
			    }else{
			    	mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
			    }
				break;
			// A failed read-only load hides the pull list and shows item_null.
			case 8:
				cancelProgressDialog();
				String str1 = (String) msg.obj;
				if(!"".equals(str1)){
					ToastUtil.show(mContext, str1);
				}
				mPullToRefreshView.setVisibility(View.GONE);
				item_null.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});
	
	/**
	 * 拖动时的滚动速度
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// In the last fifth of the drag area the speed is the row count times 1000, so 20 rows
			// give 20000. Below that it is 10 times w, so w = 0.5 gives 5.
			if (w > 0.8f) {
				return ((float) tadapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};
	
}
