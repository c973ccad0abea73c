package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.util.HashMap;
import java.util.Map;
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
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		// the filter panel (Right_Search_Fragment) is what shows
		assertTrue(activity.findViewById(R.id.right_layout).isShown());

		activity.onBackPressed();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aKeywordsResultsReachTheirWholeCountInTwoPages() throws Exception {
		StubServer.start();
		String keyword = "跑鞋";
		int total = found(keyword);
		assertTrue("the seed gives the keyword a second page", total > PAGE && total <= 2 * PAGE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Search_Productlist.class)
				.putExtra("keyword", keyword);
		Activity_Search_Productlist activity = Robolectric.buildActivity(Activity_Search_Productlist.class, intent)
				.setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.mid_gridview);
		waitForRows(grid, PAGE);
		assertEquals(keyword + "(" + total + ")", ((TextView) activity.findViewById(R.id.productlist_mdtext)).getText().toString());

		Finger.pull((PullToRefreshView) activity.findViewById(R.id.mid_refresh_view), -1);
		waitForRows(grid, total);
	}

	/** How many deals the stand-in finds for a keyword: in the name, the brand's or the category's. */
	private static int found(String keyword) throws Exception {
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		Map<Long, String> brands = new HashMap<Long, String>(), categories = new HashMap<Long, String>();
		for (JsonNode b : seed.get("brands")) {
			brands.put(b.get("id").asLong(), b.get("name").asText());
		}
		for (JsonNode top : seed.get("categories")) {
			for (JsonNode second : top.get("children")) {
				for (JsonNode leaf : second.get("children")) {
					categories.put(leaf.get("id").asLong(), leaf.get("name").asText());
				}
			}
		}
		int n = 0;
		for (JsonNode d : seed.get("deals")) {
			String text = d.get("name").asText() + " " + brands.get(d.get("brandId").asLong()) + " " + categories.get(d.get("categoryId").asLong());
			if (text.toLowerCase().contains(keyword.toLowerCase())) {
				n++;
			}
		}
		return n;
	}

	private static void waitForRows(final GridView grid, final int rows) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == rows;
			}
		}, 10000);
		assertEquals(rows, grid.getAdapter().getCount());
	}
}
