/*
 * Opens each list screen directly with Robolectric and the extras its starter would put, against
 * StubServer, then checks the rows shown and the intents that taps start against values computed
 * from stubs/server/seed.json. start() resets the server and Device and writes the "softinfo"
 * preferences the screens need before any screen is built. The helpers share one path: open builds
 * and sets up a screen; rows waits until the list's adapter, with any header and footer wrapper
 * removed, holds the expected count; texts and tapEach read or tap each row; opened reduces an
 * intent to a comparable string. The failure tests take the network away through online(), or
 * override one path's reply on StubServer, and restore it in finally.
 */
package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.miloisbadboy.view.PullToRefreshView;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.nearby.CommodityDetailsActivity;
import com.quavivex.hmc.client.Activity_HaiBao;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The list screens, each opened with the extras its starter puts, on the server stand-in: they list
 * its items (expected rows computed from seed.json), and a row opens the right screen with the
 * right extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	private Application app;
	private JsonNode seed;

	@Before
	public void start() throws Exception {
		StubServer.start();
		Device.boot();
		app = RuntimeEnvironment.getApplication();
		seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
		// what MainActivity.onCreate saves
		DisplayMetrics m = app.getResources().getDisplayMetrics();
		// commit writes synchronously, so density, device id and screen size are stored before any
		// screen reads them.
		app.getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putFloat("density", m.density)
				.putString("device", Device.DEVICE_ID).putFloat("widthPixels", m.widthPixels)
				.putFloat("heightPixels", m.heightPixels).commit();
		Finger.freshTaps();
		// Drops starts left from setup, so each test's getNextStartedActivity sees only its own
		// taps.
		shadowOf(app).clearNextStartedActivities();
	}

	@Test
	public void recommendedStoresListNearestFirstAndARowOpensTheStorePage() throws Exception {
		// The expected order is computed from the location properties, or from these coordinates
		// when they are unset.
		final double lat = Double.parseDouble(System.getProperty("amap.lat", "23.129163"));
		final double lon = Double.parseDouble(System.getProperty("amap.lng", "113.264435"));
		List<JsonNode> stores = all("stores");
		Collections.sort(stores, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Double.compare(Seed.meters(lon, lat, a), Seed.meters(lon, lat, b));
			}
		});
		// The screen lists at most twenty stores, nearest first.
		stores = stores.subList(0, Math.min(20, stores.size()));

		Activity screen = open(Activity_TuiJian_More.class, new Intent().putExtra("title", "推荐卖场"));
		ListView list = (ListView) screen.findViewById(R.id.tuijian_listview);
		Adapter rows = rows(list, stores.size());
		assertEquals(values(stores, "name"), texts(rows, list, R.id.title));

		int last = stores.size() - 1;
		// Taps the last row, passing its index as both position and id, and compares the started
		// intent as a string.
		list.performItemClick(rows.getView(last, null, list), last, last);
		assertEquals(opened(new Intent(app, Activity_TuijianforWeb.class).putExtra("path", stores.get(last).get("htmlUrl").asText())),
				opened(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void storePageLinksStartTheirScreensAndAFailedPageShowsTheErrorPage() throws Exception {
		JsonNode store = all("stores").get(0);
		long id = store.get("id").asLong();
		String path = store.get("htmlUrl").asText();
		Activity screen = open(Activity_TuijianforWeb.class, new Intent().putExtra("path", path));
		WebView web = (WebView) screen.findViewById(R.id.tuijian_web);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertEquals(path, shadowOf(web).getLastLoadedUrl());

		// For each theme of this store, a page link opens its product list and its poster; the
		// store's own links open its store screen and its route.
		List<String> expected = new ArrayList<String>();
		for (JsonNode t : all("themes")) {
			if (t.get("storeId").asLong() == id) {
				expected.add(opened(new Intent(app, ProductlistActivity.class).putExtra("typeId", t.get("id").asLong())
						.putExtra("type", "THEME").putExtra("title", t.get("title").asText())));
				expected.add(opened(new Intent(app, Activity_HaiBao.class).putExtra("typeId", t.get("id").asLong())
						.putExtra("type", "THEME").putExtra("name", t.get("title").asText()).putExtra("url", t.get("posterImage").asText())));
			}
		}
		expected.add(opened(new Intent(app, Activity_MaiChang.class).putExtra("id", id).putExtra("title", store.get("name").asText())));
		expected.add(opened(new Intent(app, RouteActivity1.class).putExtra("tolatitude", store.get("lat").asDouble())
				.putExtra("tolongitude", store.get("lon").asDouble())));
		List<String> started = new ArrayList<String>();
		for (String link : links(read(new URL(path).openStream()))) {
			client.shouldOverrideUrlLoading(web, link);
			started.add(opened(shadowOf(app).getNextStartedActivity()));
		}
		// Both sides are sorted, so the order of links on the page does not matter.
		Collections.sort(expected);
		Collections.sort(started);
		assertEquals(expected, started);

		// A load error must switch the view to the bundled error page.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", path);
		assertEquals("file:///android_asset/jz.html", shadowOf(web).getLastLoadedUrl());
		List<String> links = links(read(app.getAssets().open("jz.html")));
		// The error page must offer both links that the next steps follow.
		assertTrue(links.toString(), links.contains("wandian://refresh") && links.contains("wandian://viewback"));
		client.shouldOverrideUrlLoading(web, "wandian://refresh");
		assertEquals(path, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "wandian://viewback");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void limitedDealsListSoonestEndFirstAndARowOpensTheDeal() throws Exception {
		// the stand-in counts deal times in whole seconds from its start: one has passed, so a deal
		// ending in exactly three days is within them
		Thread.sleep(1000);
		// Depends on the one-second sleep above for deals with exactly three days left.
		List<JsonNode> deals = limited();

		Activity screen = open(PreferentialActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		Adapter rows = rows(list, deals.size());
		assertEquals(values(deals, "name"), texts(rows, list, R.id.d_text_3));

		int last = deals.size() - 1;
		list.performItemClick(rows.getView(last, null, list), last, last);
		assertEquals(opened(new Intent(app, CommodityDetailsActivity.class).putExtra("id", deals.get(last).get("id").asLong())
				.putExtra("title", deals.get(last).get("name").asText())), opened(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void brandsEachOpenTheirProducts() throws Exception {
		List<String> expected = new ArrayList<String>();
		for (JsonNode b : all("brands")) {
			expected.add(opened(new Intent(app, ProductlistActivity.class).putExtra("name", b.get("name").asText())
					.putExtra("keyword", "BRAND").putExtra("classId", b.get("id").asLong())));
		}
		// The brand screen shows at most the first hundred brands.
		expected = expected.subList(0, Math.min(100, expected.size()));
		Activity screen = open(BrandActivity.class, new Intent());
		assertEquals(expected, tapEach((AdapterView<?>) screen.findViewById(R.id.listview), expected.size(), R.id.iv_image));
	}

	@Test
	public void storesOfADistrictEachOpenTheirProducts() throws Exception {
		// The first district in the seed; its stores are expected in seed order, at most twenty.
		long district = seed.get("districts").get(0).get("id").asLong();
		List<String> expected = new ArrayList<String>();
		for (JsonNode s : all("stores")) {
			if (s.get("districtId").asLong() == district) {
				expected.add(opened(new Intent(app, ProductlistActivity.class).putExtra("title", s.get("name").asText())
						.putExtra("type", "STORELIST").putExtra("typeId", s.get("id").asLong())));
			}
		}
		expected = expected.subList(0, Math.min(20, expected.size()));
		Activity screen = open(StoreActivity.class, new Intent().putExtra("id", district));
		assertEquals(expected, tapEach((AdapterView<?>) screen.findViewById(R.id.listview), expected.size(), R.id.iv_image));
	}

	@Test
	public void postersEachOpenTheirPosterTwoARow() throws Exception {
		List<String> expected = new ArrayList<String>();
		for (JsonNode p : all("posters")) {
			expected.add(opened(new Intent(app, Activity_HaiBao.class).putExtra("name", p.get("showName").asText())
					.putExtra("type", "h").putExtra("typeId", p.get("id").asLong()).putExtra("url", p.get("posterImage").asText())));
		}
		expected = expected.subList(0, Math.min(16, expected.size()));
		Activity screen = open(SearchNewPostersActivity.class, new Intent());
		assertEquals(expected, tapEach((AdapterView<?>) screen.findViewById(R.id.listview), (expected.size() + 1) / 2,
				R.id.iv_image, R.id.iv_image2));
	}

	@Test
	public void storeThemesKeepTheFirstPageOnLoadMoreAndARowOpensTheTheme() throws Exception {
		// the store with the most themes
		JsonNode store = null;
		List<JsonNode> themes = new ArrayList<JsonNode>();
		for (JsonNode s : all("stores")) {
			List<JsonNode> its = new ArrayList<JsonNode>();
			for (JsonNode t : all("themes")) {
				if (t.get("storeId").asLong() == s.get("id").asLong()) {
					its.add(t);
				}
			}
			if (its.size() > themes.size()) {
				store = s;
				themes = its;
			}
		}
		// The screen's first page holds at most twenty themes.
		themes = themes.subList(0, Math.min(20, themes.size()));

		Activity screen = open(FavoriteShopListActivity.class, new Intent().putExtra("id", store.get("id").asLong())
				.putExtra("name", store.get("name").asText()));
		final ListView list = (ListView) screen.findViewById(R.id.mListView);
		assertEquals(values(themes, "title"), texts(rows(list, themes.size()), list, R.id.tv_title));

		// The footer that loads the next page.
		final TextView more = find(list, "查看更多");
		more.performClick();
		// The label changes while loading and returns to "查看更多" when loading ends.
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查看更多".equals(more.getText().toString());
			}
		}, 10000);
		// After a load-more, the same first-page rows must still be listed, with the same count.
		Adapter rows = rows(list, themes.size());
		assertEquals(values(themes, "title"), texts(rows, list, R.id.tv_title));

		int last = themes.size() - 1;
		// This screen opens a theme from the row view's own click, not through the list's item
		// click.
		rows.getView(last, null, list).performClick();
		String title = themes.get(last).get("title").asText();
		assertEquals(opened(new Intent(app, ProductlistActivity.class).putExtra("id", themes.get(last).get("id").asLong())
				.putExtra("name", title).putExtra("keyword", title)), opened(shadowOf(app).getNextStartedActivity()));
	}

	@Test
	public void aNewLimitedDealsScreenAfterALoadMoreListsTheFirstPage() throws Exception {
		// as in limitedDealsListSoonestEndFirstAndARowOpensTheDeal
		Thread.sleep(1000);
		List<String> deals = values(limited(), "name");
		Activity screen = open(PreferentialActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		rows(list, deals.size());
		final PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.prefer_refresh_view);
		// -1 pulls up for load-more; the wait ends when the "正在加载..." label disappears.
		Finger.pull(pull, -1);
		Device.waitFor(() -> find(pull, "正在加载...") == null, 10000);

		// A second, newly built screen must start again from the first page.
		list = (ListView) open(PreferentialActivity.class, new Intent()).findViewById(R.id.mListView);
		assertEquals(deals, texts(rows(list, deals.size()), list, R.id.d_text_3));
	}

	@Test
	public void withoutAFixTheStoresAndTheLimitedDealsEndTheirWaitWithANotice() throws Exception {
		// An empty latitude leaves the screens without a location.
		System.setProperty("amap.lat", "");
		try {
			for (Class<? extends Activity> cls : List.of(Activity_TuiJian_More.class, PreferentialActivity.class)) {
				// Both screens get the same extras; the title extra is only meaningful to the
				// store list.
				open(cls, new Intent().putExtra("title", "推荐卖场"));
				assertTrue(ShadowDialog.getLatestDialog().isShowing());
				// Advances the main looper by twelve seconds, past the wait the dialog stands for.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
				assertFalse(cls.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
				assertEquals("没有获取到位置信息", ShadowToast.getTextOfLatestToast());
			}
		} finally {
			System.clearProperty("amap.lat");
		}
	}

	@Test
	public void storePageLinksWithoutANumberIdOpenNothing() throws Exception {
		Activity screen = open(Activity_TuijianforWeb.class, new Intent().putExtra("path", all("stores").get(0).get("htmlUrl").asText()));
		WebView web = (WebView) screen.findViewById(R.id.tuijian_web);
		for (String link : new String[] { "wandian://poster?title=a", "wandian://themeList?id=x&title=a", "wandian://storeOnsale?title=a" }) {
			// Each link lacks a number id, yet the client must still report it as handled while
			// starting nothing.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			assertNull(link, shadowOf(app).getNextStartedActivity());
		}
	}

	@Test
	public void brandsPullDownOfflineEndsWithTheNetworkNotice() throws Exception {
		Activity screen = open(BrandActivity.class, new Intent());
		// Waits for the first page so the pull starts from a loaded list.
		rows((AdapterView<?>) screen.findViewById(R.id.listview), Math.min(100, all("brands").size()));
		online(false);
		assertPullDownEnds((PullToRefreshView) screen.findViewById(R.id.main_pull_refresh_view));
		// Offline, the pull must end with the network notice as the latest toast.
		assertEquals(app.getString(R.string._CHECKNETWORK), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storesPullDownEndsOfflineAndOnAServerError() throws Exception {
		long district = seed.get("districts").get(0).get("id").asLong();
		long count = all("stores").stream().filter(s -> s.get("districtId").asLong() == district).count();
		Activity screen = open(StoreActivity.class, new Intent().putExtra("id", district));
		rows((AdapterView<?>) screen.findViewById(R.id.listview), (int) Math.min(20, count));
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.main_pull_refresh_view);
		online(false);
		assertPullDownEnds(pull);
		online(true);
		// A 500 reply with an empty body must end the refresh just as being offline does.
		StubServer.start().answer("/zoneStoreList", 500, "");
		try {
			assertPullDownEnds(pull);
		} finally {
			StubServer.start().answer("/zoneStoreList", 0, null);
		}
	}

	@Test
	public void aFailedLoadMoreOfStoreThemesEnds() throws Exception {
		long store = all("themes").get(0).get("storeId").asLong();
		long count = all("themes").stream().filter(t -> t.get("storeId").asLong() == store).count();
		Activity screen = open(FavoriteShopListActivity.class, new Intent().putExtra("id", store).putExtra("name", ""));
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		rows(list, (int) count);
		final TextView more = find(list, "查看更多");
		// The load-more request gets a 500 reply, and the footer label must return to "查看更多"
		// anyway.
		StubServer.start().answer("/storeBranchThemeList", 500, "");
		try {
			more.performClick();
			Device.waitFor(() -> "查看更多".equals(more.getText().toString()), 10000);
			assertEquals("查看更多", more.getText().toString());
		} finally {
			StubServer.start().answer("/storeBranchThemeList", 0, null);
		}
	}

	private Activity open(Class<? extends Activity> cls, Intent intent) {
		// setClass points the intent at the screen; setup runs create, start and resume before the
		// screen is returned.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	/** The limited deals the list screen shows: running, ending within three days, soonest first. */
	private List<JsonNode> limited() {
		List<JsonNode> deals = new ArrayList<JsonNode>();
		for (JsonNode d : all("deals")) {
			long left = d.get("remainingSecond").asLong();
			// Unlike Activity_WandianTest, the bound includes exactly 259200 seconds.
			if (d.path("startsIn").asLong() <= 0 && left > 0 && left <= 3 * 86400) {
				deals.add(d);
			}
		}
		Collections.sort(deals, new Comparator<JsonNode>() {
			public int compare(JsonNode a, JsonNode b) {
				return Long.compare(a.get("remainingSecond").asLong(), b.get("remainingSecond").asLong());
			}
		});
		// The list screen shows at most ten deals.
		return deals.subList(0, Math.min(10, deals.size()));
	}

	/**
	 * The network info taken away by online(false), kept so online(true) can restore it; calling
	 * online(true) first restores null.
	 */
	private android.net.NetworkInfo network;

	/** Takes the device off its network, or back on. */
	private void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline saves the current network info first; coming back reuses the saved one.
		network = on ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** A pull down whose refresh header goes away again. */
	private static void assertPullDownEnds(final PullToRefreshView pull) throws Exception {
		Finger.pull(pull, 1);
		// The refresh header must appear at once and be gone within five seconds.
		assertTrue(find(pull, "正在刷新...") != null);
		Device.waitFor(() -> find(pull, "正在刷新...") == null, 5000);
		assertNull(find(pull, "正在刷新..."));
	}

	/**
	 * A mutable copy of a seed array, so callers can sort it or take sublists.
	 */
	private List<JsonNode> all(String name) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		for (JsonNode n : seed.get(name)) {
			out.add(n);
		}
		return out;
	}

	private static List<String> values(List<JsonNode> rows, String field) {
		List<String> out = new ArrayList<String>();
		for (JsonNode n : rows) {
			out.add(n.get(field).asText());
		}
		return out;
	}

	/** The list's own adapter once it holds {@code count} rows. */
	private static Adapter rows(final AdapterView<?> list, final int count) throws Exception {
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits up to ten seconds for an adapter with exactly the expected count, then
				// asserts it so a mismatch fails with both numbers.
				return adapter(list) != null && adapter(list).getCount() == count;
			}
		}, 10000);
		assertEquals(count, adapter(list).getCount());
		return adapter(list);
	}

	private static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A list with a header or a footer, such as a load-more footer, wraps its adapter;
		// unwrapping it keeps those views out of the count.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static List<String> texts(Adapter rows, ViewGroup list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row view for each index.
			out.add(((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps each of the views {@code ids} that holds an item in each row, and what each tap started. */
	private List<String> tapEach(AdapterView<?> list, int count, int... ids) throws Exception {
		Adapter rows = rows(list, count);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			View row = rows.getView(i, null, list);
			for (int id : ids) {
				// A view whose tag is null holds no item, as in the empty second slot of a last
				// poster row, so it is skipped.
				if (row.findViewById(id).getTag() != null) {
					row.findViewById(id).performClick();
					out.add(opened(shadowOf(app).getNextStartedActivity()));
				}
			}
		}
		return out;
	}

	/** The screen an intent starts and its extras, with their types. */
	private static String opened(Intent intent) {
		// For example "ProductlistActivity{title=String Foo, type=String THEME, typeId=Long 5}".
		// The TreeMap orders keys, so the order in which extras were put does not matter, and the
		// value's class name separates Long 5 from Integer 5 or String "5". A null intent fails
		// here.
		Map<String, String> extras = new TreeMap<String, String>();
		Bundle b = intent.getExtras();
		for (String k : b == null ? Collections.<String>emptySet() : b.keySet()) {
			Object v = b.get(k);
			extras.put(k, v == null ? null : v.getClass().getSimpleName() + " " + v);
		}
		// The greedy pattern removes everything up to the last dot, leaving the simple class name.
		return intent.getComponent().getClassName().replaceAll(".*\\.", "") + extras;
	}

	private static String read(InputStream in) {
		// With "\\A" as the delimiter the whole stream is one token; an empty stream gives "".
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	private static List<String> links(String html) {
		List<String> out = new ArrayList<String>();
		Matcher m = Pattern.compile("href=\"(wandian://[^\"]*)\"").matcher(html);
		while (m.find()) {
			out.add(m.group(1));
		}
		return out;
	}

	private static TextView find(View view, String text) {
		// Depth-first search for the first TextView whose text matches exactly; returns null if
		// none does.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
