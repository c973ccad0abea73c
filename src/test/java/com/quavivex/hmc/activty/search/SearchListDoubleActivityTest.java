package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miloisbadboy.view.PullToRefreshView;
import com.obmemex.android.apic.back.FavoriteAddBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.utils.ApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The favourites tab pages its list with the pull-to-refresh view: pull up for more, pull down to reload. */
@RunWith(RobolectricTestRunner.class)
public class SearchListDoubleActivityTest {

	private static final String DEVICE = "860000000000025";
	private final int[] added = new int[1];

	@Test
	public void pullUpLoadsTheNextPageUntilAllAreShownAndPullDownReloads() throws Exception {
		StubServer.start();
		Device.boot();
		// a phone of its own: the server keeps favourites per device
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		for (long id = 101; id <= 112; id++) {
			ApiUtil.c.favorites.addFavorite(id, DEVICE, new ApiCallBack<FavoriteAddBack>() {
				public Handler getHandler() {
					return null;
				}

				public void callback(ApiBack<FavoriteAddBack> back) {
					added[0]++;
				}
			});
		}
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return added[0] == 12;
			}
		}, 10000);
		SearchListDoubleActivity screen = Robolectric.buildActivity(SearchListDoubleActivity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.my_gridview);
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.my_refresh_view);
		waitForRows(grid, 10);

		pull(pull, screen, -1);
		assertTrue(shows(pull, "正在加载..."));
		waitForRows(grid, 12);

		pull(pull, screen, -1);
		assertFalse("all are shown, yet a pull up loads", shows(pull, "正在加载..."));

		pull(pull, screen, 1);
		assertTrue(shows(pull, "正在刷新..."));
		waitForRows(grid, 10);
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void waitForRows(final GridView grid, final int rows) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == rows;
			}
		}, 10000);
		assertEquals(rows, grid.getAdapter().getCount());
	}

	/** A finger drag over the list: down (1) from its top, or up (-1) from its end. */
	private static void pull(PullToRefreshView view, SearchListDoubleActivity screen, int direction) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ScrollView scroll = (ScrollView) screen.findViewById(R.id.scrollview);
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
