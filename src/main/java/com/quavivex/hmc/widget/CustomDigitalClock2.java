package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown digit: the tens of the hours left, beside the days.
 */
public class CustomDigitalClock2 extends CustomDigitalClock {

	public CustomDigitalClock2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String part(long seconds) {
		return String.valueOf(seconds / 3600 % 24 / 10);
	}
}
