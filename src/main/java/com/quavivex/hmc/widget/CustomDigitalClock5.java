package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown digit: the units of the minutes left.
 */
public class CustomDigitalClock5 extends CustomDigitalClock {

	public CustomDigitalClock5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String part(long seconds) {
		return String.valueOf(seconds / 60 % 60 % 10);
	}
}
