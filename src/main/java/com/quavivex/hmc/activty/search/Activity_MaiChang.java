package com.quavivex.hmc.activty.search;

import android.os.Bundle;

import com.quavivex.hmc.activty.base.BaseSlidingActivity;
import com.quavivex.hmc.fragment.MaiChang_left_Fragment;
import com.quavivex.hmc.fragment.MaiChang_right_Fragment;

/**
 * 卖场: the goods of store "id", with its filters on the right.
 */
public class Activity_MaiChang extends BaseSlidingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long id = getIntent().getLongExtra("id", 0);
		// Starters leave out an empty title; "" keeps the layout's own title.
		String title = getIntent().getExtras().getString("title", "");
		setFragments(new MaiChang_left_Fragment(this, title, id), new MaiChang_right_Fragment(this, id));
	}
}
