/*
 * Static instructions screen with no title bar; the back icon finishes the activity and returns to
 * whatever opened it.
 */
package com.quavivex.hmc.activty.person;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.base.BaseActivity;

/**
 * 使用说明
 */
public class InstructionForUseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_instruction_for_use);
		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
