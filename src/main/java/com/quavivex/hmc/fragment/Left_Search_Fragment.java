/*
 * Searches on-sale products by keyword and shows them in a grid, with pull-to-refresh paging and
 * filters picked in a right-hand panel. searchOnSale fetches a page on a background thread and
 * posts a message to handler. The handler ends the refresh indicators and hides the loading
 * dialog; on success it has setData append the page to mList, which DouAdapter renders. Header
 * refresh and select restart from offset 0 and replace mList, while footer refresh asks from
 * mList.size() and appends. The fragment registers as a RightListener in onCreateView and
 * unregisters in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.ListFilterBack;
import com.obmemex.android.apic.back.OnSaleBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiBackStatus;
import com.obmemex.android.apilib.ApiCallBack;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.client.Activity_Search_Productlist;
import com.quavivex.hmc.http.DataServiceListener;
import com.quavivex.hmc.imageloader.ImageLoader_T;
import com.quavivex.hmc.listener.RightListener;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.IntentUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.utils.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class Left_Search_Fragment extends BaseFragment implements
		DataServiceListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,RightListener {
	private String keyword;
	private GridviewForScrollView gridview;
	private RelativeLayout rl_null;
	private ImageView showLeft;
	private Button showRight;
	List<OnSaleBack> mList = new ArrayList<OnSaleBack>();
	List<OnSaleBack> backList ;
	int limit =10;
	private Context mContext;
	private DouAdapter adapter;
	ImageLoader_T loader;
	private float density;
	PullToRefreshView mPullToRefreshView;
	private boolean isloadMore = false;
	private int total;// 总数
	private TextView tv_title;
		LoadingDialog dialog = null;
	/**
	 * Everything that needs a Context is built from the passed context before any activity is
	 * attached: the image loader, the density from the softinfo preferences (0 if absent) and the
	 * loading dialog.
	 */
	public Left_Search_Fragment(String keyword, Context context) {
		super();
		this.keyword = keyword;
		this.mContext = context;
		loader  = new ImageLoader_T(context);
		SharedPreferences pfSystem =context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		density = pfSystem.getFloat("density",0);
		// dialog is still null from its field initializer, so this always creates it.
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
	}

	

	
	/**
	 * Both dialog helpers ignore any exception from show or dismiss; callers pair cancelDialog
	 * then showDialog to restart the dialog.
	 */
	public void showDialog() {
		try {
			if (dialog != null)
				dialog.show();
		} catch (Exception e) {}
	}

	public void cancelDialog() {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {}
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.layout_mid, null);
		rl_null = (RelativeLayout) mView.findViewById(R.id.rl_null);
		showLeft = (ImageView) mView.findViewById(R.id.showLeft);
		showRight = (Button) mView.findViewById(R.id.showRight);
		mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mid_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		gridview = (GridviewForScrollView) mView.findViewById(R.id.mid_gridview);
		gridview.setSelector(new ColorDrawable(0));  
		tv_title = (TextView)mView.findViewById(R.id.productlist_mdtext);
		// Registers for right-panel selections, which arrive in select; onDestroy removes the
		// registration.
		getApp().getListenerManager().addRightListener(this);
		showDialog();
		// The first page starts at offset 0. The adapter is created afterwards, because results
		// reach the views only through later handler messages, never within this call.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			searchOnSale(0);
		}else{
			cancelDialog();
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
		adapter = new DouAdapter(getActivity());
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(0));  
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mList directly, the same list the adapter shows.
				Intent intent = new Intent(mContext,CommodityDetailsActivity.class);
				intent.putExtra("id", mList.get(position).getId());
				intent.putExtra("title", mList.get(position).getShortName());
				startActivity(intent);
		}});
		// total is still 0 here, so the title reads keyword(0) until the first page arrives.
		tv_title.setText(keyword + "("+total+")");
		return mView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons cast the host to Activity_Search_Productlist, so this fragment must
				// sit in that activity.
				IntentUtil.exitMianActivity((Activity_Search_Productlist) getActivity());
			}
		});

		showRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity_Search_Productlist) getActivity()).showRight();
			}
		});	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	/**
	 * Starts a new thread for each call, passing keyword, the start offset, the page size limit
	 * (10) and the current filter, which stays null until select runs.
	 */
	private void searchOnSale(final int start) {
		new Thread() {
			public void run() {
				ApiUtil.c.theme.searchOnSale(keyword, start, limit, filterType, filterCode, new ApiCallBack<ListFilterBack<OnSaleBack>>() {
					@Override
					public Handler getHandler() {
						return handler;
					}
					@Override
					public void callback(ApiBack<ListFilterBack<OnSaleBack>> response) {
						ApiBackStatus status = response.getStatus();
						// Only HTTP 200 counts as success; any other code sends what 3 with the
						// status message. A 200 with a null body sends nothing, leaving the dialog
						// and refresh indicators as they are.
						if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
							ListFilterBack<OnSaleBack> back = response.getBack();
							if (back != null) {
								total= back.getTotal();
								backList = back.getList();
								// A fresh search drops the old rows here, before setData appends
								// the new page; a load-more keeps them.
								if(!isloadMore){
									mList.clear();
								}
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} else {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = status.getMessage();
							handler.sendMessage(msg);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Copies each returned item into a new OnSaleBack and appends it. After one page of 10, a
	 * footer refresh asks from offset 10 and mList reaches 20.
	 */
	private void setData() {
		if (backList!=null&&backList.size() > 0) {
			for (int i = 0; i < backList.size(); i++) {
				OnSaleBack bProduct = new OnSaleBack();
				bProduct.setId(backList.get(i).getId());
				bProduct.setImage(backList.get(i).getImage());
				bProduct.setOriginalPrice(backList.get(i).getOriginalPrice());
				bProduct.setSalePrice(backList.get(i).getSalePrice());
				bProduct.setShortName(backList.get(i).getShortName());
				bProduct.setFavorite(backList.get(i).getFavorite());
				bProduct.setBuyGiftInfo(backList.get(i).getBuyGiftInfo());
				bProduct.setHitCount(backList.get(i).getHitCount());
				bProduct.setUnit(backList.get(i).getUnit());
				bProduct.setPhoto(backList.get(i).getPhoto());
				mList.add(bProduct);
			}
		}
		// Makes the grid rebuild its views from the updated mList.
		adapter.notifyDataSetInvalidated();
		tv_title.setText(keyword + "("+total+")");

		// With no rows at all, the empty view shows and, one second later, the screen exits
		// through IntentUtil.exitMianActivity.
		if (mList.size() != 0) {
			rl_null.setVisibility(View.GONE);
		} else {
			rl_null.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 IntentUtil.exitMianActivity((Activity_Search_Productlist)getActivity());
				}
			}, 1 * 1000);

		}
	}
	  /**
	   * True until the first select call. While true, each successful load sends the keyword to
	   * the listener manager so the right panel refreshes; once a filter is chosen, this stops.
	   */
	  boolean  isup_Rightistener = true;
	/**
	 * Runs on the looper of the thread that built the fragment. searchOnSale sends only what 1
	 * (success) and 3 (server error). Every handled case ends both refresh indicators and closes
	 * the dialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				setData();
				/* 更新右侧弹出的侧边栏的数据 */
				if(isup_Rightistener){
					if (getApp() != null) {
						if (getApp().getListenerManager() != null) {
							getApp().getListenerManager().updateMsg(0L, 0L, keyword);
						}
					}
				}
				cancelDialog();
				break;
			case 3:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				String str = (String) msg.obj;
				// An empty server message shows no toast.
				if (!"".equals(str))
					ToastUtil.show(mContext, str);
				break;
			// Shows the error text only while the fragment is attached to an activity.
			case 10:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				try {
					String error = (String) msg.obj;
					if (getActivity() != null) {
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				
				break;
			}
			return false;
		}
	});

	public interface MyPageChangeListener {
		public void onPageSelected(int position);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Both refresh handlers wait 100 ms, then restart the dialog. Load-more sets isloadMore
		// before the request, so the callback keeps existing rows, and it asks from the current
		// row count.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					isloadMore = true;
					searchOnSale(mList.size());
				}else{
					mPullToRefreshView.onFooterRefreshComplete();
					cancelDialog();
					ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
				}
			}
		}, 100);

	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					// A pull from the top resets to a fresh search from offset 0.
					isloadMore = false;
					searchOnSale(0);
				}else{
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
					ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
				}			
			}
		}, 100);

	}

	String filterType;
	String filterCode;
	/**
	 * Receives the chosen filter name and class id from the right panel; searchOnSale sends them
	 * with every later request. It restarts from offset 0 and stops the keyword updates to the
	 * panel.
	 */
	@Override
	public void select(String names, String classId) {
		filterCode = classId;
		filterType = names;
		isup_Rightistener = false;
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			isloadMore = false;
			searchOnSale(0);
		} else {
			cancelDialog();
			Toast.makeText(getActivity(), R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
		}	
	}
	


	
	// 适配器
	class DouAdapter extends BaseAdapter {
		LayoutInflater inflater;
		DouAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// The image size requested is 200 scaled by density: at 1.5 each side is 300, giving
			// image_300x300.jpg; with the default density of 0 both sides are 0.
			widght = (int)(200*density);
			height = (int)(200*density);
		}
		int widght;
		int height;
		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class MyHodler {
			public TextView  tv_oldprice;
			public TextView tv_name;
			public ImageView img_logo;
			public TextView tv_price;
			public ImageView img_cuxiao;
		}
		/**
		 * Scratch holder field, reassigned on every getView call.
		 */
		MyHodler viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new MyHodler();
				convertView = inflater.inflate(R.layout.item_doodsmanger, null);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
				viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
				viewHolder.img_cuxiao = (ImageView) convertView.findViewById(R.id.img_cuxiao);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHodler) convertView.getTag();
			}
			OnSaleBack back = mList.get(position);		
			// The cell may be reused: an empty value clears the last product's text.
			if (!"".equals(back.getShortName())) {
				viewHolder.tv_name.setText(back.getShortName());
			}else{
				viewHolder.tv_name.setText("");
			}		
			// An original price marks the item as discounted: the price is styled by
			// CommonUtils.setTextSty and the promotion icon shows. Without one, both are cleared
			// so a reused cell does not keep them.
			if(!"".equals(back.getOriginalPrice())){
				viewHolder.tv_oldprice.setText("￥"+back.getOriginalPrice());
				viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
				CommonUtils.setTextSty(viewHolder.tv_oldprice);
			}else{
				viewHolder.tv_oldprice.setText("");
				viewHolder.img_cuxiao.setVisibility(View.GONE);
			}
			if(!"".equals(back.getSalePrice())){
				viewHolder.tv_price.setText("￥"+back.getSalePrice());
			}else{
				viewHolder.tv_price.setText("");
			}
			// Shows icon_base as a placeholder while ImageLoader_T loads the sized URL; a null or
			// empty image shows base_image instead.
			if(!"".equals(back.getImage())&&back.getImage()!=null){
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				loader.DisplayImage(back.getImage() + "_" + widght + "x" + height + ".jpg", viewHolder.img_logo);
			}else{
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
			}	
			return convertView;
		}
	}

}
