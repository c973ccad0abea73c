package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivex.hmc.fragment.BaseFragment;

/**
 * The tab strip of the filter screens. A tapped tab is also told to the PagerSlidingTabStripListeners
 * registered with the ListenerManager of the fragment's application (the list fragment reloads
 * for that tab); update selects a tab without telling them.
 */
public class PagerSlidingTabStrip extends PagerSlidingTabStrip_nosub {
	private BaseFragment fragment;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void update(int i) {
		pager.setCurrentItem(i);
	}

	@Override
	protected void onTabClick(int position) {
		super.onTabClick(position);
		if (fragment != null && fragment.getApp() != null) {
			fragment.getApp().getListenerManager().setPagerSlidingTabStrip(position);
		}
	}
}
