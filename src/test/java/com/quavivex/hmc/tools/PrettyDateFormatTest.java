/*
 * Checks PrettyDateFormat's output for times just now, minutes ago, yesterday and three days back.
 */
package com.quavivex.hmc.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrettyDateFormatTest {

	/** The message list's dates: relative words for the last two days, the full date before. */
	@Test
	public void recentTimesAreRelativeOlderOnesFull() {
		PrettyDateFormat format = new PrettyDateFormat("##", "yyyy-MM-dd");
		long now = Calendar.getInstance().getTimeInMillis();
		assertEquals("刚刚", format.format(now - 10 * 1000L));
		// The extra second keeps the gap above five whole minutes, and since now was read before
		// the call, the gap only grows.
		assertEquals("5分钟前", format.format(now - 5 * 60 * 1000L - 1000L));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday is pinned to 12:05, so the expected text does not depend on when the test
		// runs.
		yesterday.set(Calendar.HOUR_OF_DAY, 12);
		yesterday.set(Calendar.MINUTE, 5);
		assertEquals("昨天 12:05", format.format(yesterday.getTime()));

		Calendar older = Calendar.getInstance();
		older.add(Calendar.DAY_OF_MONTH, -3);
		// Older dates fall back to the pattern given to the constructor, so the expected text is
		// built with that same pattern.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(older.getTime()), format.format(older.getTime()));
	}
}
