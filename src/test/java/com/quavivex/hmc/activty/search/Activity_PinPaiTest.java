/*
 * Opens the brand screen for brand 5 as the home page's brand grid does and checks its grid
 * against seed-derived lists. A tab is one of the top categories of the brand's deals, in the
 * order Seed.tops gives. open() already asserts that the first tab is shown, so every test starts
 * from a loaded first tab and then switches tab, searches, fails a page or opens another brand
 * offline.
 */
package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The brand screen: a brand's goods in tabs of top categories, with a search of its own. */
@RunWith(RobolectricTestRunner.class)
public class Activity_PinPaiTest {

	/** one of the home page's brands, sold in two top categories */
	private static final long BRAND = 5;

	/**
	 * Rebuilt by open() for every test.
	 */
	private Activity_PinPai screen;
	private GridView grid;

	/**
	 * Fails in setup if the first tab does not load, so each test body can assume it has.
	 */
	@Before
	public void open() throws Exception {
		StubServer.start();
		Device.settle();
		// as the home page's brand grid starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PinPai.class)
				.putExtra("title", Seed.get("brands", BRAND).get("name").asText()).putExtra("id", BRAND);
		screen = Robolectric.buildActivity(Activity_PinPai.class, intent).setup().get();
		grid = (GridView) screen.findViewById(R.id.grid_pinpai_list);
		List<String> first = tab(0, "");
		assertEquals(first, Device.shows(grid, R.id.tv_name, first));
	}

	@Test
	public void theFirstTabShowsItsDealsAndASecondTabItsOwn() throws Exception {
		Finger.tab(screen.findViewById(R.id.indicator), 1);
		List<String> second = tab(1, "");
		assertEquals(second, Device.shows(grid, R.id.tv_name, second));
	}

	@Test
	public void aSearchWithinTheScreenNarrowsTheTab() throws Exception {
		screen.findViewById(R.id.img_search).performClick();
		EditText field = (EditText) screen.findViewById(R.id.edit_search);
		// The search runs on the editor action, not on typing, so setText alone sends nothing.
		field.setText("耳机");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Expected to stay inside tab 0: the brand's deals under its first top category that match
		// the query.
		List<String> found = tab(0, "耳机");
		assertEquals(found, Device.shows(grid, R.id.tv_name, found));
	}

	/** The brand's deals under tab i (the stand-in's tabs: the top categories of its deals) that match a query. */
	private static List<String> tab(int i, String query) {
		// Tab i's top category, taken from the brand's deals in seed order. With two top
		// categories, i is 0 or 1.
		long top = Seed.tops(d -> d.get("brandId").asLong() == BRAND).get(i);
		return Seed.names(Seed.deals(d -> d.get("brandId").asLong() == BRAND && Seed.top(d.get("categoryId").asLong()) == top
				&& Seed.matches(d, query)));
	}

	@Test
	public void aNextPageThatFailsKeepsTheRowsAndAPullUpAfterAFailedReloadAsksNothing() throws Exception {
		// The whole first tab is passed as the rows that must stay after failed page loads.
		Finger.failedPagesKeepTheRows(screen, grid, tab(0, ""));
	}

	@Test
	public void anotherBrandOpenedOfflineOffersNoneOfThisBrandsFilters() throws Exception {
		Finger.panelFilled();
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes the second screen see no connection while it starts.
		org.robolectric.Shadows.shadowOf(net).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_PinPai.class)
				.putExtra("title", Seed.get("brands", 4).get("name").asText()).putExtra("id", 4L);
		Activity_PinPai other = Robolectric.buildActivity(Activity_PinPai.class, intent).setup().get();
		// The offline brand's filter list must be empty, so nothing filled in for brand 5 carries
		// over.
		assertEquals(0, ((android.widget.ListView) other.findViewById(R.id.sx_listview)).getAdapter().getCount());
	}
}
