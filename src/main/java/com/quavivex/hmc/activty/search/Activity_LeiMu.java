package com.quavivex.hmc.activty.search;

import android.os.Bundle;

import com.quavivex.hmc.activty.base.BaseSlidingActivity;
import com.quavivex.hmc.fragment.LeiMu_left_Fragment;
import com.quavivex.hmc.fragment.LeiMu_right_Fragment;

/**
 * 类目: the goods of category "id", with its filters on the right.
 */
public class Activity_LeiMu extends BaseSlidingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long id = getIntent().getLongExtra("id", 0);
		setFragments(new LeiMu_left_Fragment(this, getIntent().getStringExtra("title"), id),
				new LeiMu_right_Fragment(this, id));
	}
}
