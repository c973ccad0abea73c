/*
 * Shows one brand logo for each StoreBack and marks the brand whose id is saved under "brandId" in
 * the "softinfo" preferences. The constructor reads the screen density from the same store, and
 * getView uses it to build a sized logo URL for the application's image loader. The first row
 * shows a fixed drawable instead of a logo. Tapping a logo saves its id, then sends message 5 with
 * the brand's id and name to the caller's handler.
 */
package com.quavivex.hmc.activty.channel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmemex.android.apic.back.StoreBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.KApplication;

import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter_pinpai extends BaseAdapter {

	// 填充数据的list
	private List<StoreBack> list = new ArrayList<StoreBack>();
	// 上下文
	private Activity activity = null;
	private Handler handler;
	private SharedPreferences sp;
	private float widthPixels;
	private float density;

	public OptionsAdapter_pinpai(Activity activity, Handler handler,
			List<StoreBack> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		initImageLoader();
		
		sp = activity.getSharedPreferences("softinfo", Context.MODE_PRIVATE);

		widthPixels = sp.getFloat("widthPixels", 0);
		// Both values default to 0 when the keys were never written.
		density = sp.getFloat("density", 0);
	}

	private DisplayImageOptions options;

	/**
	 * Empty or failing URLs fall back to the default goods image. Images are cached on disc but
	 * not in memory, stretched to the view, and drawn with a corner radius of 5.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_goods_headimage)
				.showImageOnFail(R.drawable.default_goods_headimage)
				.cacheInMemory(false).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from another row.
		ViewHolder_p holder = new ViewHolder_p();
		View view = LayoutInflater.from(activity).inflate(
				R.layout.options_item_brand, null);
		holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
		holder.iv_image_yy = (ImageView) view.findViewById(R.id.iv_image_yy);
		holder.lin = (RelativeLayout) view.findViewById(R.id.lin_id);
		view.setTag(holder);
		if (position == 0) {
			holder.imageView.setImageDrawable(activity.getResources()
					.getDrawable(R.drawable.quanbu_bg));
		} else {
			// 固定尺寸
			int width = 100;
			int height = 100;

			// The 100×100 base size is scaled by density. With a density of 2.0, both sides become
			// 200 and the request is the logo URL followed by "_200x200.jpg".
			int scaledWidth = (int) (width * density);
			int scaledHeight = (int) (height * density);
			KApplication
					.getInstance()
					.imageLoader()
					.displayImage(
							list.get(position).getLogo() + "_" + scaledWidth + "x"
									+ scaledHeight + ".jpg", holder.imageView,
							options);
		}

		Long id = sp.getLong("brandId", 0L);

		// Only a matching id turns the marker on; otherwise it keeps the visibility set in the
		// freshly inflated layout.
		if (id.longValue() == list.get(position).getId()) {
			holder.iv_image_yy.setVisibility(View.VISIBLE);
		}

		// The row's StoreBack is kept in the image view's tag, so the click handler reads it from
		// the clicked view rather than by position.
		holder.imageView.setTag(list.get(position));
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StoreBack store = (StoreBack) v.getTag();

				Message msg = new Message();
				Bundle data = new Bundle();

				SharedPreferences.Editor ed = sp.edit();
				ed.putLong("brandId", store.getId());
				// The id is committed before the message goes out, so the next getView marks this
				// brand.
				ed.commit();

				data.putString("id", String.valueOf(store.getId()));
				data.putString("name", store.getName());
				msg.setData(data);

				msg.what = 5;
				handler.sendMessage(msg);
			}
		});

		return view;
	}

}
