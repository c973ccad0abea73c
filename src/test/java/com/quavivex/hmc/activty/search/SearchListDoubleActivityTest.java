/*
 * Drives the favourites screen against the stub server. Each test first stores favourites through
 * the API client under a device id set on the shadowed telephony manager, then builds the activity
 * and polls a grid's adapter until it reaches an expected row count or the pull view shows an
 * expected text. Finger.pull stands in for the gesture: -1 asks for the next page and +1 reloads
 * the first. Every wait hands Device.waitFor a 10000 bound and is followed by an assertion of the
 * same condition.
 */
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

import com.fasterxml.jackson.databind.JsonNode;
import com.miloisbadboy.view.PullToRefreshView;
import com.obmemex.android.apic.back.FavoriteAddBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;
import com.quavivex.hmc.host.Views;
import com.quavivex.hmc.utils.ApiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The favourites tab pages its list with the pull-to-refresh view: pull up for more, pull down to reload. */
@RunWith(RobolectricTestRunner.class)
public class SearchListDoubleActivityTest {

	/**
	 * The first test favourites under this id and each other test under a different one, so a
	 * test's list holds only the favourites that test added.
	 */
	private static final String DEVICE = "860000000000025";

	@Before
	public void start() {
		StubServer.start();
		Device.boot();
	}

	@Test
	public void pullUpLoadsTheNextPageUntilAllAreShownAndPullDownReloads() throws Exception {
		// Twelve favourites, ids 101 to 112, make a first page of ten and a second page of two.
		for (long id = 101; id <= 112; id++) {
			favourite(DEVICE, id);
		}
		SearchListDoubleActivity screen = Robolectric.buildActivity(SearchListDoubleActivity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.my_gridview);
		final PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.my_refresh_view);
		// The first load shows one page: ten of the twelve rows.
		waitForRows(grid, 10);

		// A pull up shows the loading text at once, before the next page's reply has come back.
		Finger.pull(pull, -1);
		assertTrue(shows(pull, "正在加载..."));
		// The second page adds the remaining two rows, so 10 + 2 = 12.
		waitForRows(grid, 12);

		// all are shown: a pull up still asks for the next page, which adds nothing
		Finger.pull(pull, -1);
		assertTrue(shows(pull, "正在加载..."));
		// The loading text going away marks the empty page's reply as handled, and only then is
		// the count checked to still be 12.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shows(pull, "正在加载...");
			}
		}, 10000);
		assertEquals(12, grid.getAdapter().getCount());

		// A pull down shows the refreshing text and reloads from the first page, so the count
		// falls back from 12 to 10.
		Finger.pull(pull, 1);
		assertTrue(shows(pull, "正在刷新..."));
		waitForRows(grid, 10);
	}

	@Test
	public void guessYouLikeShowsEveryRelatedDeal() throws Exception {
		// a favourite with a few related deals: the others of its brand or of its category's parent
		List<String> related = new ArrayList<String>();
		// Picks the first seed deal with two to ten related deals, so that all of them fit on one
		// page of the guess grid. If no deal qualifies, nothing is favourited and related keeps
		// the last deal's list.
		for (JsonNode fav : Seed.deals()) {
			related.clear();
			for (JsonNode d : Seed.deals()) {
				// d != fav compares references, so the favourite is left out of its own list,
				// while equals on the brandId nodes compares their values.
				if (d != fav && (d.get("brandId").equals(fav.get("brandId")) || parent(d) == parent(fav))) {
					related.add(d.get("name").asText());
				}
			}
			if (related.size() >= 2 && related.size() <= 10) {
				favourite("860000000000041", fav.get("id").asLong());
				break;
			}
		}
		// Both lists are sorted so that the check ignores the order in which the server returns
		// the deals.
		Collections.sort(related);
		SearchListDoubleActivity screen = Robolectric.buildActivity(SearchListDoubleActivity.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview_guessyoulike);
		// Waits for the favourite's single row before switching tabs.
		waitForRows((GridView) screen.findViewById(R.id.my_gridview), 1);
		screen.findViewById(R.id.iv_guessLike).performClick();
		final List<String> shown = new ArrayList<String>();
		// Re-reads and re-sorts the shown names on each poll until they match, since the guess
		// grid fills after its reply arrives.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				shown.clear();
				shown.addAll(Views.texts(grid, R.id.tv_name));
				Collections.sort(shown);
				return related.equals(shown);
			}
		}, 10000);
		assertEquals(related, shown);
	}

	@Test
	public void eachTabReloadsItsFirstPageAfterTheOtherWasPaged() throws Exception {
		// a favourite in each group of categories, so that more than a page of deals is related
		for (long id : new long[] { 101, 105, 108, 111, 113, 115, 117, 118, 119, 120, 121 }) {
			favourite("860000000000033", id);
		}
		SearchListDoubleActivity screen = Robolectric.buildActivity(SearchListDoubleActivity.class).setup().get();
		GridView mine = (GridView) screen.findViewById(R.id.my_gridview);
		GridView guess = (GridView) screen.findViewById(R.id.gridview_guessyoulike);
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.my_refresh_view);
		// Eleven favourites show as ten rows, then as eleven after one pull up.
		waitForRows(mine, 10);
		Finger.pull(pull, -1);
		waitForRows(mine, 11);
		screen.findViewById(R.id.iv_guessLike).performClick();
		// The related deals of these favourites come to fourteen: ten on the first page, then four
		// more.
		waitForRows(guess, 10);
		Finger.pull(pull, -1);
		waitForRows(guess, 14);

		// Returning to each tab after paging must show its first page again: 10 rather than 11
		// rows, and then 10 rather than 14.
		screen.findViewById(R.id.iv_colllection).performClick();
		waitForRows(mine, 10);
		screen.findViewById(R.id.iv_guessLike).performClick();
		waitForRows(guess, 10);
	}

	@Test
	public void anEmptyGuessReplyShowsTheEmptyViewAndFreesTheTabs() throws Exception {
		favourite("860000000000058", 101);
		final SearchListDoubleActivity screen = Robolectric.buildActivity(SearchListDoubleActivity.class).setup().get();
		GridView mine = (GridView) screen.findViewById(R.id.my_gridview);
		waitForRows(mine, 1);
		// For this test the related endpoint answers 200 with an empty body. The finally block
		// restores it by passing 0 and null.
		StubServer.start().answer("/favorite/related", 200, "");
		try {
			screen.findViewById(R.id.iv_guessLike).performClick();
			Device.waitFor(() -> screen.findViewById(R.id.rl_null).getVisibility() == View.VISIBLE, 10000);
			assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_null).getVisibility());
			// After the empty reply the favourites tab must still switch back and show its grid.
			screen.findViewById(R.id.iv_colllection).performClick();
			assertEquals(View.VISIBLE, mine.getVisibility());
		} finally {
			StubServer.start().answer("/favorite/related", 0, null);
		}
	}

	/**
	 * Takes index 1 of Seed.lineage for the deal's category as the parent that the related rule
	 * compares.
	 */
	private static long parent(JsonNode deal) {
		return Seed.lineage(deal.get("categoryId").asLong()).get(1);
	}

	/** Favourites the deal on a phone of its own (the server keeps favourites per device), which the app then reports. */
	private static void favourite(String device, long id) throws Exception {
		// Sets the device id before the API call and before the test builds its activity.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		// A one-element array lets the anonymous callback set a flag that this method then polls.
		final boolean[] added = new boolean[1];
		ApiUtil.c.favorites.addFavorite(id, device, new ApiCallBack<FavoriteAddBack>() {
			public Handler getHandler() {
				return null;
			}

			public void callback(ApiBack<FavoriteAddBack> back) {
				added[0] = true;
			}
		});
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return added[0];
			}
		}, 10000);
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given text exactly.
	 * Any other leaf view yields false.
	 */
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

	/**
	 * Waits until the grid has an adapter holding exactly the given number of rows, then asserts
	 * that count, so an unmet wait fails on the number.
	 */
	private static void waitForRows(final GridView grid, final int rows) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == rows;
			}
		}, 10000);
		assertEquals(rows, grid.getAdapter().getCount());
	}
}
