package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown digit: the tens of the minutes left.
 */
public class CustomDigitalClock4 extends CustomDigitalClock {

	public CustomDigitalClock4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String part(long seconds) {
		return String.valueOf(seconds / 60 % 60 / 10);
	}
}
