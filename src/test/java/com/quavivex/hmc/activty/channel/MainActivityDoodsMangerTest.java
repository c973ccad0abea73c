package com.quavivex.hmc.activty.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fasterxml.jackson.databind.JsonNode;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;
import com.quavivex.hmc.host.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The nearby tab, opened from the bottom bar on a fix set for the AMap stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class, Device.RealActivityGroup.class,
		Device.RealTabActivity.class, Device.TabActivities.class})
public class MainActivityDoodsMangerTest {

	private static final double LAT = 23.1330, LNG = 113.3300;
	/** the tab's page size */
	private static final int PAGE = 20;

	private MainActivityDoodsManger tab;

	@Before
	public void openTheTab() {
		System.setProperty("amap.lat", "" + LAT);
		System.setProperty("amap.lng", "" + LNG);
		StubServer.start();
		Device.boot();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((LinearLayout) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
		// a device hands the window's focus on to the tab (its filters wait for it); Robolectric gives none
		controller.windowFocusChanged(true);
		tab = (MainActivityDoodsManger) main.getCurrentActivity();
	}

	@After
	public void clearTheFix() {
		System.clearProperty("amap.lat");
		System.clearProperty("amap.lng");
	}

	@Test
	public void listsTheDealsNearestFirstAndATapOpensTheDeal() throws Exception {
		List<JsonNode> deals = nearest(0, 0, PAGE);
		GridView grid = (GridView) tab.findViewById(R.id.gridview);
		assertEquals(Seed.names(deals), waitForNames(grid, Seed.names(deals)));

		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(deals.get(1).get("id").asLong(), started.getLongExtra("id", 0));
	}

	@Test
	public void aCategoryAndADistancePickedInTheFiltersNarrowTheList() throws Exception {
		final GridView grid = (GridView) tab.findViewById(R.id.gridview);
		waitForNames(grid, Seed.names(nearest(0, 0, PAGE)));
		long id = pickFirstLeaf();
		assertEquals(Seed.names(nearest(id, 0, PAGE)), waitForNames(grid, Seed.names(nearest(id, 0, PAGE))));

		pick(R.id.l_1in_3, "1公里以内");
		assertEquals(Seed.names(nearest(id, 1000, PAGE)), waitForNames(grid, Seed.names(nearest(id, 1000, PAGE))));
	}

	@Test
	public void pullUpAddsTheNextNearestPageAfterTheFirst() throws Exception {
		GridView grid = (GridView) tab.findViewById(R.id.gridview);
		List<String> first = Seed.names(nearest(0, 0, PAGE)), two = Seed.names(nearest(0, 0, 2 * PAGE));
		assertEquals(first, waitForNames(grid, first));

		Finger.pull((PullToRefreshView) tab.findViewById(R.id.doods_refresh_view), -1);
		assertEquals(two, waitForNames(grid, two));
	}

	@Test
	public void aCategoryPickedAfterAPullUpReplacesTheRows() throws Exception {
		GridView grid = (GridView) tab.findViewById(R.id.gridview);
		waitForNames(grid, Seed.names(nearest(0, 0, PAGE)));
		Finger.pull((PullToRefreshView) tab.findViewById(R.id.doods_refresh_view), -1);
		waitForNames(grid, Seed.names(nearest(0, 0, 2 * PAGE)));

		List<String> leafs = Seed.names(nearest(pickFirstLeaf(), 0, PAGE));
		assertEquals(leafs, waitForNames(grid, leafs));
	}

	@Test
	public void aFirstPageWithNoListShowsNothingFound() throws Exception {
		GridView grid = (GridView) tab.findViewById(R.id.gridview);
		waitForNames(grid, Seed.names(nearest(0, 0, PAGE)));
		StubServer server = StubServer.start();
		try {
			server.answer("/nearbyOnSale", 200, "{}");
			Finger.pull((PullToRefreshView) tab.findViewById(R.id.doods_refresh_view), 1);
			assertNothingFound(grid);
			server.answer("/nearbyTheme", 200, "{}");
			pick(R.id.l_1in_4, "促销活动");
			assertNothingFound(tab.findViewById(R.id.listview_xlist));
		} finally {
			server.answer("/nearbyOnSale", 0, null);
			server.answer("/nearbyTheme", 0, null);
		}
	}

	/** Waits for the tab to show its nothing-found view in place of the list. */
	private void assertNothingFound(final View list) throws Exception {
		final View none = tab.findViewById(R.id.rl_null);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE;
			}
		}, 10000);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Picks a leaf three levels down, level by level as the category popups offer them; returns its id. */
	private long pickFirstLeaf() throws Exception {
		JsonNode top = Seed.ROOT.get("categories").get(0), second = top.get("children").get(0), leaf = second.get("children").get(0);
		pick(R.id.l_1in_1, top.get("name").asText());
		pick(0, second.get("name").asText());
		pick(0, leaf.get("name").asText());
		return leaf.get("id").asLong();
	}

	/** The stand-in's first {@code rows} deals under a category (0: any) within a distance (0: any), nearest first. */
	private static List<JsonNode> nearest(long category, int meters, int rows) {
		List<JsonNode> deals = new ArrayList<JsonNode>();
		for (JsonNode d : Seed.deals()) {
			if ((category == 0 || Seed.lineage(d.get("categoryId").asLong()).contains(category))
					&& (meters == 0 || Seed.near(d, LNG, LAT) <= meters)) {
				deals.add(d);
			}
		}
		Collections.sort(deals, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Double.compare(Seed.near(a, LNG, LAT), Seed.near(b, LNG, LAT));
			}
		});
		return deals.subList(0, Math.min(rows, deals.size()));
	}

	/** Taps a filter tab (0: one is open) until its popup shows, then the popup's row {@code row}. */
	private void pick(final int filter, final String row) throws Exception {
		final View[] found = new View[1];
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				boolean open = popup != null && popup.isShowing();
				if (!open && filter != 0) {
					// a guarded tab: a tap on it counts only 500 ms after the last
					Finger.freshTaps();
					tab.findViewById(filter).performClick();
				}
				found[0] = open ? Views.find(popup.getContentView(), row) : null;
				return found[0] != null;
			}
		}, 10000);
		while (!found[0].hasOnClickListeners()) {
			found[0] = (View) found[0].getParent();
		}
		found[0].performClick();
	}

	/** The names the grid shows once they are {@code expected}, or after a timeout. */
	private static List<String> waitForNames(final GridView grid, final List<String> expected) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(Views.texts(grid, R.id.tv_name));
			}
		}, 10000);
		return Views.texts(grid, R.id.tv_name);
	}
}
