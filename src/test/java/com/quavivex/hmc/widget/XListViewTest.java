/*
 * Drives XListView with synthetic drags to check its two callbacks. A pull down calls onRefresh
 * once and is ignored until stopRefresh. A pull up with loading enabled calls onLoadMore. The list
 * holds two rows in an 800 px view.
 */
package com.quavivex.hmc.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	/**
	 * Records each callback's name in the order it fires.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity, null);
		activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls.add("refresh");
			}

			@Override
			public void onLoadMore() {
				calls.add("more");
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		drag(list, 100, 500);
		assertEquals("[refresh]", calls.toString());
		// While refreshing, another pull does not ask again.
		drag(list, 100, 500);
		assertEquals("[refresh]", calls.toString());
		list.stopRefresh();

		drag(list, 500, 100);
		assertEquals("[refresh, more]", calls.toString());
	}

	/**
	 * The drag is split into 20 evenly spaced MOVE events, and the looper idles after each one.
	 * For example, 100 to 500 advances 20 px per step.
	 */
	private static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 200,
					fromY + (toY - fromY) * i / 20, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
