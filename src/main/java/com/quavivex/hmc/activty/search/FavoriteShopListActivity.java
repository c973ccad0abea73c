/*
 * Lists the entries that storeBranchThemeList returns for the id passed in the launching intent,
 * 20 at a time, with pull-to-refresh and load-more on an XListView. Each request starts at an
 * offset: 0 on the first load and on refresh, and the number of rows held on load-more. A reply
 * with rows is added to list and posts what 0 to handler. The handler wraps list in a new
 * PreferentialAdapter and stops the indicators through onLoad. Tapping a row opens
 * ProductlistActivity with that entry's id and title.
 */
package com.quavivex.hmc.activty.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.StoreBranchThemeListBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.utils.ApiUtil;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.XListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoriteShopListActivity extends Activity implements XListView.IXListViewListener{

	XListView mListView;
	private Context mContext;
	/**
	 * Static, so every instance shares one set of options, rebuilt in each onCreate.
	 */
	private static DisplayImageOptions options;
	private long id;
	private DecimalFormat r;
	private float density ;
	private float widthPixels;
	private String device;
	private List<StoreBranchThemeListBack>  list=new ArrayList<StoreBranchThemeListBack>();
	/**
	 * The callback assigns a new list object each time, so the adapter is recreated here rather
	 * than notified.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PreferentialAdapter productAdapter=new PreferentialAdapter(mContext, list);
				mListView.setAdapter(productAdapter);
				productAdapter.notifyDataSetChanged();
				
				onLoad();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoplist);
		mContext=this;
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_goods_headimage).
				showImageOnFail(R.drawable.default_goods_headimage).cacheInMemory(false).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws. A missing "id" reads as 0.
		id=getIntent().getExtras().getLong("id");
		String name=getIntent().getExtras().getString("name");
		TextView tv_title=(TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(name);
		 SharedPreferences sp=this.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	      widthPixels=sp.getFloat("widthPixels", 0);
	      density=sp.getFloat("density", 0);
	      r=new DecimalFormat();
	      r.applyPattern("#0.00");
		mListView=(XListView)this.findViewById(R.id.mListView);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		Button showLeft = (Button) findViewById(R.id.showLeft);
		showLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		
		// No progress dialog is shown here. When offline, the list stays empty until a refresh or
		// load-more succeeds.
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			timePreferentList(0);
		}else{
			
			Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
		}
		
		
		
		
		
	}

	
	
	  private void timePreferentList(int start) {
		  
		// The page size is 20, and start is an offset into the server's rows.
		ApiUtil.c.theme.storeBranchThemeList(id, start, 20,new ApiCallBack<ListBack<StoreBranchThemeListBack>>() {

				@Override
				public Handler getHandler() {
					
					return null;
				}

				@Override
				public void callback(ApiBack<ListBack<StoreBranchThemeListBack>> response) {
					// When the call fails or total is 0, the list stays as it was and only the
					// refresh indicators stop.
					if(response.getBack()!=null&&response.getBack().getTotal()>0){
						// A copy of the rows held, with the returned page added, replaces the list,
						// so the adapter in use never changes off the main thread.
						list = new ArrayList<StoreBranchThemeListBack>(list);
						list.addAll(response.getBack().getList());
						Message msg=new Message();
						msg.what=0;
						handler.sendMessage(msg);
					}else{
						onLoad();
					}
					
					
				}
			});
		}



	       private void onLoad() {
				// "hh" is the 12-hour field. The formatted result is shown as the last refresh
				// time.
				SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
				String date=sDateFormat.format(new Date());
				// Both indicators are stopped whichever gesture began the load, so this one
				// routine serves refresh, load-more and the empty reply.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(date);
				
			}

	@Override
	public void onRefresh() {
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			// Starts a new, empty list before reloading from offset 0; the adapter keeps showing
			// the old rows until the reply's list replaces them.
			list = new ArrayList<StoreBranchThemeListBack>();
			timePreferentList(0);
		}else{
		 Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onLoadMore() {
		if(NetWorkUtil.isNetworkAvailable(mContext)){
			// The offset is the count already held. After two full pages, list.size() is 40 and
			// the request starts at 40.
			timePreferentList(list.size());
		}else{
		 Toast.makeText(mContext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	class PreferentialAdapter extends BaseAdapter{
		private List<StoreBranchThemeListBack> mlist=new ArrayList<StoreBranchThemeListBack>();
		private Context mContext;
		
		
		/**
		 * Keeps the given list object itself. Later pages reach the screen only through a new
		 * adapter built by handler case 0.
		 */
		public PreferentialAdapter(Context mContext,List<StoreBranchThemeListBack> list){
			
			this.mlist=list;
			this.mContext=mContext;
		}

		@Override
		public int getCount() {
			
			return mlist.size();
		}

		@Override
		public Object getItem(int i) {
			
			return null;
		}

		@Override
		public long getItemId(int i) {
			
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vierHolder;
			if(convertView==null){
				vierHolder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.shoplist_item, null);
				vierHolder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
				vierHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				vierHolder.tv_salePrice=(TextView) convertView.findViewById(R.id.tv_salePrice);
				convertView.setTag(vierHolder);
			}else{
				vierHolder=(ViewHolder) convertView.getTag();
			}
			// Stores the row's id on the holder, which is the view's tag, so the click reads the
			// id of the row the view currently shows.
			vierHolder.id=mlist.get(position).getId();
			int widght = (int)(50 * density);
			int height = (int)(50 * density);
			// The logo is requested at 50 by 50 dp converted to pixels. Density 3.0 gives
			// "_150x150.jpg".
			KApplication.getInstance().imageLoader().displayImage(mlist.get(position).getLogo()+"_"+widght+"x"+height+".jpg", vierHolder.iv_head, options);
			vierHolder.tv_title.setText(mlist.get(position).getTitle());
			// The second line shows the start and end times joined by "至".
			vierHolder.tv_salePrice.setText(mlist.get(position).getStartTime()+"至"+mlist.get(position).getEndTime());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder vierHolder=(ViewHolder) v.getTag();
					Intent intent = new Intent(mContext, ProductlistActivity.class);
					// vierHolder.id is a boxed Long, so this call resolves to the Serializable
					// overload of putExtra rather than the long one.
					intent.putExtra("id", vierHolder.id);
					intent.putExtra("name", mlist.get(position).getTitle());
					// The title is passed both as "name" and as "keyword".
					intent.putExtra("keyword",mlist.get(position).getTitle());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		
		
	}
	private static class ViewHolder{
		private ImageView iv_head;
		private TextView tv_title;
		private TextView tv_salePrice;
		private Long id;
	}
}
