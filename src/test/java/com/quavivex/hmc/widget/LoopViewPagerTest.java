/*
 * Checks that LoopViewPager wraps around: a left swipe on the last of three pages selects page 0,
 * and the next swipe selects page 1. The adapter hands out three fixed TextViews, and the listener
 * records every position reported to onPageSelected. swipeLeft sends a touch drag and lets the
 * scroll settle before the last recorded position is read.
 */
package com.quavivex.hmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoopViewPagerTest {

	@Test
	public void swipingPastTheLastBannerReportsTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			TextView page = new TextView(activity);
			page.setText("banner " + i);
			pages.add(page);
		}
		LoopViewPager pager = new LoopViewPager(activity, null);
		// A fixed 400 by 200 size gives the pager a width, so the 300 px drags in swipeLeft cover
		// most of a page.
		activity.setContentView(pager, new ViewGroup.LayoutParams(400, 200));
		// Like the screens' banner adapters: pages are re-added, never removed.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Removing before adding keeps addView from throwing when the page still has a
				// parent from an earlier instantiateItem, since destroyItem leaves pages in place.
				container.removeView(pages.get(position));
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}
		});
		final List<Integer> selected = new ArrayList<Integer>();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		// Idling a second lets the scroll to position 2 finish before its selection is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, last(selected));
		// Past the last banner comes the first, and on from there the second.
		swipeLeft(pager);
		assertEquals(0, last(selected));
		swipeLeft(pager);
		assertEquals(1, last(selected));
	}

	private static int last(List<Integer> selected) {
		return selected.get(selected.size() - 1);
	}

	/**
	 * Touches down at x 350, moves left in 20 px steps every 10 ms to x 50, then lifts there: 300
	 * px in about 160 ms.
	 */
	private static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 100, 0));
		for (int x = 330; x >= 50; x -= 20) {
			t += 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t - 10 * 15, t, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 50, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
