package com.quavivex.hmc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager behind a tab strip whose pages are blank: it is not swiped, so the tab changes only
 * by a tap on the strip (which reloads the list) or by the strip's update.
 */
public class Touch_for_ViewPager extends ViewPager {

	public Touch_for_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
