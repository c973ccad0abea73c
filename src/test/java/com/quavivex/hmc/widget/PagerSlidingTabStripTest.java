/*
 * Checks that tapping a tab in PagerSlidingTabStrip both moves the pager and notifies listeners
 * registered with the host fragment's app, while a call to update only moves the pager. The strip
 * and a Touch_for_ViewPager are stacked in a vertical layout, each 100 px high. They are wired to
 * a three-title adapter before the listener is added.
 */
package com.quavivex.hmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.fragment.BaseFragment;
import com.quavivex.hmc.listener.PagerSlidingTabStripListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {
	/** Stands in for the list fragments (LeiMu_left etc.) that host the strip. */
	public static class HostFragment extends BaseFragment {
	}

	@Test
	public void tappedTabReachesTheRegisteredListenersAndUpdateDoesNot() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		HostFragment fragment = new HostFragment();
		// commit is asynchronous, so running the pending transactions attaches the fragment now,
		// before the strip and the listener use it.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commit();
		activity.getSupportFragmentManager().executePendingTransactions();

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
		Touch_for_ViewPager pager = new Touch_for_ViewPager(activity, null);
		layout.addView(strip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
		activity.setContentView(layout);
		pager.setAdapter(new TitledAdapter("超市", "百货", "家电"));
		strip.setFragment(fragment);
		strip.setShouldExpand(true);
		strip.setViewPager(pager);
		strip.notifyDataSetChanged();
		final List<Integer> told = new ArrayList<Integer>();
		PagerSlidingTabStripListener listener = new PagerSlidingTabStripListener() {
			@Override
			public void setPagerSlidingTabStrip(int i) {
				told.add(i);
			}
		};
		fragment.getApp().getListenerManager().addPagerSlidingTabStripListener(listener);
		// Running the main looper's queued work lays out the tabs, so the tab positions read below
		// are real.
		shadowOf(Looper.getMainLooper()).idle();

		// The strip's first child holds the tabs; index 2 is the third title.
		View tab = ((ViewGroup) strip.getChildAt(0)).getChildAt(2);
		// The tab's left edge is relative to the tab container, so the strip's scroll is
		// subtracted to get touch coordinates within the strip.
		tap(strip, tab.getLeft() + tab.getWidth() / 2 - strip.getScrollX(), strip.getHeight() / 2);
		assertEquals("[2]", told.toString());
		assertEquals(2, pager.getCurrentItem());

		// A programmatic selection must change the page without producing a second listener call,
		// so the list stays [2].
		strip.update(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("[2]", told.toString());
	}

	/**
	 * DOWN and UP land at the same point 50 ms apart, which reads as a click; the final idle runs
	 * any handlers the click posted.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Minimal adapter whose pages are empty Views; isViewFromObject can compare by identity
	 * because instantiateItem returns the page view itself.
	 */
	private static class TitledAdapter extends PagerAdapter {
		private final String[] titles;

		TitledAdapter(String... titles) {
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = new View(container.getContext());
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
