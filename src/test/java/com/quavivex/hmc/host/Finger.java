package com.quavivex.hmc.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.miloisbadboy.view.PullToRefreshView;

import java.time.Duration;

/** What a finger does on the screens' pull-to-refresh lists. */
public class Finger {

	/** A drag over the list: down (1) from its top, or up (-1) from its end. */
	public static void pull(PullToRefreshView view, int direction) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the list's scroll view, between the header and the footer
		ViewGroup scroll = (ViewGroup) view.getChildAt(1);
		scroll.scrollTo(0, direction < 0 ? scroll.getChildAt(0).getHeight() : 0);
		int from = view.getHeight() / 2;
		int to = from + direction * view.getHeight() / 3;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { from, from + (to - from) / 4f, to, to };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent ev = MotionEvent.obtain(0, 0, actions[i], view.getWidth() / 2, ys[i], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}
}
