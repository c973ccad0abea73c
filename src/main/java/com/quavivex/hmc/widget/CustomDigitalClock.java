package com.quavivex.hmc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown to an end time, ticking each second and showing zero once the time is up. The seven
 * clocks of a row get the same end time and each shows one part of the time left: this one the
 * days, CustomDigitalClock2..7 the tens and units of the hours (of the day), minutes and seconds.
 */
public class CustomDigitalClock extends TextView {
	/** The end time on the elapsed-time clock, so that a change of the wall clock does not move it. */
	private long deadline;
	private final Handler handler = new Handler();
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		deadline = SystemClock.elapsedRealtime() + endTime - System.currentTimeMillis();
		tick();
	}

	private void tick() {
		handler.removeCallbacks(ticker);
		long left = deadline - SystemClock.elapsedRealtime();
		// Whole seconds, rounded up: the display changes when a second has fully passed.
		long seconds = left > 0 ? (left + 999) / 1000 : 0;
		setText(part(seconds));
		if (seconds > 0 && getWindowToken() != null) {
			handler.postDelayed(ticker, left - (seconds - 1) * 1000);
		}
	}

	/** The part of the time left that this clock shows. */
	protected String part(long seconds) {
		return String.valueOf(seconds / 86400);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (deadline != 0) {
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(ticker);
	}
}
