/*
 * Gives seven CustomDigitalClock variants one end time and checks the joined text of all seven as
 * the paused main looper's clock moves forward.
 */
package com.quavivex.hmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDigitalClockTest {

	@Test
	public void sevenClocksShowTheTimeLeftAndCountDownToZero() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDigitalClock[] clocks = { new CustomDigitalClock(activity, null), new CustomDigitalClock2(activity, null),
				new CustomDigitalClock3(activity, null), new CustomDigitalClock4(activity, null),
				new CustomDigitalClock5(activity, null), new CustomDigitalClock6(activity, null),
				new CustomDigitalClock7(activity, null) };
		LinearLayout row = new LinearLayout(activity);
		for (TextView clock : clocks) {
			row.addView(clock);
		}
		activity.setContentView(row);
		// 1 day 23:45:07 left, as Activity_Wandian sets it from the remaining seconds.
		long endTime = System.currentTimeMillis() + (86400 + 23 * 3600 + 45 * 60 + 7) * 1000L;
		for (CustomDigitalClock clock : clocks) {
			clock.setEndTime(endTime);
		}
		// The seven texts are joined in order and compared as one string.
		assertEquals("1234507", text(clocks));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// Eight seconds later the time left is 1 day 23:44:59, so the joined text goes from ending
		// in 4507 to ending in 4459.
		assertEquals("1234459", text(clocks));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(3));
		// Three days is more than the roughly two days left, and every clock then reads zero.
		assertEquals("0000000", text(clocks));
	}

	private static String text(TextView[] views) {
		StringBuilder sb = new StringBuilder();
		for (TextView view : views) {
			sb.append(view.getText());
		}
		return sb.toString();
	}
}
