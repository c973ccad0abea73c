/*
 * Shows one theme's banner image across the screen width and opens Activity_HaiBao for that theme
 * when tapped. The theme must be set through setHomeThemeBack before onCreateView runs; without it
 * the view shows only the error drawable. The banner URL gets a size suffix built from the stored
 * screen width at a 720 by 284 ratio. Handler mh, on arg1 0, downloads the same URL itself and
 * keeps the decoded bitmap in bit, which onDestroy recycles.
 */
package com.quavivex.hmc.activty.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmemex.android.apic.back.HomeThemeBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.KApplication;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 展示主题横幅图片
 */
public class HeadImageFragment extends Fragment {
	
	private HomeThemeBack homeThemeBack;
	private ImageView image;
	private Context mContext;
	private Bitmap bit;
	private static DisplayImageOptions options;
	
	private float widthPixels;
	private float density;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 mContext=getActivity();
	}
	
	public HomeThemeBack getHomeThemeBack() {
		return homeThemeBack;
	}

	public void setHomeThemeBack(HomeThemeBack homeThemeBack) {
		this.homeThemeBack = homeThemeBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bj_head_title_error).
				showImageOnFail(R.drawable.bj_head_title_error).cacheInMemory(false).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		
		SharedPreferences sp=getActivity().getSharedPreferences("softinfo", Context.MODE_PRIVATE);
	     widthPixels=sp.getFloat("widthPixels", 0);
		View layout = inflater.inflate(R.layout.head_image_title, null);
		image = (ImageView) layout.findViewById(R.id.head_image_title);
		int widght = (int)(widthPixels);
		// Keeps a 720:284 ratio. A width of 1080 gives 1080*284/720 = 426, so the suffix is
		// "_1080x426.jpg"; with no stored width, both values are 0.
		int height = (int)(widthPixels*284/720);
		if(homeThemeBack!=null){
			KApplication.getInstance().imageLoader().displayImage(homeThemeBack.getBannerImage()+"_"+widght+"x"+height+".jpg", image, options);
			// The click handler reads the theme back from this tag.
			image.setTag(homeThemeBack);
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HomeThemeBack item=(HomeThemeBack) v.getTag();
					Intent intent = new Intent(mContext, Activity_HaiBao.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("name", item.getTitle());
					intent.putExtra("type", Type.THEME);
					intent.putExtra("typeId", item.getId());
					intent.putExtra("url", item.getPosterImage());
					mContext.startActivity(intent);
				}
			});
		}else{
			// With no theme, the error drawable is set as the background and no click listener is
			// attached.
			image.setBackgroundResource(R.drawable.bj_head_title_error);
		}
		
		return layout;
	}
	/**
	 * Dispatches on arg1, not what. The URL is opened and decoded inside handleMessage on this
	 * handler's looper thread. A null decode shows the error drawable, while an exception is only
	 * printed and leaves the image as it was.
	 */
	Handler mh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.arg1) {
			case 0:
				int widght = (int)(widthPixels);
				int height = (int)(widthPixels*284/720);
				URL url;
				try {
					url = new URL(homeThemeBack.getBannerImage()+"_"+widght+"x"+height+".jpg");
					bit = BitmapFactory.decodeStream(url.openStream());
					if(bit != null){
						image.setImageBitmap(bit);
					}else {
						image.setImageResource(R.drawable.bj_head_title_error);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the downloaded bitmap's pixels; the bitmap must not be drawn after this.
		if (bit != null) {
			bit.recycle();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing of the fragment's own is saved, so after recreation homeThemeBack is null until
		// it is set again.
		super.onSaveInstanceState(outState);
	}

}
