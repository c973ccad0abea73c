package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The mall screen: a store's goods in tabs of top categories, a page of 10 at a time. */
@RunWith(RobolectricTestRunner.class)
public class Activity_MaiChangTest {

	private static final long STORE = 1;
	/** the screen's page size (limit) */
	private static final int PAGE = 10;

	@Test
	public void pullUpOnTheFirstTabAddsItsSecondPage() throws Exception {
		StubServer.start();
		List<String> tab = firstTab();
		Context app = RuntimeEnvironment.getApplication();
		// as the home screen's store grid starts it
		Intent intent = new Intent(app, Activity_MaiChang.class).putExtra("title", "天河城").putExtra("id", STORE);
		Activity_MaiChang screen = Robolectric.buildActivity(Activity_MaiChang.class, intent).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.gridview_maichang_list);
		assertEquals(tab.subList(0, PAGE), rows(grid, PAGE));

		Finger.pull((PullToRefreshView) screen.findViewById(R.id.refresh_view), -1);
		int two = Math.min(2 * PAGE, tab.size());
		assertEquals(tab.subList(0, two), rows(grid, two));
	}

	/** The store's deals under the top category of its first deal, in seed order (the stand-in's tabs). */
	private static List<String> firstTab() throws Exception {
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		Map<Long, Long> top = new HashMap<Long, Long>();
		for (JsonNode t : seed.get("categories")) {
			for (JsonNode second : t.get("children")) {
				for (JsonNode leaf : second.get("children")) {
					top.put(leaf.get("id").asLong(), t.get("id").asLong());
				}
			}
		}
		Long first = null;
		List<String> names = new ArrayList<String>();
		for (JsonNode d : seed.get("deals")) {
			boolean sold = false;
			for (JsonNode s : d.get("storeIds")) {
				sold |= s.asLong() == STORE;
			}
			if (sold && first == null) {
				first = top.get(d.get("categoryId").asLong());
			}
			if (sold && top.get(d.get("categoryId").asLong()).equals(first)) {
				names.add(d.get("name").asText());
			}
		}
		return names;
	}

	/** The names the grid shows once it holds n rows. */
	private static List<String> rows(final GridView grid, final int n) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
			}
		}, 10000);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}
}
