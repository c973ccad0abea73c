package com.quavivex.hmc.activty.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Seed;
import com.quavivex.hmc.host.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The category screen, as the home tab opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class ClassificationActigvityTest {

	@Test
	public void aPickedLeafOpensItsProductList() throws Exception {
		StubServer.start();
		Device.boot();
		ClassificationActigvity screen = Robolectric.buildActivity(ClassificationActigvity.class).setup().get();
		// the last leaf of the second branch of the last top category
		JsonNode top = Seed.ROOT.get("categories").get(Seed.ROOT.get("categories").size() - 1);
		JsonNode second = top.get("children").get(1);
		JsonNode leaf = second.get("children").get(second.get("children").size() - 1);
		View root = screen.getWindow().getDecorView();

		tap(root, top.get("name").asText());
		tap(root, second.get("name").asText());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		tap(root, leaf.get("name").asText());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductlistActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("CLASS", started.getStringExtra("type"));
		assertEquals(leaf.get("id").asLong(), started.getLongExtra("typeId", 0));
		assertEquals(leaf.get("name").asText(), started.getStringExtra("title"));
	}

	@Test
	public void aTreeOfOneTopCategoryOrOfNoneShowsAndTheWaitEnds() throws Exception {
		StubServer server = StubServer.start();
		Device.boot();
		ObjectNode tree = (ObjectNode) new ObjectMapper().readTree(new URL("http://api.shop.example/category"));
		ArrayNode tops = (ArrayNode) tree.get("list");
		while (tops.size() > 1) {
			tops.remove(1);
		}
		try {
			server.answer("/category", 200, tree.toString());
			assertShows(open(), Seed.ROOT.get("categories").get(0).get("name").asText());
			// a new category version: the tree is loaded again
			RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", 0).edit().remove("categoryClassInt").commit();
			tops.removeAll();
			server.answer("/category", 200, tree.toString());
			assertShows(open());
		} finally {
			server.answer("/category", 0, null);
		}
	}

	@Test
	public void aTreeThatFailedToLoadIsLoadedAtTheNextOpen() throws Exception {
		StubServer server = StubServer.start();
		Device.boot();
		server.answer("/category", 500, "{}");
		try {
			assertShows(open());
		} finally {
			server.answer("/category", 0, null);
		}
		List<String> tops = new ArrayList<String>();
		for (JsonNode top : Seed.ROOT.get("categories")) {
			tops.add(top.get("name").asText());
		}
		assertShows(open(), tops.toArray(new String[0]));
	}

	private static View open() {
		return Robolectric.buildActivity(ClassificationActigvity.class).setup().get().getWindow().getDecorView();
	}

	/** Once the screen's wait has ended, it shows these top categories. */
	private static void assertShows(final View root, final String... tops) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				boolean all = true;
				for (String top : tops) {
					all &= Views.find(root, top) != null;
				}
				return all && !ShadowDialog.getLatestDialog().isShowing();
			}
		}, 10000);
		assertFalse("still waiting", ShadowDialog.getLatestDialog().isShowing());
		for (String top : tops) {
			assertNotNull(top, Views.find(root, top));
		}
	}

	/** Taps the list row that shows {@code text}, once it shows. */
	private static void tap(final View root, final String text) throws Exception {
		final View[] found = new View[1];
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				found[0] = Views.find(root, text);
				return found[0] != null;
			}
		}, 10000);
		View row = found[0];
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		if (!list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
			row.performClick();
		}
	}
}
