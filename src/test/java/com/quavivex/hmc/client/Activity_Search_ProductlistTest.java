/*
 * Covers the keyword results screen: the sliding menu with its filter panel, paging a keyword's
 * results with a pull up, and narrowing them by brand. Expected rows come from Seed, matching
 * deals to a keyword through Seed.matches, so the tests follow the seed data. The third test opens
 * and destroys a first search before a second one, then checks that a brand picked on the second
 * narrows only that keyword's deals.
 */
package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The two-pane host of a keyword's search results, with the filters on the right. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Search_ProductlistTest {

	/** the results' page size (Left_Search_Fragment's limit) */
	private static final int PAGE = 10;

	@Test
	public void rightPanelOpensAndBackClosesIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Productlist.class)
				.putExtra("keyword", "牛奶");
		Activity_Search_Productlist activity = Robolectric.buildActivity(Activity_Search_Productlist.class, intent)
				.setup().get();

		activity.findViewById(R.id.showRight).performClick();
		// Tapping showRight opens the sliding menu.
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// the filter panel (Right_Search_Fragment) is what shows
		assertTrue(activity.findViewById(R.id.right_layout).isShown());

		// The first back only closes the open menu and leaves the screen running; the second back
		// finishes the screen.
		activity.onBackPressed();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aKeywordsResultsReachTheirWholeCountInTwoPages() throws Exception {
		StubServer.start();
		Device.settle();
		String keyword = "跑鞋";
		// Counts every seed deal that matches the keyword.
		int total = Seed.deals(d -> Seed.matches(d, keyword)).size();
		// With PAGE at 10, the total must be 11 to 20, so that exactly one pull up brings in the
		// rest.
		assertTrue("the seed gives the keyword a second page", total > PAGE && total <= 2 * PAGE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Productlist.class)
				.putExtra("keyword", keyword);
		Activity_Search_Productlist activity = Robolectric.buildActivity(Activity_Search_Productlist.class, intent)
				.setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.mid_gridview);
		waitForRows(grid, PAGE);
		// The header reads the keyword followed by the total in parentheses; a total of 14, for
		// instance, gives the keyword then "(14)".
		assertEquals(keyword + "(" + total + ")", ((TextView) activity.findViewById(R.id.productlist_mdtext)).getText().toString());

		Finger.pull((PullToRefreshView) activity.findViewById(R.id.mid_refresh_view), -1);
		// One pull up loads the second page, so the grid reaches the total.
		waitForRows(grid, total);
	}

	@Test
	public void resultsListOnlyTheMatchingDealsAndAPickedCodeNarrowsThem() throws Exception {
		StubServer.start();
		Device.settle();
		Finger.freshTaps();
		// an earlier search, left before this one: its list must not take this one's filter
		ActivityController<Activity_Search_Productlist> earlier = open("华为");
		List<String> expected = Seed.names(Seed.deals(d -> Seed.matches(d, "华为")));
		assertEquals(expected, Device.shows(grid(earlier), R.id.tv_name, expected));
		Finger.panelFilled();
		// The earlier screen goes through pause, stop and destroy before the second search opens.
		earlier.pause().stop().destroy();

		ActivityController<Activity_Search_Productlist> screen = open("手机");
		expected = Seed.names(Seed.deals(d -> Seed.matches(d, "手机")));
		assertEquals(expected, Device.shows(grid(screen), R.id.tv_name, expected));
		// Picks brand 5 under the filter group with that label, so only the keyword's deals of
		// brand 5 should stay.
		Finger.filter(screen.get(), "品牌", Seed.get("brands", 5).get("name").asText());
		expected = Seed.names(Seed.deals(d -> Seed.matches(d, "手机") && d.get("brandId").asLong() == 5));
		assertEquals(expected, Device.shows(grid(screen), R.id.tv_name, expected));
		// a list that finds nothing leaves its screen a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(screen.get().isFinishing());
	}

	/** The results screen as the search screen opens it. */
	private static ActivityController<Activity_Search_Productlist> open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Productlist.class).putExtra("keyword", keyword);
		return Robolectric.buildActivity(Activity_Search_Productlist.class, intent).setup();
	}

	private static GridView grid(ActivityController<Activity_Search_Productlist> screen) {
		return (GridView) screen.get().findViewById(R.id.mid_gridview);
	}

	/**
	 * Unlike the favourites test's helper, this one reads the adapter with no null check, so the
	 * grid must already have an adapter.
	 */
	private static void waitForRows(final GridView grid, final int rows) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == rows;
			}
		}, 10000);
		assertEquals(rows, grid.getAdapter().getCount());
	}
}
