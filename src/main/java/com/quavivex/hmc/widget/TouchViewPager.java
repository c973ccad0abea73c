package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the goods detail's store lists, inside a scroll view; a horizontal drag is its own.
 */
public class TouchViewPager extends ViewPagerForScrollView {

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
