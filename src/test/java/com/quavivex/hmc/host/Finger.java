package com.quavivex.hmc.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_Shaixuan;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.tools.CommonUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What a finger does on the screens: pulls on their lists, taps on their tabs and filters. */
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

	/**
	 * Lets the next guarded tap through: CommonUtils.lastClickTime outlives a test, while the
	 * clock starts again, so a later test's taps would count as fast double taps.
	 */
	public static void freshTaps() throws Exception {
		Field last = CommonUtils.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -500);
	}

	/**
	 * On a product list screen (its pull view refresh_view) showing {@code first}: a next page that
	 * fails, the server gone, keeps the rows; a reload that fails empties the list, and a pull up
	 * then has no next page to ask for, so the next pull down shows {@code first} again.
	 */
	public static void failedPagesKeepTheRows(final Activity screen, AdapterView<?> grid, List<String> first) throws Exception {
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.refresh_view);
		Device.shows(grid, R.id.tv_name, first);
		StubServer.stop();
		pull(pull, -1);
		Device.waitFor(() -> ShadowToast.shownToastCount() > 0, 10000);
		assertEquals(first, Device.texts(grid, R.id.tv_name));
		assertEquals(true, grid.isShown());

		pull(pull, 1);
		Device.waitFor(() -> screen.findViewById(R.id.item_null).isShown(), 10000);
		pull(pull, -1);
		StubServer.start();
		pull(pull, 1);
		assertEquals(first, Device.shows(grid, R.id.tv_name, first));
	}

	/** A tap on tab i of a tab strip (widget.PagerSlidingTabStrip). */
	public static void tab(View strip, int i) {
		((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(i).performClick();
	}

	/**
	 * Waits for the right panel's own filters, the application's list that the picker reads, to come
	 * and stay half a second: the answer to a panel left before, even in an earlier test, may still
	 * land in the application's list.
	 */
	public static void panelFilled() throws Exception {
		final Object[] list = { null };
		final long[] since = { 0 };
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (KApplication.getInstance().getFiltersList() != list[0]) {
					list[0] = KApplication.getInstance().getFiltersList();
					since[0] = System.currentTimeMillis();
				}
				return list[0] != null && System.currentTimeMillis() - since[0] >= 500;
			}
		}, 10000);
	}

	/**
	 * Picks a code in a list screen's right panel: opens the panel, taps the row of the group, on
	 * the screen that opens (Activity_Shaixuan) taps the code, then confirms in the panel. Returns
	 * the codes that screen offered.
	 */
	public static List<String> filter(Activity screen, String group, String code) throws Exception {
		screen.findViewById(R.id.showRight).performClick();
		ListView panel = (ListView) screen.findViewById(R.id.sx_listview);
		panelFilled();
		int row = Device.texts(panel, R.id.tv_type).indexOf(group);
		panel.performItemClick(panel.getAdapter().getView(row, null, panel), row, row);
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		final Activity picker = Robolectric.buildActivity(Activity_Shaixuan.class, asked.intent).setup().get();
		ListView codes = (ListView) picker.findViewById(R.id.sx_listview);
		List<String> offered = Device.texts(codes, R.id.tv_name);
		int at = offered.indexOf(code);
		codes.performItemClick(codes.getAdapter().getView(at, null, codes), at, at);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picker.isFinishing();
			}
		}, 10000);
		shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		screen.findViewById(R.id.right_layout).performClick();
		return offered;
	}
}
