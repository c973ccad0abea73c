/*
 * Shows a static page with two icons: the back icon finishes the activity, and the load icon opens
 * a prompt dialog with the cannot_download text.
 */
package com.quavivex.hmc.activty.person;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;

public class AppAdviseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appadvise);
		final ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		ImageView iv_toload = (ImageView)findViewById(R.id.iv_toload);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_toload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt is built by BaseActivity's showPromptDialog from the cannot_download
				// string resource.
				showPromptDialog(getString(R.string.cannot_download));
			}
		});
	}

}
