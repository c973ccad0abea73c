package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.fasterxml.jackson.databind.JsonNode;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The category screen: a category's goods in tabs of the stores that sell them. */
@RunWith(RobolectricTestRunner.class)
public class Activity_LeiMuTest {

	/** one of the home page's categories */
	private static final long CATEGORY = 21;

	@Test
	public void theFirstTabShowsItsDealsAndASecondTabItsOwn() throws Exception {
		StubServer.start();
		Device.settle();
		// as the home page's category grid starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_LeiMu.class).putExtra("id", CATEGORY)
				.putExtra("title", Seed.category(CATEGORY).get("name").asText());
		Activity_LeiMu screen = Robolectric.buildActivity(Activity_LeiMu.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.leimu_list);
		// the tabs: the stores that sell the category; with no position yet, in seed order
		List<Long> tabs = new ArrayList<Long>();
		for (JsonNode s : Seed.ROOT.get("stores")) {
			if (!tab(s.get("id").asLong()).isEmpty()) {
				tabs.add(s.get("id").asLong());
			}
		}
		List<String> first = tab(tabs.get(0));
		assertEquals(first, Device.shows(grid, R.id.tv_name, first));

		Finger.tab(screen.findViewById(R.id.indicator), 1);
		List<String> second = tab(tabs.get(1));
		assertEquals(second, Device.shows(grid, R.id.tv_name, second));
	}

	private static List<String> tab(long store) {
		return Seed.names(Seed.deals(d -> Seed.under(d, CATEGORY) && Seed.sells(d, store)));
	}

	@Test
	public void aNextPageThatFailsKeepsTheRowsAndAPullUpAfterAFailedReloadAsksNothing() throws Exception {
		Activity_LeiMu screen = open(1);
		List<String> first = firstTab(1, d -> true);
		Finger.failedPagesKeepTheRows(screen, (GridView) screen.findViewById(R.id.leimu_list), first.subList(0, Math.min(10, first.size())));
	}

	@Test
	public void allBrandsThenAPriceListThatPricesDeals() throws Exception {
		Finger.freshTaps();
		Activity_LeiMu screen = open(1);
		GridView grid = (GridView) screen.findViewById(R.id.leimu_list);
		Device.shows(grid, R.id.tv_name, firstTab(1, d -> true).subList(0, 10));
		Finger.filter(screen, "品牌", "全部");
		// the price group's second range, with its bounds
		JsonNode range = Seed.ROOT.get("priceFilters").get(1);
		Finger.filter(screen, "价格", range.get(1).asText());
		List<String> priced = firstTab(1, d -> d.get("salePrice").asDouble() >= range.get(2).asDouble()
				&& d.get("salePrice").asDouble() < range.get(3).asDouble());
		assertEquals(priced, Device.shows(grid, R.id.tv_name, priced));
	}

	/** The category screen as the home page's category grid starts it. */
	private static Activity_LeiMu open(long category) {
		StubServer.start();
		Device.settle();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_LeiMu.class).putExtra("id", category)
				.putExtra("title", Seed.category(category).get("name").asText());
		return Robolectric.buildActivity(Activity_LeiMu.class, intent).setup().get();
	}

	/** The category's deals that pass, at its first tab's store (with no position yet, the first in seed order). */
	private static List<String> firstTab(long category, java.util.function.Predicate<JsonNode> which) {
		for (JsonNode s : Seed.ROOT.get("stores")) {
			long store = s.get("id").asLong();
			if (!Seed.deals(d -> Seed.under(d, category) && Seed.sells(d, store)).isEmpty()) {
				return Seed.names(Seed.deals(d -> Seed.under(d, category) && Seed.sells(d, store) && which.test(d)));
			}
		}
		return null;
	}
}
