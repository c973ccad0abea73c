/*
 * Checks DragSortListView's touch handling with four rows, each 60 px high, and no dividers, so
 * row n spans y from 60n to 60n+60. Each row has a 100 px drag handle at x 0 to 100. A
 * DragSortController wired as the float-view manager and touch listener turns touches into calls
 * on the adapter, which records them. One test drags by the handle and expects a drop followed by
 * a transfer. The other test swipes sideways and expects only transfers.
 */
package com.quavivex.hmc.widgets.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {
	/**
	 * Shared by the adapter and the assertions, it holds each drop and transfer call in order.
	 */
	private final List<String> calls = new ArrayList<String>();
	private DragSortListView list;

	/** Rows 60 px high, each with a 100 px wide drag handle on the left, as the manager screens. */
	class Rows extends ArrayAdapter<String> implements DragSortListView.DropListener,
			DragSortListView.TransferListener {
		Rows(Context c) {
			super(c, 0, new String[] { "a", "b", "c", "d" });
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(getContext());
			View handle = new View(getContext());
			handle.setId(android.R.id.icon);
			row.addView(handle, new LinearLayout.LayoutParams(100, 60));
			row.addView(new TextView(getContext()), new LinearLayout.LayoutParams(0, 60, 1));
			return row;
		}

		@Override
		public void drop(int from, int to) {
			calls.add("drop " + from + " " + to);
		}

		@Override
		public void transfer(int to) {
			calls.add("transfer " + to);
		}
	}

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		list = new DragSortListView(a, null);
		list.setDividerHeight(0);
		final Rows rows = new Rows(a);
		// The handle is found by the id android.R.id.icon that getView gives it. The float view is
		// a fresh row from the same adapter, and its drag and destroy hooks do nothing.
		DragSortController c = new DragSortController(list, android.R.id.icon, 0, 0) {
			@Override
			public View onCreateFloatView(int position) {
				return rows.getView(position, null, list);
			}

			@Override
			public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
			}

			@Override
			public void onDestroyFloatView(View floatView) {
			}
		};
		list.setDropListener(rows);
		list.setFloatViewManager(c);
		// The controller must also receive the list's touches; otherwise it never sees the drag
		// start.
		list.setOnTouchListener(c);
		list.setAdapter(rows);
		a.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, int x, int y) {
		// Every event has time 0 and is recycled after dispatch, since the list is not expected to
		// keep it.
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void dragByTheHandleFromRow1ToRow3DropsThere() {
		// The point (50, 90) lies in row 1's handle. The moves end at y 210, inside row 3 (180 to
		// 240), which yields drop 1 3.
		touch(MotionEvent.ACTION_DOWN, 50, 90);
		touch(MotionEvent.ACTION_MOVE, 50, 130);
		touch(MotionEvent.ACTION_MOVE, 50, 180);
		touch(MotionEvent.ACTION_MOVE, 50, 210);
		touch(MotionEvent.ACTION_UP, 50, 210);
		// transfer comes after the drop, which tells the adapter to leave its delete buttons
		assertEquals(Arrays.asList("drop 1 3", "transfer 0"), calls);
	}

	@Test
	public void sidewaysSwipesOnlyAskForTheDeleteButton() {
		// These touches start at y 150, in row 2. A leftward swipe reports transfer 1 and a
		// rightward swipe back reports transfer 0, and neither swipe reports a drop.
		touch(MotionEvent.ACTION_DOWN, 90, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 152);
		touch(MotionEvent.ACTION_UP, 10, 152);
		touch(MotionEvent.ACTION_DOWN, 10, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 152);
		touch(MotionEvent.ACTION_UP, 90, 152);
		assertEquals(Arrays.asList("transfer 1", "transfer 0"), calls);
	}
}
