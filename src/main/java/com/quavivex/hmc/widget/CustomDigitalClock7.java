package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown digit: the units of the seconds left.
 */
public class CustomDigitalClock7 extends CustomDigitalClock {

	public CustomDigitalClock7(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String part(long seconds) {
		return String.valueOf(seconds % 60 % 10);
	}
}
