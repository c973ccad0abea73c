/*
 * Shows a paged grid of on-sale products for one category (type plus typeId) and reloads it when a
 * filter arrives through RightListener.select. Each load runs onSaleList on a new thread with the
 * paging cursor start/limit and the current filter. The callback fills or extends mList, refreshes
 * the adapter, title count and empty view, and then sends what=0 or what=10 to handler so the
 * pull-to-refresh indicators and the loading dialog are closed. The header pull reloads from
 * offset 0, and the footer pull appends from the current list size. onActivityResult copies
 * favorite state back into rows held in tempMap.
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
import com.quavivex.hmc.client.ProductlistActivity;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ValidFragment", "UseSparseArrays" })
public class MidFragment extends BaseFragment implements DataServiceListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, RightListener {

	private GridviewForScrollView gridview;

	// Category id sent with type to onSaleList and passed to updateMsg after a successful first
	// load.
	long typeId;
	String title;
	String type;
	ImageView image;
	private DouAdapter adapter;
	private Context mContext;
	// Maps a position in mList to a row view, and onActivityResult reads it to refresh favorite
	// icons and counts.
	HashMap<Integer, View> tempMap = new HashMap<Integer, View>();
	// Products shown by the grid, in server order; the adapter and item clicks index straight into
	// it.
	List<OnSaleBack> mList = new ArrayList<OnSaleBack>();
	PullToRefreshView mPullToRefreshView;
	private RelativeLayout rl_null;
	LoadingDialog dialog = null;
	private TextView productlist_mdtext;
	// When true, the next response is appended to mList; when false, mList is cleared first.
	private boolean isloadMore = false;
	// Offset of the next request; it is reset to 0 for a fresh load and set to mList.size() for
	// load-more.
	int start = 0;
	int limit = 10;
	// Server-reported total for the current query, shown in the title as "title(total)"; it stays
	// 0 until the first response.
	private int total;
	private ImageView showLeft;
	private Button showRight;
	// Screen density read from preferences, used to size requested images; it is 0 when the key
	// was never stored.
	private float density;
	private String device;

	// The host must supply a Context here because the preferences and the loading dialog are built
	// before the fragment is attached.
	public MidFragment(String title, String type, long typeId, Context context) {
		super();
		this.typeId = typeId;
		this.title = title;
		this.type = type;
		this.mContext = context;
		SharedPreferences sp = context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);

		// Values from the "softinfo" preferences file; device is sent with every product query.
		this.density = sp.getFloat("density", 0);
		this.device = sp.getString("device", "");
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
	}

	// Shows the loading dialog and ignores any exception thrown while showing it.
	public void showDialog() {
		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	// Dismisses the loading dialog; exceptions are ignored so it can be called when nothing is
	// showing.
	public void cancelDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is shown before the network check; the offline branch below dismisses it
		// again.
		showDialog();
		View mView = inflater.inflate(R.layout.layout_mid, null);
		rl_null = (RelativeLayout) mView.findViewById(R.id.rl_null);
		showLeft = (ImageView) mView.findViewById(R.id.showLeft);
		showRight = (Button) mView.findViewById(R.id.showRight);
		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.mid_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Starts with the footer indicator in its completed state so no load-more spinner shows
		// before data exists.
		mPullToRefreshView.onFooterRefreshComplete(0);
		gridview = (GridviewForScrollView) mView.findViewById(R.id.mid_gridview);
		gridview.setSelector(new ColorDrawable(0));
		productlist_mdtext = (TextView) mView.findViewById(R.id.productlist_mdtext);
		// With no network no request is made, so the grid stays empty and total stays 0.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			searchProduct();
		}else {
			cancelDialog();
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}

		adapter = new DouAdapter(getActivity());
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(0));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {

				// Opens the detail screen for the tapped product, passing its id and short name as
				// extras.
				Intent intent = new Intent(mContext,
						CommodityDetailsActivity.class);
				intent.putExtra("id", mList.get(position).getId());
				intent.putExtra("title", mList.get(position).getShortName());
				startActivity(intent);
			}
		});

		// Registers for filter selections; onDestroy removes this same registration.
		getApp().getListenerManager().addRightListener(this);

		// Shows the title with the current total, which is still 0 before the first response
		// arrives.
		productlist_mdtext.setText(title + "(" + total + ")");
		return mView;
	}

	
	// Both buttons cast the host to ProductlistActivity, so this fragment works only inside that
	// activity.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity((ProductlistActivity)getActivity());
			}
		});
		showRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ProductlistActivity)getActivity()).showRight();
			}
		});
		
	}

	// Unregisters the listener only when getApp() returns non-null.
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	// Filter names and codes sent with every query; they stay null until select is first called.
	String filterType;
	String filterCode;

	// Applies a filter from the right-hand panel and reloads the first page, replacing the current
	// list.
	@Override
	public void select(String names, String classIds) {

		filterType = names;
		filterCode = classIds;
		start = 0;
		// Dismissing before showing restarts the dialog even if a previous load left it open.
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			isloadMore = false;
			// A filter-driven reload does not call updateMsg when it finishes, unlike the initial
			// load.
			isup_Rightistener = false;
			searchProduct();
		}else {
			cancelDialog();
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	// Issues one onSaleList request off the caller's thread using the current device, type,
	// typeId, filter, start and limit.
	private void searchProduct() {

		new Thread() {
			public void run() {
				ApiUtil.c.theme.onSaleList(device, type, typeId,
						filterType, filterCode, start, limit,
						new ApiCallBack<ListFilterBack<OnSaleBack>>() {

							@Override
							public Handler getHandler() {
								// Gives the API client this fragment's handler for delivering the
								// callback.
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListFilterBack<OnSaleBack>> respone) {
								ApiBackStatus status = respone.getStatus();
								// Any status other than HTTP 200 becomes a what=10 message
								// carrying the status text; a 200 reply with a null body sends no
								// message.
								if (status.getHttpCode() == HttpURLConnection.HTTP_OK) {
									ListFilterBack<OnSaleBack> back = respone
											.getBack(); 
									if (back != null) {
										total = back.getTotal();
										List<OnSaleBack> list = back.getList();
										// A fresh load clears old rows; load-more keeps them so
										// the new page is added after them.
										if (!isloadMore) {
											mList.clear();
										}
										// Copies only these ten fields of each returned item into
										// a new OnSaleBack before adding it to mList.
										for (int i = 0; i < list.size(); i++) {
											OnSaleBack bProduct = new OnSaleBack();
											bProduct.setId(list.get(i).getId());
											bProduct.setImage(list.get(i).getImage());
											bProduct.setOriginalPrice(list.get(i).getOriginalPrice());
											bProduct.setSalePrice(list.get(i).getSalePrice());
											bProduct.setShortName(list.get(i).getShortName());
											bProduct.setFavorite(list.get(i).getFavorite());
											bProduct.setBuyGiftInfo(list.get(i).getBuyGiftInfo());
											bProduct.setHitCount(list.get(i).getHitCount());
											bProduct.setUnit(list.get(i).getUnit());
											bProduct.setPhoto(list.get(i).getPhoto());
											mList.add(bProduct);
										}

										adapter.notifyDataSetChanged();
										cancelDialog();
										productlist_mdtext.setText(title + "(" + total + ")");
										// An empty result shows the empty-state view and, after
										// 1000 ms, leaves through IntentUtil.exitMianActivity.
										if (mList.size() != 0) {
											rl_null.setVisibility(View.GONE);
										} else {
											rl_null.setVisibility(View.VISIBLE);
											new Handler().postDelayed(new Runnable() {
												
												@Override
												public void run() {
													IntentUtil.exitMianActivity((ProductlistActivity)getActivity());
												}
											}, 1000);
										}
										// Signals success so handler closes the refresh indicators
										// and may call updateMsg.
										Message mess = new Message();
										mess.what = 0;
										handler.sendMessage(mess);
									}
								} else {
									Message msg = new Message();
									msg.what = 10;
									msg.obj = status.getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();

	}

	// Finishes a load on the handler's thread by closing both refresh indicators and the dialog;
	// it returns false in every case.
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// True only until select runs, so updateMsg runs after the first load and after
				// header or footer refreshes that happen before any filter.
				if (isup_Rightistener) {

					if (getApp() != null) {
						if (getApp().getListenerManager() != null) {
							getApp().getListenerManager().updateMsg(type, typeId, title);
						}
					}
				}
				break;
			// Shows msg.obj as a toast unless it is an empty string.
			case 3:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				String str = (String) msg.obj;
				if (!"".equals(str)) {
					ToastUtil.show(mContext, str);
				}
				break;
			// Error from a non-200 response: msg.obj is the status message and is shown only while
			// the fragment has an activity.
			case 10:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				try {
					String error = (String) msg.obj;
					if (getActivity() != null) {
						Toast.makeText(getActivity(), error,
								Toast.LENGTH_SHORT).show();
					}
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	// Only resultCode 1 does anything; "pubStatus" equal to "1" marks each row in tempMap as
	// favorited, and any other value unmarks it.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1:

			String hitNum = data.getStringExtra("hitNum");
			String pubStatus = data.getStringExtra("pubStatus");
			// hitNum must parse as an int, or Integer.valueOf throws before the row is updated.
			if ("1".equals(pubStatus)) {
				Iterator<Map.Entry<Integer, View>> it = tempMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, View> entry = it.next();
					View temp = entry.getValue();
					int tempKey = entry.getKey();
					System.out.println("tempKey = " + tempKey);
					// Each tempMap key must be a valid index into mList, because the model is
					// updated as well as the view.
					mList.get(tempKey).setFavorite(1);
					mList.get(tempKey).setHitCount(Integer.valueOf(hitNum));
					// Even keys update the first icon and count of the row view and odd keys the
					// second; for example, key 3 sets row_icon2 and tv_ps_4.
					if (tempKey % 2 == 0) {
						((ImageView) temp.findViewById(R.id.row_icon1))
								.setImageResource(R.drawable.row_icon_coll_cal);
						TextView ps2 = (TextView) temp
								.findViewById(R.id.tv_ps_2);
						ps2.setText(hitNum);
					} else {
						((ImageView) temp.findViewById(R.id.row_icon2))
								.setImageResource(R.drawable.row_icon_coll_cal);
						TextView ps4 = (TextView) temp
								.findViewById(R.id.tv_ps_4);
						ps4.setText(hitNum);
					}
				}
			} else {
				Iterator<Map.Entry<Integer, View>> it = tempMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, View> entry = it.next();
					View temp = entry.getValue();
					int tempKey = entry.getKey();
					mList.get(tempKey).setFavorite(0);
					mList.get(tempKey).setHitCount(Integer.valueOf(hitNum));
					if (tempKey % 2 == 0) {
						((ImageView) temp.findViewById(R.id.row_icon1))
								.setImageResource(R.drawable.row_icon_coll);
						TextView ps2 = (TextView) temp
								.findViewById(R.id.tv_ps_2);
						ps2.setText(hitNum);
					} else {
						((ImageView) temp.findViewById(R.id.row_icon2))
								.setImageResource(R.drawable.row_icon_coll);
						TextView ps4 = (TextView) temp
								.findViewById(R.id.tv_ps_4);
						ps4.setText(hitNum);
					}
				}
			}

			// Clears tempMap after every entry is applied, so the next result starts with no
			// pending rows.
			adapter.notifyDataSetChanged();
			tempMap.clear();
		default:
			break;
		}
	}

	// Binds mList to grid cells, reusing cells through the view holder stored in each cell's tag.
	class DouAdapter extends BaseAdapter {

		MyHodler viewHolder = null;
		private Context context;
		ImageLoader_T loader;
		int widght;
		int height;

		DouAdapter(Context context) {
			this.context = context;
			loader = new ImageLoader_T(context);
			// Image size in pixels is density times 200; for example, density 1.5 gives 300, so
			// the request ends in "_300x300.jpg", and density 0 gives "_0x0.jpg".
			widght = (int) (density* 200);
			height = (int) (density * 200);
		}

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
			// The row id is the position itself, not the product id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated only when there is none to reuse; otherwise the holder saved
			// in its tag is reused.
			if (convertView == null) {
				viewHolder = new MyHodler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_doodsmanger, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				viewHolder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				viewHolder.img_cuxiao = (ImageView) convertView
						.findViewById(R.id.img_cuxiao);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHodler) convertView.getTag();
			}

			OnSaleBack back = mList.get(position);
			// The cell may be reused: an empty value clears the last product's text.
			if (!"".equals(back.getShortName())) {
				viewHolder.tv_name.setText(back.getShortName());
			} else {
				viewHolder.tv_name.setText("");
			}

			// A non-empty original price shows the old price with the promo badge; otherwise both
			// are cleared or hidden so a reused cell does not keep them.
			if (!"".equals(back.getOriginalPrice())) {
				viewHolder.tv_oldprice.setText("￥" + back.getOriginalPrice());
				viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
				// Applies CommonUtils' text style to the old-price label.
				CommonUtils.setTextSty(viewHolder.tv_oldprice);
			} else {
				viewHolder.tv_oldprice.setText("");
				viewHolder.img_cuxiao.setVisibility(View.GONE);
			}
			if (!"".equals(back.getSalePrice())) {
				viewHolder.tv_price.setText("￥" + back.getSalePrice());
			} else {
				viewHolder.tv_price.setText("");
			}
			// The placeholder is set first so a reused cell does not show the previous product's
			// image while the new one loads.
			if (!"".equals(back.getImage())) {
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
				// 加载图片
				loader.DisplayImage(back.getImage() + "_" +  widght +"x" + height + ".jpg",
						viewHolder.img_logo);
			} else {
				// Products with an empty image path get a fixed default picture.
				viewHolder.img_logo
						.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
			}
			return convertView;
		}

		/**
		 * Caches the five child views of a cell so they are looked up only once, when the cell is
		 * inflated.
		 */
		class MyHodler {
			public TextView tv_oldprice;
			public ImageView img_cuxiao;
			public TextView tv_price;
			public TextView tv_name;
			public ImageView img_logo;
		}


	}

	// Load-more: closes the footer spinner at once, then after 100 ms fetches the page that starts
	// at the current list size.
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					isloadMore = true;
					// The next page begins after the rows already loaded; for example, with 20
					// rows loaded and limit 10, the request asks for offset 20.
					start = mList.size();
					searchProduct();
				}else {
					cancelDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(getActivity(),
							R.string._CHECKNETWORK);
				}
			}
		}, 100);
	}

	// Pull-down refresh: after 100 ms, reloads from offset 0 and replaces mList.
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();
		mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					isloadMore = false;
					// Resets paging so the response replaces the list instead of appending to it.
					start = 0;
					searchProduct();
				}else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
					ToastUtil.show(getActivity(),
							R.string._CHECKNETWORK);
				}
			}
		}, 100);
	}
//加载完成后是否调用 updateMsg
	boolean isup_Rightistener = true;

	/**
	 * 页面选择监听
	 */
	public interface MyPageChangeListener {
		/**
		 * Called with the index of the newly selected page.
		 */
		public void onPageSelected(int position);
	}
}
