package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid of the MaiChang item list.
 */
public class GridviewForScrollView_Two extends GridviewForScrollView {

	public GridviewForScrollView_Two(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
