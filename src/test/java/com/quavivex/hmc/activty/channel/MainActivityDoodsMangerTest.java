package com.quavivex.hmc.activty.channel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The nearby tab: the deals nearest the user first, a page of 20 at a time. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDoodsMangerTest {

	/** the screen's page size (limit) */
	private static final int PAGE = 20;

	@Test
	public void pullUpAddsTheNextNearestPageAfterTheFirst() throws Exception {
		StubServer.start();
		Device.boot();
		// what MainActivity saves
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		sp.edit().putFloat("density", 1f).putString("device", Device.DEVICE_ID).commit();
		MainActivityDoodsManger screen = Robolectric.buildActivity(MainActivityDoodsManger.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.gridview);
		// the fix the screen got (it keeps it) is where the distances are measured from
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		}, 10000);
		List<String> nearest = nearest(Double.parseDouble(sp.getString("lng", "0")), Double.parseDouble(sp.getString("lat", "0")));
		assertEquals(nearest.subList(0, PAGE), rows(grid, PAGE));

		Finger.pull((PullToRefreshView) screen.findViewById(R.id.doods_refresh_view), -1);
		int two = Math.min(2 * PAGE, nearest.size());
		assertEquals(nearest.subList(0, two), rows(grid, two));
	}

	/** The deals' names by their nearest store's distance, ties in seed order (the stand-in's rule). */
	private static List<String> nearest(final double lon, final double lat) throws Exception {
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		final Map<Long, JsonNode> stores = new HashMap<Long, JsonNode>();
		for (JsonNode s : seed.get("stores")) {
			stores.put(s.get("id").asLong(), s);
		}
		final Map<JsonNode, Double> near = new HashMap<JsonNode, Double>();
		List<JsonNode> deals = new ArrayList<JsonNode>();
		for (JsonNode d : seed.get("deals")) {
			double m = Double.MAX_VALUE;
			for (JsonNode id : d.get("storeIds")) {
				JsonNode s = stores.get(id.asLong());
				m = Math.min(m, meters(lon, lat, s.get("lon").asDouble(), s.get("lat").asDouble()));
			}
			near.put(d, m);
			deals.add(d);
		}
		Collections.sort(deals, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Double.compare(near.get(a), near.get(b));
			}
		});
		List<String> names = new ArrayList<String>();
		for (JsonNode d : deals) {
			names.add(d.get("name").asText());
		}
		return names;
	}

	private static double meters(double lon, double lat, double slon, double slat) {
		double r = Math.PI / 180, a = Math.sin((slat - lat) * r / 2), b = Math.sin((slon - lon) * r / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat * r) * Math.cos(slat * r) * b * b));
	}

	/** The names the grid shows once it holds n rows. */
	private static List<String> rows(final GridView grid, final int n) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == n;
			}
		}, 10000);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}
}
