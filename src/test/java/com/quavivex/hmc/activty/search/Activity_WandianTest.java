/*
 * Drives MainActivity under Robolectric against StubServer, with the amap.* system properties set
 * to a fixed point, and checks what its home tab (an Activity_Wandian) shows and starts against
 * values recomputed from stubs/server/seed.json. setUp starts the server, boots Device and sets
 * the properties before any test builds MainActivity; tearDown clears them so other test classes
 * fall back to their own coordinates. Every test but one enters through open(), which keeps the
 * controller in main and waits until the first store row shows the nearest store's distance.
 * Expected store orders and distance texts come from Seed.meters and Seed.near through the helpers
 * at the end, which format distances the way distance() does. The tests that change StubServer's
 * version or replies undo the change in finally, so later tests open without an update dialog.
 */
package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.miloisbadboy.view.PullToRefreshView;
import com.obmemex.android.apic.back.HomeThemeBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.Activity_HaiBao;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.client.ProductlistActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.host.Seed;
import com.quavivex.hmc.tools.DownFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The home tab as MainActivity opens it, on the server stand-in, at a place set on the location stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class, Device.RealActivityGroup.class,
		Device.RealTabActivity.class, Device.TabActivities.class})
public class Activity_WandianTest {

	// near 中华广场, so the stores' order by distance is not the seed's
	private static final double LAT = 23.1270, LNG = 113.2860;
	// The address row must read exactly "当前位置:" followed by this text.
	private static final String DESC = "广东省广州市荔湾区";

	private Application app;
	private JsonNode seed;
	// Holds the controller open() last built, so a test can pause, stop and destroy it before
	// building MainActivity again.
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StubServer.start();
		Device.boot();
		// Written as text because system properties only hold strings.
		System.setProperty("amap.lat", "" + LAT);
		System.setProperty("amap.lng", "" + LNG);
		System.setProperty("amap.desc", DESC);
		// Parsed fresh for each test, with a path relative to the working directory.
		seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		Finger.freshTaps();
	}

	@After
	public void tearDown() {
		// Cleared so that in ListScreensTest System.getProperty falls back to its default
		// coordinates.
		System.clearProperty("amap.lat");
		System.clearProperty("amap.lng");
		System.clearProperty("amap.desc");
	}

	@Test
	public void showsTheServersDataInEachBlockForThePlace() throws Exception {
		Activity_Wandian home = open();
		JsonNode titles = seed.get("homeTitles");
		assertEquals("当前位置:" + DESC, text(home, R.id.t_addr));
		// banner: a dot per theme
		assertEquals(seed.get("themes").size(), ((ViewGroup) home.findViewById(R.id.layout_point)).getChildCount());
		// limited-time deal: the running one that ends first (within three days), at its nearest store
		JsonNode limited = null;
		// Picks the running deal that ends soonest: startsIn absent reads as 0, so it counts as
		// started, and the remaining time must lie strictly between 0 and 259200 seconds, so a
		// deal with exactly three days left is skipped here. If no deal qualifies, limited stays
		// null and the next assertions fail on it.
		for (JsonNode d : seed.get("deals")) {
			long left = d.get("remainingSecond").asLong();
			if (d.path("startsIn").asLong() <= 0 && left > 0 && left < 3 * 86400
					&& (limited == null || left < limited.get("remainingSecond").asLong())) {
				limited = d;
			}
		}
		assertEquals(titles.get("D").asText(), text(home, R.id.d_text1));
		assertEquals(limited.get("name").asText(), text(home, R.id.d_text_3));
		assertEquals("￥" + limited.get("salePrice").asText(), text(home, R.id.d_text_5));
		// Seed.near gives the metres from this point to the deal's nearest store, which distance()
		// turns into the row's text.
		assertEquals(distance(Seed.near(limited, LNG, LAT)), text(home, R.id.tv_addr));
		// surprise deals: the biggest discount first
		List<JsonNode> cheap = list(seed.get("deals"));
		// Sorts by the sale-to-original ratio in ascending order, so 30/100 = 0.3 comes before
		// 80/100 = 0.8. A missing price reads as 0, so a deal with no originalPrice gives
		// Infinity, or NaN when it has no salePrice either, and Double.compare sorts both after
		// every finite ratio.
		Collections.sort(cheap, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Double.compare(price(a, "salePrice") / price(a, "originalPrice"), price(b, "salePrice") / price(b, "originalPrice"));
			}
		});
		assertEquals(titles.get("G").asText(), text(home, R.id.g_text1));
		assertEquals(cheap.get(0).get("name").asText(), text(home, R.id.tv_name1));
		// the three grids' titles; the category cells: the device's followed categories
		assertEquals(titles.get("J").asText(), text(home, R.id.tv_leimu));
		assertEquals(titles.get("K").asText(), text(home, R.id.tv_maichang));
		assertEquals(titles.get("L").asText(), text(home, R.id.tv_pingpai));
		List<String> cells = new ArrayList<String>();
		// Expected cells: the names of the first seven followed category ids, padded with empty
		// cells to seven, then "更多" as the eighth. For example, five ids give five names, two ""
		// and "更多".
		for (JsonNode id : seed.get("focusDefaults").get("LIFE")) {
			if (cells.size() < 7) {
				cells.add(category(seed.get("categories"), id.asLong()).get("name").asText());
			}
		}
		while (cells.size() < 7) {
			cells.add("");
		}
		cells.add("更多");
		assertEquals(cells, texts((ViewGroup) home.findViewById(R.id.grid_leimu), R.id.tv_leimu));
		// recommended stores: the three nearest, with their distance
		List<String> rows = new ArrayList<String>();
		// The three nearest stores, or every store if the seed holds fewer than three.
		for (JsonNode s : byDistance().subList(0, Math.min(3, seed.get("stores").size()))) {
			rows.add(s.get("name").asText() + " " + distance(meters(s)));
		}
		ViewGroup list = (ViewGroup) home.findViewById(R.id.list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Joined with one space, the same shape as the expected rows above.
			shown.add(text(list.getChildAt(i), R.id.title) + " " + text(list.getChildAt(i), R.id.distance));
		}
		assertEquals(rows, shown);
	}

	@Test
	public void aCategoryCellOpensItsCategory() throws Exception {
		Activity_Wandian home = open();
		GridView grid = (GridView) home.findViewById(R.id.grid_leimu);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The first followed category, found anywhere in the category tree.
		JsonNode first = category(seed.get("categories"), seed.get("focusDefaults").get("LIFE").get(0).asLong());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_LeiMu.class.getName(), started.getComponent().getClassName());
		assertEquals(first.get("id").asLong(), started.getLongExtra("id", 0));
		assertEquals(first.get("name").asText(), started.getStringExtra("title"));
	}

	@Test
	public void onlyTheTappedTabTitleIsHighlighted() throws Exception {
		Activity_Wandian home = open();
		int[] titles = { R.id.tv_leimu, R.id.tv_maichang, R.id.tv_pingpai };
		// every move between the three: 0>1>2>0>2>1>0
		for (int tapped : new int[] { 1, 2, 0, 2, 1, 0 }) {
			home.findViewById(titles[tapped]).performClick();
			for (int i = 0; i < titles.length; i++) {
				// The tapped title must use colour t1 and the other two t2.
				int colour = home.getResources().getColor(i == tapped ? R.color.t1 : R.color.t2);
				assertEquals("tapped " + tapped + ", title " + i, colour, ((TextView) home.findViewById(titles[i])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void aBannerOpensItsPosterWhoseWhereToBuyListsTheTheme() throws Exception {
		Activity_Wandian home = open();
		JsonNode theme = seed.get("themes").get(0);
		ViewGroup gallery = (ViewGroup) home.findViewById(R.id.gallery_search);
		// The gallery can hold the theme at any position, so its banner is found by the id of the
		// HomeThemeBack in its tag. If no banner matches, nothing is tapped and the next started
		// activity is null.
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View banner = gallery.getChildAt(i).findViewById(R.id.head_image_title);
			if (((HomeThemeBack) banner.getTag()).getId() == theme.get("id").asLong()) {
				banner.performClick();
				break;
			}
		}
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity_HaiBao.class.getName(), started.getComponent().getClassName());
		// Built from the started intent, so the poster screen gets exactly the extras the banner
		// put.
		final Activity_HaiBao poster = Robolectric.buildActivity(Activity_HaiBao.class, started).setup().get();
		// The poster image loads asynchronously, so the test waits up to ten seconds for a
		// drawable.
		Device.waitFor(() -> ((ImageView) poster.findViewById(R.id.dmImageView)).getDrawable() != null, 10000);
		assertNotNull(((ImageView) poster.findViewById(R.id.dmImageView)).getDrawable());
		assertEquals(theme.get("title").asText(), text(poster, R.id.txt_topmenu_mid));

		poster.findViewById(R.id.where_buy).performClick();
		started = shadowOf(app).getNextStartedActivity();
		assertEquals(ProductlistActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("THEME", started.getStringExtra("type"));
		assertEquals(theme.get("id").asLong(), started.getLongExtra("typeId", 0));
		assertEquals(theme.get("title").asText(), started.getStringExtra("title"));
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateWhoseConfirmSavesTheServedPackage() throws Exception {
		JsonNode version = seed.get("version");
		// the seed's version is the installed one
		open();
		assertNull(updateDialog());
		main.pause().stop().destroy();

		// Offers a version code one higher, named "9.9".
		StubServer.start().offerVersion(version.get("versionCode").asInt() + 1, "9.9");
		try {
			open();
			Device.waitFor(() -> updateDialog() != null, 10000);
			// The test fetches the package itself, so it can compare its bytes with the saved
			// file.
			String url = "http://api.shop.example/apk/hmc-9.9.apk";
			byte[] served;
			try (InputStream in = new URL(url).openStream()) {
				served = in.readAllBytes();
			}
			find(updateDialog().getWindow().getDecorView(), "确定").performClick();
			// the download has a thread of its own; the main looper stays paused from here, as the
			// message the thread leaves it leads to DownFile.update, which ends the process
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Matches DownFile's own class and any nested or anonymous class of it (such as
				// DownFile$1), and waits up to ten seconds for each.
				if (t.getClass().getName().startsWith(DownFile.class.getName())) {
					t.join(10000);
				}
			}
			// The file is named after the URL's last path segment, here "hmc-9.9.apk".
			File saved = new File(app.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
			assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
		} finally {
			// Restores the seed's version code and name whether or not the assertions passed.
			StubServer.start().offerVersion(version.get("versionCode").asInt(), version.get("versionName").asText());
		}
	}

	@Test
	public void aPackageWhoseNameHasNoExtensionIsSavedUnderItsName() throws Exception {
		JsonNode version = seed.get("version");
		StubServer.start().offerVersion(version.get("versionCode").asInt() + 1, "9.9");
		// A package name with no dot, so the saved file must keep the bare name.
		StubServer.start().offerPackage("hmc-latest");
		try {
			open();
			Device.waitFor(() -> updateDialog() != null, 10000);
			find(updateDialog().getWindow().getDecorView(), "确定").performClick();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().startsWith(DownFile.class.getName())) {
					t.join(10000);
				}
			}
			// A non-empty file under exactly that name shows the download completed.
			assertTrue(new File(app.getFilesDir(), "hmc-latest").length() > 0);
		} finally {
			StubServer.start().offerVersion(version.get("versionCode").asInt(), version.get("versionName").asText());
		}
	}

	@Test
	public void theAddressRowBeforeTheHomeDataHasLoadedOpensNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network while MainActivity is set up, the home data is not loaded. The
		// network comes back before the tap, so only the missing data can make the tap start
		// nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(cm).setActiveNetworkInfo(network);
		// Drops whatever setup started, so the null check below sees only what the tap starts.
		shadowOf(app).clearNextStartedActivities();
		main.get().getCurrentActivity().findViewById(R.id.relat_addr).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aVersionReplyWithNoBodyLeavesTheHomeTabShowingItsData() throws Exception {
		// An empty body with status 200 must not lead to an update dialog.
		StubServer.start().answer("/version", 200, "");
		try {
			open();
			assertNull(updateDialog());
		} finally {
			// Runs in finally, so the /version override is undone even when open() or the
			// assertion throws.
			StubServer.start().answer("/version", 0, null);
		}
	}

	@Test
	public void aPullDownAtAnotherPlaceShowsTheStoresNearIt() throws Exception {
		Activity_Wandian home = open();
		// The store farthest from the fixed point, i.e. the last in distance order.
		final JsonNode far = byDistance().get(seed.get("stores").size() - 1);
		// Moves the location onto that store, so after a refresh it is 0 metres away and must head
		// the list.
		System.setProperty("amap.lat", far.get("lat").asText());
		System.setProperty("amap.lng", far.get("lon").asText());
		// 1 pulls down to refresh; ListScreensTest passes -1 for the load-more pull.
		Finger.pull((PullToRefreshView) home.findViewById(R.id.main_pull_refresh_view), 1);
		final ViewGroup list = (ViewGroup) home.findViewById(R.id.list);
		// distance(0) gives Math.round(0) + "m" = "0m", so the wait ends once the first row has
		// been refreshed for the new place.
		Device.waitFor(() -> "0m".equals(text(list.getChildAt(0), R.id.distance)), 10000);
		assertEquals(far.get("name").asText() + " 0m", text(list.getChildAt(0), R.id.title) + " " + text(list.getChildAt(0), R.id.distance));
		// The app's stored location must also have moved; the delta of 0 requires an exact match.
		assertEquals(far.get("lat").asDouble(), Double.parseDouble(KApplication.getInstance().getLocationInfo().getLat()), 0);
	}

	/** MainActivity as the launcher starts it, and its home tab once that shows the data for the place. */
	private Activity_Wandian open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		final Activity_Wandian home = (Activity_Wandian) main.get().getCurrentActivity();
		// findViewById returns the first R.id.distance in the tree, which is the first store row,
		// so the wait ends once the nearest store's distance is shown.
		final String nearest = distance(meters(byDistance().get(0)));
		Device.waitFor(() -> home.findViewById(R.id.distance) != null && nearest.equals(text(home, R.id.distance)), 10000);
		// Repeated after the wait so a mismatch still fails, reporting both texts.
		assertEquals(nearest, text(home, R.id.distance));
		// Cleared so a test's getNextStartedActivity sees only what its own taps start.
		shadowOf(app).clearNextStartedActivities();
		return home;
	}

	private static Dialog updateDialog() {
		// Returns the first showing dialog that holds a "版本更新" text, or null when there is none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && find(d.getWindow().getDecorView(), "版本更新") != null) {
				return d;
			}
		}
		return null;
	}

	private static View find(View v, String text) {
		// Depth-first search for the first TextView whose text equals the given string exactly;
		// returns null if none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> texts(ViewGroup cells, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++) {
			out.add(text(cells.getChildAt(i), id));
		}
		return out;
	}

	// Copies the array's elements into a mutable list, so callers can sort it.
	private static List<JsonNode> list(JsonNode array) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode n : array) {
			out.add(n);
		}
		return out;
	}

	private static JsonNode category(JsonNode list, long id) {
		for (JsonNode c : list) {
			// Depth-first over the tree: path("children") yields an empty node where a category
			// has no children, so leaves end the recursion. Returns null when the id occurs
			// nowhere.
			JsonNode found = c.get("id").asLong() == id ? c : category(c.path("children"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static double price(JsonNode deal, String key) {
		// A missing key gives an empty text, which counts as a price of 0.
		String p = deal.path(key).asText();
		return p.isEmpty() ? 0 : Double.parseDouble(p);
	}

	/** The stand-in's rules: metres to a store, its order by distance, the text. */
	private static double meters(JsonNode s) {
		// Seed.meters takes longitude before latitude.
		return Seed.meters(LNG, LAT, s);
	}

	private List<JsonNode> byDistance() {
		List<JsonNode> stores = list(seed.get("stores"));
		// Ascending metres; Collections.sort is stable, so stores at equal distance keep their
		// seed order.
		Collections.sort(stores, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Double.compare(meters(a), meters(b));
			}
		});
		return stores;
	}

	private static String distance(double m) {
		// Below 1000 metres, whole metres: 850.4 gives "850m" and 999.6 rounds to "1000m". From
		// 1000 on, kilometres with one decimal: 1234 gives "1.2km". Locale.ROOT keeps the decimal
		// point a dot.
		return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
	}
}
