package com.quavivex.hmc.activty.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.quavivex.hmc.R;
import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;
import com.quavivex.hmc.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 商品列表 + 右侧筛选栏: the left fragment is the content, the right fragment the menu on the
 * right, opened by showRight(); Back closes it before it leaves the screen.
 */
public class BaseSlidingActivity extends SlidingFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sliding_content_frame);
		setBehindContentView(R.layout.sliding_menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		// 左侧列表留出 60dp
		sm.setBehindOffset((int) (60 * getResources().getDisplayMetrics().density));
	}

	protected void setFragments(Fragment left, Fragment right) {
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, left)
				.replace(R.id.menu_frame, right).commit();
	}

	public void showRight() {
		showSecondaryMenu();
	}
}
