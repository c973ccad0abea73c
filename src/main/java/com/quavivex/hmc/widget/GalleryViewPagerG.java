package com.quavivex.hmc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the "超值惊喜" pages on the shop home.
 */
public class GalleryViewPagerG extends ViewPager {

	public GalleryViewPagerG(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
