package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.miloisbadboy.view.PullToRefreshView;
import com.obmemex.android.apic.back.FavoriteAddBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.utils.ApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		final PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.my_refresh_view);
		waitForRows(grid, 10);

		Finger.pull(pull, -1);
		assertTrue(shows(pull, "正在加载..."));
		waitForRows(grid, 12);

		// all are shown: a pull up still asks for the next page, which adds nothing
		Finger.pull(pull, -1);
		assertTrue(shows(pull, "正在加载..."));
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(pull, "正在加载...");
			}
		}, 10000);
		assertEquals(12, grid.getAdapter().getCount());

		Finger.pull(pull, 1);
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
}
