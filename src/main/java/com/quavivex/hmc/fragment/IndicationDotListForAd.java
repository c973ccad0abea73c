package com.quavivex.hmc.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dots under the ad banner; only declared as a field, never shown.
 */
public class IndicationDotListForAd extends LinearLayout {

	public IndicationDotListForAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
