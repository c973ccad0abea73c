package com.quavivex.hmc.client;

import android.os.Bundle;

import com.quavivex.hmc.activty.base.BaseSlidingActivity;
import com.quavivex.hmc.fragment.Left_Search_Fragment;
import com.quavivex.hmc.fragment.Right_Search_Fragment;

/**
 * 搜索结果: the goods found for "keyword", with their filters on the right.
 */
public class Activity_Search_Productlist extends BaseSlidingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragments(new Left_Search_Fragment(getIntent().getStringExtra("keyword"), this),
				new Right_Search_Fragment(this));
	}
}
