package com.quavivex.hmc.activty.search;

import android.os.Bundle;

import com.quavivex.hmc.activty.base.BaseSlidingActivity;
import com.quavivex.hmc.fragment.PinPai_left_Fragment;
import com.quavivex.hmc.fragment.PinPai_right_Fragment;

/**
 * 品牌: the goods of brand "id", with its filters on the right.
 */
public class Activity_PinPai extends BaseSlidingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long id = getIntent().getLongExtra("id", 0);
		setFragments(new PinPai_left_Fragment(this, getIntent().getStringExtra("title"), id),
				new PinPai_right_Fragment(this, id));
	}
}
