package com.quavivex.hmc.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.miloisbadboy.view.PullToRefreshView;

import java.time.Duration;

/** What a finger does on the screens' pull-to-refresh lists. */
public class Finger {

	/** A drag over the whole list: down (1) when at its top, or up (-1) when at its end. */
	public static void pull(PullToRefreshView view, int direction) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the list's scroll view, between the header and the footer
		ViewGroup scroll = (ViewGroup) view.getChildAt(1);
		scroll.scrollTo(0, direction < 0 ? scroll.getChildAt(0).getHeight() : 0);
		// from one edge to the other: far enough to release the bar even on a short list
		int from = direction < 0 ? view.getHeight() - 1 : 0;
		int to = view.getHeight() - 1 - from;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { from, from + (to - from) / 4f, to, to };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent ev = MotionEvent.obtain(0, 0, actions[i], view.getWidth() / 2, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}
}
