/*
 * Displays one message-center entry passed in through intent extras: a head image fetched by
 * KApplication's image loader, the elapsed-time text, and HTML content rendered in a WebView. The
 * image size comes from the screen density saved in shared preferences, and the back icon leaves
 * through IntentUtil.exitMianActivity.
 */
package com.quavivex.hmc.activty.person;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.utils.IntentUtil;

/**
 *         消息中心的详情显示
 */
public class MessageCenterDetail extends Activity {
	private float density;
	private DisplayImageOptions options;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_detail);
		SharedPreferences sharedPreferences = getSharedPreferences("softinfo", MODE_PRIVATE);
		// Density falls back to 0.0 when softinfo holds no value, which makes both image sizes
		// below 0.
		density = sharedPreferences.getFloat("density", 0.0f);
		getIntent().getStringExtra("name");
		String headImage = getIntent().getStringExtra("headImage");
		String apartTime = getIntent().getStringExtra("apartTime");
		String content = getIntent().getStringExtra("content");
		// The size is built into the image URL: with density 2.0 and headImage "h", the request is
		// "h_140x140.jpg".
		final int widght = (int) (density * 70);
		final int height = (int) (density * 70);
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		// 数据
		WebView tv_content = (WebView)findViewById(R.id.tv_content);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

		// A missing or failing image falls back to base_image; images are cached on disk but not
		// in memory, and drawn with corners rounded by 5.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_image)
				.showImageOnFail(R.drawable.base_image).cacheInMemory(false)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
				.build();
		KApplication.getInstance()
				.imageLoader()
				.displayImage(
						headImage + "_" + widght + "x" + height + ".jpg",
						iv_head, options);
		tv_time.setText(apartTime);
		activity = this;
		WebSettings wSet = tv_content.getSettings();
		// 设置编码格式
		tv_content.getSettings().setDefaultTextEncodingName("UTF-8");
		wSet.setJavaScriptEnabled(true);  //支持js
		// content is rendered as HTML in UTF-8 with no base URL, and because JavaScript is enabled
		// above, any scripts inside it run.
		tv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8"/*编码格式*/, null);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity(activity);
			}
		});
		
	}
}
