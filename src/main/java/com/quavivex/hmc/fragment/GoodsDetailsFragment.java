/*
 * Shows the stores for a product, a list handed in at construction, inside a scrolling layout.
 * onCreateView inflates the layout, then onActivityCreated binds ShopAdapter to the list. Each row
 * shows the store's name and distance and has two icons. The phone icon places a call, or flashes
 * a one-second notice when there is no number. The address icon opens RouteActivity1 with the
 * store's coordinates when the network is up.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmemex.android.apic.back.OnSaleDistrictStoreListBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.RouteActivity1;
import com.quavivex.hmc.utils.NetWorkUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.MyDialog;

import java.util.List;

@SuppressLint("ValidFragment")
public class GoodsDetailsFragment extends Fragment {
	
	View						  	mView;		
	ListViewForScrollView 	    	shop_list;
	ShopAdapter 					sAdapter;
	List<OnSaleDistrictStoreListBack> backlist;
	
	// 初始化实例
		public static GoodsDetailsFragment newInstance(List<OnSaleDistrictStoreListBack> list) {
				GoodsDetailsFragment fragment = new GoodsDetailsFragment(list);
				return fragment;
		}
		/**
		 * Keeps the caller's list by reference; the adapter later reads this same list.
		 */
		public GoodsDetailsFragment(List<OnSaleDistrictStoreListBack> list) {
			backlist = list;
		}
		// The framework re-creates the fragment with this one after a rotation or a restore; the
		// list is then null and shows as an empty list.
		public GoodsDetailsFragment() {
		}
		
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent, so the layout is not attached to container here.
			mView = inflater.inflate(R.layout.item_goodsdetails,null);
			return mView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Views are looked up here, so mView must already be set by onCreateView; the item
			// click listener is empty, and rows react only through their icons.
			shop_list = (ListViewForScrollView) mView.findViewById(R.id.shop_list);
			shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

				}
			});
			
			sAdapter = new ShopAdapter(getActivity(),backlist);
			shop_list.setAdapter(sAdapter);
		}	
		
		/**
		 * Builds a button-less MyDialog with the message and dismisses it 1000 ms later through a
		 * Handler on the calling thread's looper.
		 */
		private void showdilogTishi1( String message,Context mContext){
			MyDialog.Builder customBuilder = new MyDialog.Builder(mContext);
			customBuilder.setTitle("Custom title").setMessage(message);
			final Dialog	dialog= customBuilder.createDlalog_NoButton();
				dialog.show();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				}, 1000);
		}
		//======================Adapter
		class ShopAdapter extends BaseAdapter {
			List<OnSaleDistrictStoreListBack> list;
			LayoutInflater inflater;
			Context mcontext;
			ShopAdapter(Context context,List<OnSaleDistrictStoreListBack> list) {
				this.list = list;
				this.mcontext = context;
				inflater = LayoutInflater.from(context);
			}
			@Override
			public int getCount() {
				// A null list counts as zero rows, so getView, which does not check for null, is
				// never asked for a row.
				return list == null ? 0 : list.size();
			}

			@Override
			public Object getItem(int position) {

				return list == null ? null : list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Scratch field shared across getView calls; each call reassigns it before use.
			 */
			MyHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows carry their MyHolder in the view tag, so findViewById runs only
				// when a row is first inflated.
				if (convertView == null) {
					holder = new MyHolder();
					convertView = inflater.inflate(R.layout.item_goods, null);
					holder.distance = (TextView) convertView.findViewById(R.id.distance);
					holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
					holder.img_addr = (ImageView) convertView.findViewById(R.id.img_addr);
					holder.img_call = (ImageView) convertView.findViewById(R.id.img_call);
					convertView.setTag(holder);
				} else {
					holder = (MyHolder) convertView.getTag();
				}			
				final OnSaleDistrictStoreListBack info = list.get(position);
				if(!"".equals(info.getName())){
					holder.shopname.setText(info.getName());
				}
				// An empty distance shows as "99+km" instead.
				if(!"".equals(info.getDistance())){
					holder.distance.setText(info.getDistance());
				}else{
					holder.distance.setText("99+km");
				}
				// The row's store travels in the icon's tag, so the click reads the store this
				// view was last bound to.
				holder.img_call.setTag(info);
				holder.img_call.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OnSaleDistrictStoreListBack store = (OnSaleDistrictStoreListBack) v.getTag();
						// An empty phone string shows the notice; otherwise ACTION_CALL dials tel:
						// plus the number directly.
						if("".equals(store.getPhone())){
							showdilogTishi1("该商家没有留联系电话", mcontext);
						}else{
							Intent intent=new Intent();
							intent.setAction(Intent.ACTION_CALL);  
							intent.setData(Uri.parse("tel:"+store.getPhone()));  
							startActivity(intent);
						}						
					}
				});
				holder.img_addr.setTag(info);
				holder.img_addr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Routing needs the network: with it, the store's latitude and longitude
						// go to RouteActivity1 as tolatitude and tolongitude; without it, a short
						// toast asks to check the connection.
						if (NetWorkUtil.isNetworkAvailable(mcontext)) {
							OnSaleDistrictStoreListBack store = (OnSaleDistrictStoreListBack) v.getTag();
							Intent intent = new Intent(mcontext, RouteActivity1.class);
							intent.putExtra("tolatitude", store.getLat());
							intent.putExtra("tolongitude", store.getLon());
							startActivity(intent);
						} else {
							Toast.makeText(mcontext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
						}
					}
				});		
				return convertView;
			}

			class MyHolder {
				TextView 			distance;
				ImageView			img_addr;
				ImageView			img_call;
				TextView 			shopname;
			}
		}

}
