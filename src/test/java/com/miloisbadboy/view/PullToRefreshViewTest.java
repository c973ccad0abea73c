package com.miloisbadboy.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshViewTest {
	private PullToRefreshView ptr;
	private int headers, footers;

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ptr = new PullToRefreshView(a, null);
		ListView list = new ListView(a);
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		ptr.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ptr.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				headers++;
			}
		});
		ptr.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				footers++;
			}
		});
		a.setContentView(ptr);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull(int fromY, int toY) {
		int[] ys = { fromY, fromY + (toY - fromY) / 10, (fromY + toY) / 2, toY, toY };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent ev = MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0);
			ptr.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		pull(100, 400);
		assertEquals(1, headers);
		assertEquals(0, footers);
		ptr.onHeaderRefreshComplete();
		pull(400, 100);
		assertEquals(1, headers);
		assertEquals(1, footers);
	}

	@Test
	public void footerPullIsOffAfterComplete0AndOnAfter1() {
		ptr.onFooterRefreshComplete(0);
		pull(400, 100);
		assertEquals(0, footers);
		ptr.onFooterRefreshComplete(1);
		pull(400, 100);
		assertEquals(1, footers);
	}
}
