/*
 * Shows a two-column, pageable list of posters fetched from the theme API, and opens a poster's
 * detail screen on tap. Screen width and density are read from the "softinfo" preferences and set
 * the size of each image request. The activity and its adapter share one list. Fetch callbacks
 * append pages to it and notify the adapter, pull-to-refresh clears it and reloads from offset 0,
 * and load-more requests the next 16 starting at the current list size. The adapter packs two list
 * entries into each row.
 */
package com.quavivex.hmc.activty.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.NewPosterBack;
import com.obmemex.android.apic.back.NewPostersBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.fragment.IndicationDotListForAd;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.GalleryViewPager;
import com.quavivex.hmc.widget.MultiColumnListView;
import com.quavivex.hmc.widget.XListView;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class SearchNewPostersActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView listView;
  	private ProductListAdapter adapter;
  	private TextView txt_topmenu_mid;
  	private Button cla_back;
    private Context mContext;
    private RelativeLayout search_relativelayout1;
	private ImageView showLeft, search_logo, ad_image;
	private MultiColumnListView waterfall;
	private String name, type, urls, notifier;
	private Long typeId;
	private GalleryViewPager gallery;
	private DisplayImageOptions options;
	private float widthPixels, heightPixels, density;
	private Bitmap bit;
	private String device;

	private IndicationDotListForAd mDotList_ad = null;
	ArrayList<String> imageList = new ArrayList<String>();
	private Button where_buy;
	private String image_url = "_10000x10000.jpg";
	ViewPager mPager;
	private Handler handler = new Handler();
	/**
	 * Shared by reference with ProductListAdapter, so pages appended here appear after
	 * notifyDataSetChanged without rebinding the adapter.
	 */
	private List<NewPosterBack> list=new ArrayList<NewPosterBack>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activty_search_newposters);
		// Screen metrics default to 0 when a key is absent, which would make the widths and
		// heights built into the image URLs 0.
		SharedPreferences sp = SearchNewPostersActivity.this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		density = sp.getFloat("density", 0);
		widthPixels = sp.getFloat("widthPixels", 0);
		heightPixels = sp.getFloat("heightPixels", 0);
		device = sp.getString("device","");
		mContext = this;
		// 网络请求
		init();
	}
  
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		showLeft = (ImageView) findViewById(R.id.cla_back);
		listView = (XListView) findViewById(R.id.listview);
		// Built for the activity; the adapter builds and uses its own options with a different
		// placeholder image.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri( R.drawable.ic_error)
		.showImageOnFail( R.drawable.ic_error).cacheInMemory( false).cacheOnDisc( true)
		.displayer(new RoundedBitmapDisplayer(5)).build();
		adapter = new ProductListAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		showLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first page is requested only when a network is available; otherwise the list stays
		// empty until a refresh.
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			newPosters(0,16);	
		} else {
			Toast.makeText(mContext, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 *@Description: 分页获取海报列表
	 */
	private void newPosters(int start, int limit) {
		// Requests limit posters starting at index start, and the callback supplies the activity's
		// handler through getHandler.
		ApiUtil.c.theme.newPosters(start, limit,
				new ApiCallBack<NewPostersBack>(){
					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<NewPostersBack> response) {
						// Only an HTTP 200 with a non-null body appends results; any other status
						// leaves the list unchanged and shows nothing to the user.
						if (response.getStatus().getHttpCode() == HttpURLConnection.HTTP_OK) {
							NewPostersBack back = response.getBack();
							if (back != null) {
								list.addAll(back.getList());
								adapter.notifyDataSetChanged();
							}
						}
					}});
	}
	
	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// Clearing before the request makes the reloaded first page replace the old entries
			// instead of being appended after them.
			list.clear();
			adapter.notifyDataSetChanged();
			newPosters(0,16);//刷新
			// Runs right after the request is issued, not when its response arrives, so the header
			// stops and the refresh time is stamped at once.
			onLoad();
		} else {
			Toast.makeText(mContext, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Stops both the refresh and load-more indicators and shows the current time, formatted on a
	 * 12-hour clock (hh) with no AM/PM marker.
	 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss");
		String date = sDateFormat.format(new Date());
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(date);
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			// The current list size is the next offset: with 32 posters loaded, this asks for the
			// items at indices 32 through 47.
			newPosters(list.size(), 16);//加载更多
			onLoad();
		} else {
			Toast.makeText(mContext, "当前网络不可用，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Each row shows two consecutive posters, so row positions are not list indices.
	 */
	class ProductListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context context;
		private List<NewPosterBack> pmlist;
		private DisplayImageOptions options;

		public ProductListAdapter(Context context, List<NewPosterBack> list) {
			this.mInflater = LayoutInflater.from(context);
			this.context = context;
			this.pmlist = list;
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.base_image)
			.showImageOnFail(R.drawable.base_image).cacheInMemory(false).cacheOnDisc( true)
			.displayer(new RoundedBitmapDisplayer(5)).build();
		}
		
		/**
		 * A null list is ignored; otherwise the entries are appended to the shared list and the
		 * view is refreshed.
		 */
		public void appendToList(List<NewPosterBack> lists) {
			if (lists == null) {
				return;
			}
			pmlist.addAll(lists);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// The row count is the list size halved and rounded up: 5 posters give 2 + 1 = 3 rows,
			// and 4 posters give 2.
			return pmlist.size()%2==0?pmlist.size()/2:pmlist.size()/2+1;
		}

		@Override
		public Object getItem(int Position) {
			return Position;
		}

		@Override
		public long getItemId(int Position) {
			return Position;
		}

		@Override
		public View getView(int Position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view and holder; convertView is not reused.
			viewHolder = new PViewHolder();
			convertView = mInflater.inflate(R.layout.newposters_item, null);
			viewHolder.pic1 = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.pic2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			convertView.setTag(viewHolder);
			
			//默认为空
			NewPosterBack item1 = null;
			NewPosterBack item2 = null;
			// Row P holds indices 2P and 2P+1. With 5 posters, row 1 takes indices 2 and 3 because
			// 3 < 5. Row 2 has 2*2+1 == 5, so only index 4 is shown and the second slot stays
			// empty.
			if (Position*2+1 < pmlist.size()) {
				item1 = pmlist.get(Position*2);
				item2 = pmlist.get(Position*2+1);
			} else if(Position*2+1 == pmlist.size()) {
				item1 = pmlist.get(Position*2);
				item2 = null;
			}
			
			// Each image is requested at half the screen width and 250 dp tall: with widthPixels
			// 1080 and density 3 the URL suffix is _540x750.jpg.
			int widght = (int) (widthPixels*1f/2);
			int height = (int) (250*density);
			if(item1!=null){
				pic1 =  item1.getPosterImage();
				// The poster is stored as the view's tag so the click listener can read the tapped
				// item.
				viewHolder.pic1.setTag(item1);
				viewHolder.pic1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewPosterBack item = (NewPosterBack) v.getTag();
						// Opens the poster detail screen with the poster's name, type "h", its id
						// and its base image URL without the size suffix.
						Intent intent = new Intent(mContext, Activity_HaiBao.class);
						intent.putExtra("name", item.getShowName());
						intent.putExtra("type", "h");
						intent.putExtra("typeId", item.getId());
						intent.putExtra("url", item.getPosterImage());
						mContext.startActivity(intent);
					}
				});
				// options here is the adapter's own field, which shadows the activity's field of
				// the same name.
				KApplication.getInstance().imageLoader().displayImage(pic1 + "_" + widght + "x" + height + ".jpg", viewHolder.pic1, options);
			}
			// In the last row of an odd-length list item2 is null, so the second image view gets
			// no image or click handler.
			if (item2 != null){
				pic2 =  item2.getPosterImage();
				viewHolder.pic2.setTag(item2);
				viewHolder.pic2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NewPosterBack item = (NewPosterBack) v.getTag();
						Intent intent = new Intent(mContext, Activity_HaiBao.class);
						intent.putExtra("name", item.getShowName());
						intent.putExtra("type", "h");
						intent.putExtra("typeId", item.getId());
						intent.putExtra("url", item.getPosterImage());
						mContext.startActivity(intent);
					}
				});
				KApplication.getInstance().imageLoader().displayImage(pic2 + "_" + widght + "x" + height + ".jpg", viewHolder.pic2, options);
			}
			return convertView;
		}

		/**
		 * getView writes these fields on each call, so they keep only the values of the most
		 * recently built row.
		 */
		private PViewHolder viewHolder;
		private String pic1, pic2;
		private Handler handler;

		public final class PViewHolder {
			public TextView title1, title2, price1, price2, oldprice1, oldprice2;
			public ImageView pic1, pic2, row_icon1, row_icon2;
			public LinearLayout item_layout2;
		}
	}
}
