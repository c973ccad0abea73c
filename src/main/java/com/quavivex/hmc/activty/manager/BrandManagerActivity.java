/*
 * Shows the user's followed brands in two modes: a drag-sortable list where rows can be reordered
 * and unfollowed, and a pull-to-refresh list with no editing. Each API call runs on a new thread,
 * and its callback sends a numbered message to one shared handler, which rebuilds adapters and
 * switches between each list and the empty view. backList holds the on-screen order and
 * remove_List the order last loaded, and both hold the same row objects. Leaving sort mode
 * compares the two as id strings, submits the new order only when they differ, and then loads the
 * other list. init must run before any load, because every request sends the device id and every
 * logo URL uses the computed width and height.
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
 * Serves as the click listener for the two title buttons and as the header and footer listener of
 * the pull-to-refresh view, wired up in findView.
 */
public class BrandManagerActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	DragSortListView brand_listview;
	RelativeLayout item_null;
	TextView tv_title,showRight;
	ImageView img_left;
	BrandManagerAdapter badapter;
	ComBrandAdapter comAdapter;
	PullToRefreshView mPullToRefreshView;
	ListView comlistview;
	
	static RelativeLayout lastView,temp_rel;
	static int temp_postion = -1;
	// position of the row last touched in the brand list
	private static int touchedPosition = 0;
	
	float down_x,down_y,up_x,up_y ;
	float oldX = 0,oldY = 0;
	/**
	 * Set by BrandManagerAdapter.drop and cleared by the next transfer call, so the transfer that
	 * follows a finished drop leaves the delete areas as they are.
	 */
	private boolean up_down = false;
	/**
	 * True while the drag-sortable list is the active mode; onClick flips it on each press of the
	 * right title button.
	 */
	private boolean isManager = true;
	String title;
	
	Animation animation;
	
	/**
	 * Rows of the sortable list in their current on-screen order; this same list object becomes
	 * BrandManagerAdapter.mData, so drops and unfollows change it in place.
	 */
	List<FocusOnBaseBacks> backList = new ArrayList<FocusOnBaseBacks>();
	/**
	 * Holds the same row objects in the order the server last returned them; getListIds reads it
	 * to tell whether the user changed the order.
	 */
	List<FocusOnBaseBacks> remove_List = new ArrayList<FocusOnBaseBacks>();
	/**
	 * Points at the most recently created instance of this screen, set in onCreate.
	 */
	public static BrandManagerActivity instance = null;
	/**
	 * List for the non-editing view, replaced as a whole by comUpdateData and read directly by
	 * ComBrandAdapter.
	 */
	List<FocusOnBaseBack> combackList;
	
	private SharedPreferences sp;
	/**
	 * Device identifier sent with every API call, taken from preferences or else from the
	 * telephony service.
	 */
	private String device;
	private float density;
	/**
	 * width and height are the pixel size appended to logo URLs, computed in init from the stored
	 * density.
	 */
	int tag = 0,width,height;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		KApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_brandmanager);
		mContext = this;
		instance = this;
		// init has to come before updateData, because the request sends device and the adapters
		// build logo URLs from width and height.
		init();
		findView();
		getData();
		initAnimation();
		// The wait dialog stays up until the handler receives code 0 or 1 from updateData.
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			updateData();
		}else{
			cancelProgressDialog();
			ToastUtil.show(mContext,R.string._CHECKNETWORK);
		}
	}
	
	private void init(){
		// A missing density reads as 0, which makes width and height 0; a density of 2.0 gives 340
		// and 200.
		sp = getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		device = sp.getString("device", "");
		density = sp.getFloat("density", 0);
		// The telephony service is asked only when no id was stored, and the value it returns is
		// not written back to preferences.
		if("".equals(device)){
			TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 
			device = TelephonyMgr.getDeviceId();
		}
		width = (int) (170 * density);
		height = (int) (100 * density);
	}
	
	private void findView(){
		brand_listview = (DragSortListView) this.findViewById(R.id.brand_m_listview);
		item_null = (RelativeLayout) this.findViewById(R.id.item_null);
		item_null.setVisibility(View.GONE);
		tv_title = (TextView) this.findViewById(R.id.title);
		showRight = (TextView) this.findViewById(R.id.showRight);
		showRight.setOnClickListener(this);
		img_left = (ImageView) this.findViewById(R.id.img_left);
		img_left.setOnClickListener(this);
		
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.comp_brand_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		comlistview = (ListView) this.findViewById(R.id.comp_brand_listview);
	}
	
	private void getData(){
		try{
			title = this.getIntent().getStringExtra("title");
			// A missing extra gives null, and since "".equals(null) is false the title is still
			// replaced; only an empty string keeps the layout's title.
			if(!"".equals(title)){
				tv_title.setText("管理");
			}
		}catch(Exception e){
			
		}
		
		try{
			tag = this.getIntent().getIntExtra("tag", 0);
		}catch(Exception e){
			
		}
	}
	
	private void initAnimation(){
		// Played on a row's delete area each time getView makes it visible; with fill-after off,
		// the view does not keep the animation's end transform.
		animation = AnimationUtils.loadAnimation(this, R.anim.translate_right_in);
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
					
				}});
	}
	
	/**
	 * Single dispatch point for all worker results: 0 for a loaded sortable list, 1 for an HTTP or
	 * network error, 4 for a completed unfollow, 5 for a refusal in the response body, 6 for a
	 * saved order, and 7 and 8 for the other list. Returning false lets the handler's own
	 * handleMessage run afterwards.
	 */
	Handler handler = new Handler(new Handler.Callback(){
		public boolean handleMessage(android.os.Message msg){
			switch(msg.what){
			case 0:
				cancelProgressDialog();
				{
					
					// A new adapter is built on each load, so its divider position is fixed at the
					// row count at this moment; the controller is created from this same adapter
					// so that both use that divider.
					badapter = new BrandManagerAdapter(mContext,backList);
					brand_listview.setDropListener(badapter);
					SectionController c = new SectionController(brand_listview, badapter);
					brand_listview.setFloatViewManager(c);
					brand_listview.setOnTouchListener(c);
					brand_listview.setDragScrollProfile(ssProfile);
					brand_listview.setAdapter(badapter);
					if(backList != null && backList.size() > 0){
						brand_listview.setVisibility(View.VISIBLE);
						item_null.setVisibility(View.GONE);
					}else{
						brand_listview.setVisibility(View.GONE);
						item_null.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				cancelProgressDialog();
				// Ends the pull gesture as well, because onHeaderRefresh sends code 1 when there
				// is no network.
				mPullToRefreshView.onHeaderRefreshComplete();
				{
					String str = (String) msg.obj;
					if(!"".equals(str))
						ToastUtil.show(mContext,str);
					brand_listview.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				cancelProgressDialog();
				{
					ToastUtil.show(mContext,"取消成功");
					// msg.obj is the boxed long that cancelFocusOnCategory put there; an id of 0
					// never matches, so nothing is removed for it.
					long id = (Long) msg.obj;
					for(int i = 0;i < backList.size();i++){
						if(id != 0){
							if(id == backList.get(i).getId()){
								backList.remove(i);
							}
						}
					}
					for(int i = 0;i < remove_List.size();i++){
						if(id != 0){
							if(id == remove_List.get(i).getId()){
								remove_List.remove(i);
							}
						}
					}
					// Sets the application-wide update flag after the followed set has changed.
					KApplication.getInstance().setIs_update(true);
					// Notifying is enough because the adapter's mData is backList itself.
					badapter.notifyDataSetChanged();
					if(backList != null && backList.size() > 0){
						brand_listview.setVisibility(View.VISIBLE);
						item_null.setVisibility(View.GONE);
					}else{
						brand_listview.setVisibility(View.GONE);
						item_null.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 5:
				cancelProgressDialog();
				{
					String str = (String) msg.obj;
					if(!"".equals(str))
						ToastUtil.show(mContext,str);
				}
				break;
			case 6:
				cancelProgressDialog();
				{
					KApplication.getInstance().setIs_update(true);
					// A saved order leads straight into loading the non-editing list, which ends
					// in code 7 or 8.
					toOtherActivity();
				}
				break;
			case 7:
				cancelProgressDialog();
				{
					if(comlistview != null){
						// A new adapter is created on every load; it reads combackList directly,
						// so no list is passed in.
						comAdapter = new ComBrandAdapter(mContext);
						comlistview.setAdapter(comAdapter);
					}
					mPullToRefreshView.onHeaderRefreshComplete();
					comAdapter.notifyDataSetChanged();
					if(combackList != null && combackList.size() > 0){
						mPullToRefreshView.setVisibility(View.VISIBLE);
						item_null.setVisibility(View.GONE);
					}else{
						mPullToRefreshView.setVisibility(View.GONE);
						item_null.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 8:
				cancelProgressDialog();
				{
					String str = (String) msg.obj;
					if(!"".equals(str))
						ToastUtil.show(mContext,str);
					mPullToRefreshView.setVisibility(View.GONE);
					item_null.setVisibility(View.VISIBLE);
				}
				break;
			}
			return false;
		}
    });
	
	private void updateData(){
		new Thread(){
			public void run(){
				ApiUtil.c.theme.focusOnCategoryList(device, Type.BRAND, new ApiCallBack<List<FocusOnBaseBack>>(){

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<List<FocusOnBaseBack>> response) {
						// Only HTTP 200 counts as success; any other status sends code 1 with the
						// status message.
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK)
						{
							List<FocusOnBaseBack> backLists = response.getBack();
							
							if (backLists != null)
							{
								// Both lists are cleared and refilled with the same new row
								// objects, so right after a load getIds and getListIds return the
								// same string.
								if(backList.size() != 0){
									backList.clear();
								}
								if(remove_List.size() != 0){
									remove_List.clear();
								}
								for (int i = 0; i < backLists.size(); i++)
								{
									FocusOnBaseBacks back = new FocusOnBaseBacks();
									back.setId(backLists.get(i).getId());
									back.setLogo(backLists.get(i).getLogo());
									back.setName(backLists.get(i).getName());
									// New rows start with their delete area hidden.
									back.setIsGone(false);
									
									backList.add(back);
									remove_List.add(back);
								}
							}
							// Code 0 is sent even when the body is null; the previous rows are
							// then kept and shown again.
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}});
			}
		}.start();
	}
	
	private void comUpdateData(){
		new Thread(){
			public void run(){
				// Same request as updateData, but the result only replaces combackList for the
				// non-editing view.
				ApiUtil.c.theme.focusOnCategoryList(device, Type.BRAND, new ApiCallBack<List<FocusOnBaseBack>>(){

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<List<FocusOnBaseBack>> response) {
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK)
						{
							List<FocusOnBaseBack> back = response.getBack();
							if(back == null){
								Message msg = new Message();
								msg.what = 8;
								handler.sendMessage(msg);
							}else{
								combackList = back;
								handler.sendEmptyMessage(7);
							}
						}else{
							// A failed reply also ends any footer refresh that is still running.
							mPullToRefreshView.onFooterRefreshComplete(0);
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 8;
							handler.sendMessage(msg);
						}
					}});
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK and an empty intent, like the left title button; other keys
		// get the default handling.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 with RESULT_OK closes this screen as well.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1:
					finish();
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_left:
			Intent resultIntent = new Intent();
			setResult(RESULT_OK, resultIntent);
			finish();
			break;
		case R.id.showRight:
			if(NetWorkUtil.isNetworkAvailable(mContext)){
				// Leaving sort mode: if the loaded order was 3,7,9 and the user dragged it to
				// 7,3,9, the strings differ, so the new order is submitted and code 6 then loads
				// the other list; an unchanged or empty list skips the submit.
				if(isManager){
					isManager = false;
					showLayoutA();
					String ids = getIds();
					String listid = getListIds();
					if("".equals(ids)){
						toOtherActivity();
						return;
					}
					if(ids.equals(listid)){
						toOtherActivity();
					}else{
						cancelProgressDialog();
						showProgressDialog("", "请稍候...");
						submitToService(ids);
					}
				}else{
					// Entering sort mode reloads from the server, so the new adapter starts from
					// the saved order.
					showLayoutB();
					isManager = true;
					cancelProgressDialog();
					showProgressDialog("", "请稍候...");
					if(NetWorkUtil.isNetworkAvailable(mContext)){
						updateData();
					}else{
						cancelProgressDialog();
						ToastUtil.show(mContext,R.string._CHECKNETWORK);
					}
				}
			}else{
				ToastUtil.show(mContext,R.string._CHECKNETWORK);
			}
			break;
		}
	}
	
	/**
	 * Non-editing mode: hides the sortable list, shows the pull-to-refresh list and changes the
	 * button text.
	 */
	private void showLayoutA(){
		brand_listview.setVisibility(View.GONE);
		showRight.setText("编辑");
		mPullToRefreshView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sort mode: shows the sortable list, hides the pull-to-refresh list and changes the button
	 * text.
	 */
	private void showLayoutB(){
		brand_listview.setVisibility(View.VISIBLE);
		showRight.setText("完成");
		mPullToRefreshView.setVisibility(View.GONE);
	}
	
	/**
	 * Joins ids in adapter order with commas and no trailing comma, so rows 3, 7, 9 give "3,7,9";
	 * a null or empty adapter gives "". Every index here is below the divider, so getItem maps it
	 * to the same mData index.
	 */
	private String getIds()
	{
		if(badapter == null){
			return "";
		}else{
			if(badapter.getCount() != 0){
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < badapter.getCount(); i++)
				{
					if (i == badapter.getCount() - 1)
					{
						buf.append(badapter.getItem(i).getId());
					}
					else
					{
						buf.append(badapter.getItem(i).getId()).append(",");
					}
				}
				return buf.toString();
			}
		}
		return "";
	}
	
	/**
	 * Builds the same comma-joined string from the order last loaded, for comparison with getIds.
	 */
	private String getListIds()
	{
		if(remove_List == null){
			return "";
		}else{
			if(remove_List.size() != 0){
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < remove_List.size(); i++)
				{
					if (i == remove_List.size() - 1)
					{
						buf.append(remove_List.get(i).getId());
					}
					else
					{
						buf.append(remove_List.get(i).getId()).append(",");
					}
				}
				return buf.toString();
			}
		}
		return "";
	}
	
	/**
	 * Sends the new order; body status 1 means saved (code 6), any other body status shows the
	 * server message (code 5), and a non-200 reply goes to code 1.
	 */
	private void submitToService(final String ids){
		new Thread(){
			public void run(){
				ApiUtil.c.theme.sortFocusOnCategory(device, Type.BRAND, ids, new ApiCallBack<StatusBack>(){

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if(response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK){
							if(response.getBack().getStatus() == 1)
							{
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
							}else
							{
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						}else{
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}});
			}
		}.start();
	}
	
	/**
	 * Unfollows one brand; on status 1 the id goes in msg.obj as a boxed Long, so code 4 can
	 * remove that row from both lists.
	 */
	private void cancelFocusOnCategory(final long id){
		new Thread(){
			public void run(){
				ApiUtil.c.theme.cancelFocusOnCategory(device, Type.BRAND, id, new ApiCallBack<StatusBack>(){

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						if(response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK){
							if(response.getBack().getStatus() == 1)
							{
								Message msg = new Message();
								msg.what = 4;
								msg.obj = id;
								handler.sendMessage(msg);
							}else
							{
								Message msg = new Message();
								msg.what = 5;
								msg.obj = response.getBack().getMessage();
								handler.sendMessage(msg);
							}
						}else{
							Message msg = new Message();
							msg.obj = response.getStatus().getMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}});
			}
		}.start();
	}
	
	/**
	 * Shows the wait dialog and loads the non-editing list; no activity is started here. Without a
	 * network it shows a toast and dismisses the dialog at once.
	 */
	private void toOtherActivity(){
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			comUpdateData();
		}else{
			ToastUtil.show(mContext,R.string._CHECKNETWORK);
			cancelProgressDialog();
		}
	}
	
	/**
	 * Asks for confirmation before unfollowing; only the confirm button starts the request, and it
	 * shows the wait dialog first, which code 4, 5 or 1 later dismisses.
	 */
	private void ShowDelDialog(final long id){
		MyDialog.Builder builder = new MyDialog.Builder(BrandManagerActivity.this);
    	builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener(){
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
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
		// Showing is delayed by 100 ms and skipped while the activity is finishing; show is called
		// a second time if the first call did not leave the dialog showing.
		if (!isFinishing())
		{
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					// display the dialog
					dialog.show();
					if (!dialog.isShowing())
					{
						dialog.show();
					}
				}
			}, 100);
		}
	}
	
	/**
	 * Adapter for the non-editing list, showing name, English name and logo for each entry of
	 * combackList.
	 */
	class ComBrandAdapter extends BaseAdapter{

		LayoutInflater inflater;
		ImageLoader_T loader;
		
		ComBrandAdapter(Context context){
			
			inflater = LayoutInflater.from(context);
			loader = new ImageLoader_T(context);
		}
		
		@Override
		public int getCount() {
			// A list that has not loaded yet shows as zero rows.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			if(convertView == null){
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_compilebrand, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			FocusOnBaseBack back = combackList.get(position);
			if(!"".equals(back.getName())){
				holder.tv_name.setText(back.getName());
			}else{
				holder.tv_name.setText("");
			}
			
			if(!"".equals(back.getEnglishName())){
				holder.tv_ename.setText(back.getEnglishName());
			}else{
				holder.tv_ename.setText("");
			}
			
			holder.img_logo.setTag(back);
			
			FocusOnBaseBack model = (FocusOnBaseBack) holder.img_logo.getTag();
			
			// The logo is requested with a size suffix: logo "abc" at density 2.0 becomes
			// "abc_340x200.jpg", with the base icon shown until the image loads.
			if (!"".equals(model.getLogo()) && model.getLogo() != null)
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(model.getLogo()+"_"+width+"x"+height+".jpg",holder.img_logo);
			}
			return convertView;
		}
		private class MyHolder{
			ImageView img_logo;
			TextView tv_name;
			TextView tv_ename;
		}
	}
	
	/**
	 * Adapter for the sortable list; it also gets the drag callbacks, moving rows within mData on
	 * drop and deciding on transfer which row shows its delete area.
	 */
	class BrandManagerAdapter extends BaseAdapter implements  DragSortListView.DropListener, DragSortListView.TransferListener{
		LayoutInflater inflater;
		
		List<FocusOnBaseBacks> mData;
		
		private int mDivPos;
		
		ImageLoader_T loader;
		
		BrandManagerAdapter(Context context,List<FocusOnBaseBacks> list){
			inflater = LayoutInflater.from(context);
			mData = list;
			// The divider sits at the row count, one past the last row, so isEnabled is true for
			// every real row and dataPosition returns positions below it unchanged.
			mDivPos = list.size();
			loader = new ImageLoader_T(context);
		}
		
		@Override
		public void transfer(int to) {
			if(!up_down){
				if(0 == to){
					for(int n = 0;n < mData.size();n++){
						mData.get(n).setIsGone(false);
					}
				}else{
					for(int n = 0;n < mData.size();n++){
						if(BrandManagerActivity.touchedPosition == n){
							mData.get(n).setIsGone(true);
						}else{
							mData.get(n).setIsGone(false);
						}
					}
				}
				notifyDataSetChanged();
 			}
			up_down = false;
		}

		@Override
		public void drop(int from, int to) {
			up_down = true;
			if(from != to){
				FocusOnBaseBacks data = mData.remove(dataPosition(from));
				mData.add(dataPosition(to), data);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount()
		{
			return mData.size();
		}
		
		@Override
        public boolean areAllItemsEnabled() {
            return false;
        }
		
		@Override
        public boolean isEnabled(int position) {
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
		 * Positions after the divider shift down by one: with the divider at 3, position 4 maps to
		 * data index 3.
		 */
		private int dataPosition(int position) {
            if (position > mDivPos) {
                return position - 1;
            } else {
                return position;
            }
        }
		MyHolder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{	
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_brandmanager, null);
				holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
				holder.rel_del = (RelativeLayout) convertView.findViewById(R.id.rel_del);
				holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);
				holder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
				convertView.setTag(holder);
			}
			else
			{
				holder = (MyHolder) convertView.getTag();
			}
			// Reads mData by the raw position, which equals dataPosition here because every row is
			// below the divider.
			final FocusOnBaseBacks info = mData.get(position);
			
			// The delete area is visible only for a row marked with isGone, and it animates in
			// each time that row is drawn.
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
			
			holder.img_logo.setTag(info);
			
			FocusOnBaseBacks model = (FocusOnBaseBacks) holder.img_logo.getTag();
			
			if (!"".equals(model.getLogo()) && model.getLogo() != null)
			{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(info.getLogo()+"_"+width+"x"+height+".jpg",holder.img_logo);
			}else{
				holder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.point_gridimg_back));
			}
			
			// Tapping the delete area opens the confirmation dialog, unless CommonUtils reports it
			// as a fast double click.
			holder.rel_del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!CommonUtils.isFastDoubleClick()){
						ShowDelDialog(info.getId());
					}
				}});
			
			// Records which row was touched for the next transfer call; returning false lets the
			// event go on to the drag controller and the list.
			holder.relat.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					BrandManagerActivity.touchedPosition = position;
					return false;
				}});
			
			// The tag carries the row position to the click handler below.
			holder.img_del.setTag(position);
			
			holder.img_del.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Toggles the delete area on the tapped row and clears it on every other row,
					// so at most one row shows it.
					for(int n = 0;n < mData.size();n++){
						if(index == n){
							if(mData.get(n).getIsGone()){
								mData.get(n).setIsGone(false);
							}else{
								mData.get(n).setIsGone(true);
							}
						}else{
							mData.get(n).setIsGone(false);
						}
					}
					notifyDataSetChanged();
				}});
			
			return convertView;
		}

		private class MyHolder {
		    ImageView img_logo,img_del;
		    TextView tv_name,tv_ename;
		    RelativeLayout rel_del,relat;
		}

	}
	
	/**
	 * Drag controller that starts drags from a row's relat view, keeps the floating row on its
	 * side of the divider and stretches it as the finger moves right.
	 */
	private class SectionController extends DragSortController {
        private BrandManagerAdapter mAdapter;
        DragSortListView mDslv;
        private int mPos;
        private int mDivPos;
        private int origHeight = -1;

        public SectionController(DragSortListView dslv, BrandManagerAdapter adapter) {
            // Drags start from the relat view; swipe-to-remove is turned off so rows can only be
            // reordered.
            super(dslv, R.id.relat, 0, 0);
            setRemoveEnabled(false);
            mDslv = dslv;
            mAdapter = adapter;
            mDivPos = adapter.getDivPosition();
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            int res = super.dragHandleHitPosition(ev);
            if (res == mDivPos) {
                res = -1;
            } else {
                int width = mDslv.getWidth();
                if ((int) ev.getX() >= width) {
                    res = -1;
                }
            }
            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            // Remembers which row is being dragged, so onDragFloatView knows its side of the
            // divider.
            mPos = position;
            return mAdapter.getView(position, null, mDslv);
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            int first = mDslv.getFirstVisiblePosition();
            int lvDivHeight = mDslv.getDividerHeight();

            // The first height seen is kept as the base for scaling during every later drag
            // handled by this controller.
            if (origHeight == -1) {
                origHeight = floatView.getHeight();
            }

            // getChildAt returns null for an index past the last visible child; with the divider
            // one past the last row, the clamping below is then skipped.
            View div = mDslv.getChildAt(mDivPos - first);

            // Right of the centre, height scales with the distance: for a 1000 px wide list, x =
            // 800 gives (800-500)/200 = 1.5 times the base height, while x = 600 gives 0.5 and the
            // base height is kept.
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
                    final int limit = div.getTop() - lvDivHeight - floatView.getHeight();
                    if (floatPoint.y > limit) {
                        floatPoint.y = limit;
                    }
                }
            }
        }

        @Override
        public void onDestroyFloatView(View floatView){
            //do nothing
        }
    }
	
	/**
	 * Drag-scroll speed by the drag strength w: above 0.8 it is row count times 1000, so 12 rows
	 * give 12000; otherwise it is 10 times w, so 0.5 gives 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) badapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		cancelProgressDialog();
		showProgressDialog("", "请稍候...");
		// The reload starts 500 ms after the pull. Offline, it sends code 1, which ends the pull,
		// hides the brand list and shows the empty view.
		mPullToRefreshView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
        		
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
		// No further pages are loaded, so a footer pull is ended as soon as it starts.
		mPullToRefreshView.onFooterRefreshComplete();
	}
}
