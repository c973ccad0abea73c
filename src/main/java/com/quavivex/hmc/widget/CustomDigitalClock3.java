package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown digit: the units of the hours left, beside the days.
 */
public class CustomDigitalClock3 extends CustomDigitalClock {

	public CustomDigitalClock3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String part(long seconds) {
		return String.valueOf(seconds / 3600 % 24 % 10);
	}
}
