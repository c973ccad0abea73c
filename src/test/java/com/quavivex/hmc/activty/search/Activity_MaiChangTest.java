/*
 * Opens the mall screen for store 1 as the home screen does and compares the names in its grid
 * with lists built from the seed data. A deal belongs to tab i when the store sells it and its
 * category's top category is the i-th one from Seed.tops. The first page holds at most PAGE rows.
 * Each test starts from the screen and grid that open() prepares. Tests that stop the server or
 * open a second screen also check that the first screen keeps its own state.
 */
package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fasterxml.jackson.databind.JsonNode;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The mall screen: a store's goods in tabs of top categories, a page of 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MaiChangTest {

	/**
	 * The store under test; its first tab has more than PAGE deals, which
	 * aFirstPageWithMoreToComeOffersToLoadMore checks.
	 */
	private static final long STORE = 1;
	/** the screen's page size (limit) */
	private static final int PAGE = 10;

	/**
	 * Rebuilt in open() before every test, so no test sees another test's tab, filter or page.
	 */
	private Activity_MaiChang screen;
	private GridView grid;

	@Before
	public void open() throws Exception {
		StubServer.start();
		Device.settle();
		// Runs before the screen is built, ahead of any tap the tests make.
		Finger.freshTaps();
		Context app = RuntimeEnvironment.getApplication();
		// as the home screen's store grid starts it
		Intent intent = new Intent(app, Activity_MaiChang.class).putExtra("title", Seed.get("stores", STORE).get("name").asText())
				.putExtra("id", STORE);
		// setup() runs the activity to resumed, so the first page is requested before any test
		// body starts.
		screen = Robolectric.buildActivity(Activity_MaiChang.class, intent).setup().get();
		grid = (GridView) screen.findViewById(R.id.gridview_maichang_list);
	}

	@Test
	public void pullUpOnTheFirstTabAddsItsSecondPage() throws Exception {
		// Brand 0 means no brand filter, so this is every deal of the first tab, not just one
		// page.
		List<String> tab = tab(0, 0);
		assertEquals(tab.subList(0, PAGE), Device.shows(grid, R.id.tv_name, tab.subList(0, PAGE)));

		// A pull of -1 is a pull-up on the refresh view, which asks for the next page.
		Finger.pull((PullToRefreshView) screen.findViewById(R.id.refresh_view), -1);
		// Capped at the tab's size: with 14 deals the grid must show 14 rows after the pull, not
		// 20.
		List<String> two = tab.subList(0, Math.min(2 * PAGE, tab.size()));
		assertEquals(two, Device.shows(grid, R.id.tv_name, two));
	}

	@Test
	public void theFirstTabShowsItsDealsAndASecondTabItsOwn() throws Exception {
		assertEquals(firstPage(), Device.shows(grid, R.id.tv_name, firstPage()));

		Finger.tab(screen.findViewById(R.id.indicator), 1);
		List<String> second = tab(1, 0);
		assertEquals(second, Device.shows(grid, R.id.tv_name, second));
	}

	@Test
	public void aFilterFromTheRightPanelNarrowsTheFirstTab() throws Exception {
		Device.shows(grid, R.id.tv_name, firstPage());
		// the panel offers the brands of the tab's deals
		List<String> brands = new ArrayList<String>();
		brands.add("全部");
		// Collects brands in the order their deals appear in the seed, each once, after the "全部"
		// entry. That is the order the filter panel is expected to offer.
		for (JsonNode d : Seed.deals(d -> Seed.sells(d, STORE) && top(d) == tabs().get(0))) {
			String name = Seed.get("brands", d.get("brandId").asLong()).get("name").asText();
			if (!brands.contains(name)) {
				brands.add(name);
			}
		}
		// Finger.filter returns the options the "品牌" group offered, and picking brand 5 must
		// narrow the grid to tab(0, 5).
		assertEquals(brands, Finger.filter(screen, "品牌", Seed.get("brands", 5).get("name").asText()));
		List<String> narrowed = tab(0, 5);
		assertEquals(narrowed, Device.shows(grid, R.id.tv_name, narrowed));
	}

	@Test
	public void aBannerOpensItsTarget() throws Exception {
		Device.shows(grid, R.id.tv_name, firstPage());
		// the first banner shows; a tap in its middle
		View banner = screen.findViewById(R.id.gallery_search);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap rather than a fling, so the
		// banner takes it as a click.
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, banner.getWidth() / 2, banner.getHeight() / 2, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, banner.getWidth() / 2, banner.getHeight() / 2, 0));
		// Runs the main looper's queued work, so the click's startActivity has happened before the
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();

		JsonNode first = Seed.get("stores", STORE).get("banners").get(0);
		// A banner entry is an array: the first item is its kind and the second the theme id it
		// opens.
		assertEquals("OnSaleList", first.get(0).asText());
		JsonNode theme = Seed.get("themes", first.get(1).asLong());
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProductlistActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(theme.get("id").asLong(), opened.getLongExtra("typeId", 0));
		assertEquals(theme.get("title").asText(), opened.getStringExtra("title"));
		assertEquals("THEME", opened.getStringExtra("type"));
	}

	private static List<String> firstPage() {
		// With fewer than PAGE deals the whole tab is the first page; with more, the first 10.
		return tab(0, 0).subList(0, Math.min(PAGE, tab(0, 0).size()));
	}

	private static long top(JsonNode deal) {
		return Seed.top(deal.get("categoryId").asLong());
	}

	/** The store's tabs: the top categories of its deals, in seed order (the stand-in's tabs). */
	private static List<Long> tabs() {
		// Each call rebuilds the list from the seed, so tab() recomputes it once per deal it
		// checks.
		return Seed.tops(d -> Seed.sells(d, STORE));
	}

	/** The store's deals under tab i, of one brand when brand is not 0. */
	private static List<String> tab(int i, long brand) {
		// Matches deals to tab i by their category's top category, and by brandId only when brand
		// is not 0.
		return Seed.names(Seed.deals(d -> Seed.sells(d, STORE) && top(d) == tabs().get(i)
				&& (brand == 0 || d.get("brandId").asLong() == brand)));
	}

	@Test
	public void aNextPageThatFailsKeepsTheRowsAndAPullUpAfterAFailedReloadAsksNothing() throws Exception {
		Finger.failedPagesKeepTheRows(screen, grid, firstPage());
	}

	@Test
	public void aTabTapAfterAnotherStoreWasOpenedShowsThisStoresTab() throws Exception {
		Device.shows(grid, R.id.tv_name, firstPage());
		// a store with other tabs, opened and left
		long other = 4;
		List<Long> itsTabs = Seed.tops(d -> Seed.sells(d, other));
		List<String> its = Seed.names(Seed.deals(d -> Seed.sells(d, other) && top(d) == itsTabs.get(0)));
		org.robolectric.android.controller.ActivityController<Activity_MaiChang> second = Robolectric.buildActivity(Activity_MaiChang.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_MaiChang.class).putExtra("id", other)).setup();
		Device.shows((GridView) second.get().findViewById(R.id.gridview_maichang_list), R.id.tv_name, its);
		// Destroys the other screen before the tap, so what the grid shows after it comes from
		// this screen's own state.
		second.pause().stop().destroy();

		Finger.tab(screen.findViewById(R.id.indicator), 1);
		List<String> tab = tab(1, 0);
		assertEquals(tab, Device.shows(grid, R.id.tv_name, tab));
	}

	@Test
	public void aSearchAfterAFailedFirstLoadListsItsDealsAndATapOpensOne() throws Exception {
		Device.shows(grid, R.id.tv_name, firstPage());
		// With the server stopped, the new screen's first load fails and it shows item_null.
		StubServer.stop();
		final Activity_MaiChang again = Robolectric.buildActivity(Activity_MaiChang.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_MaiChang.class).putExtra("id", STORE)).setup().get();
		Device.waitFor(() -> again.findViewById(R.id.item_null).isShown(), 10000);
		// Restarted before the search, so only the search request reaches the server.
		StubServer.start();
		again.findViewById(R.id.img_search).performClick();
		android.widget.EditText field = (android.widget.EditText) again.findViewById(R.id.edit_search);
		field.setText("李宁");
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The search is expected to stay within the first tab's deals of this store.
		List<JsonNode> found = Seed.deals(d -> Seed.sells(d, STORE) && top(d) == tabs().get(0) && Seed.matches(d, "李宁"));
		GridView list = (GridView) again.findViewById(R.id.gridview_maichang_list);
		assertEquals(Seed.names(found), Device.shows(list, R.id.tv_name, Seed.names(found)));

		// a tap on the first result: down and up on its cell
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		View cell = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Five pixels in from the cell's top-left corner keeps the touch inside the first cell.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5, 0));
		// Gives the grid's item click 500 ms of looper time before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		Intent opened = shadowOf(again).getNextStartedActivity();
		assertEquals(found.get(0).get("id").asLong(), opened.getLongExtra("id", 0));
	}

	@Test
	public void aFirstPageWithMoreToComeOffersToLoadMore() throws Exception {
		Device.shows(grid, R.id.tv_name, firstPage());
		assertEquals(true, tab(0, 0).size() > PAGE);
		// The text is looked up under refresh_view; it is present when the tab holds more than one
		// page.
		assertEquals(true, com.quavivex.hmc.host.Views.find(screen.findViewById(R.id.refresh_view), "上拉加载更多") != null);
	}
}
