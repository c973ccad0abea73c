/*
 * Tests the follow screens under Robolectric against a stub HTTP server. Each test opens screens
 * by intent and acts through touch events sent to the window root. Between events it advances the
 * paused main looper with idle, then polls with until for a list, icon or grid to reach the
 * expected state. Expected ids, names and titles all come from seed.json. After the UI settles,
 * most tests ask the server directly through followed, so both the screen and the stored follow
 * list are checked.
 */
package com.quavivex.hmc.activty.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.miloisbadboy.view.PullToRefreshView;
import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_Wandian;
import com.quavivex.hmc.bean.LeiMuInfo;
import com.quavivex.hmc.bean.Type;
import com.quavivex.hmc.client.MainActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Finger;
import com.quavivex.hmc.utils.ApiUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Following categories, stores and brands from their add screens, the manage screens' reorder and
 * delete, and the home page showing what is followed, on the server stand-in. Each test is a phone
 * of its own, which the stand-in starts from the seed's focusDefaults.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest {

	/**
	 * Supplies the running method's name, which boot appends to the device id.
	 */
	@Rule
	public TestName test = new TestName();
	/**
	 * Parsed seed.json, reread before every test. Every expected id, name and title is derived
	 * from it.
	 */
	private JsonNode seed;
	/**
	 * The device id handed to the shadow TelephonyManager and to followed, so the server lookups
	 * read this test's follow list.
	 */
	private String device;

	@Before
	public void boot() throws Exception {
		// The server is started before anything that may call it.
		StubServer.start();
		Device.boot();
		// Appending the method name gives each test in this class a different device id, because
		// method names within a class are unique.
		device = Device.DEVICE_ID + "-" + test.getMethodName();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
		Finger.freshTaps();
		// The path is resolved against the working directory the tests run from.
		seed = new ObjectMapper().readTree(new File("stubs/server/seed.json"));
	}

	@Test
	public void typeInsertFollowsAndUnfollowsACategory() throws Exception {
		// "J" is a key into the seed's homeTitles. The title it maps to goes in the intent as the
		// "title" extra.
		followThenUnfollow(TypeInsertActivity.class, R.id.type_listview, Type.LIFE, "J");
	}

	@Test
	public void shopInsertFollowsAndUnfollowsAStore() throws Exception {
		followThenUnfollow(ShopInsertActivity.class, R.id.shop_listview, Type.STORE, "K");
	}

	@Test
	public void brandInitialsAndATypedNameListBrandsThatCanBeFollowed() throws Exception {
		BrandInsertActivity insert = open(BrandInsertActivity.class, "title", title("L"));
		final ListView initials = (ListView) insert.findViewById(R.id.brand_listview);
		// The TreeSet sorts the initials and drops duplicates. Its size is the row count the
		// initials list should reach, and indexOf(headChar) on its sorted copy is the row tapped
		// below.
		final TreeSet<String> chars = new TreeSet<String>();
		for (JsonNode b : seed.get("brands")) {
			chars.add(b.get("headChar").asText());
		}
		until(new Callable<Boolean>() {
			public Boolean call() {
				return initials.getCount() == chars.size();
			}
		});
		// The first brand in seed order that a new phone does not follow, so tapping it follows
		// it.
		long id = notFollowed(Type.BRAND);
		String headChar = brand(id).get("headChar").asText();
		// Expected search result for the initial: every brand whose headChar matches ignoring
		// case, in seed order.
		List<String> expected = new ArrayList<String>();
		for (JsonNode b : seed.get("brands")) {
			if (b.get("headChar").asText().equalsIgnoreCase(headChar)) {
				expected.add(b.get("name").asText());
			}
		}
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains intents already started, so the next getNextStartedActivity returns the one the
		// tap below starts.
		while (app.getNextStartedActivity() != null) {
		}
		tap(row(initials, new ArrayList<String>(chars).indexOf(headChar)));
		Intent started = app.getNextStartedActivity();
		assertEquals(headChar, started.getStringExtra("text"));
		ListView brands = shows(started, expected);
		int position = expected.indexOf(brand(id).get("name").asText());
		tap(row(brands, position).findViewById(R.id.rel));
		// add_f is the icon a row shows once followed. follow checks add_p before the tap and
		// add_f after it.
		waitForIcon(brands, position, R.drawable.add_f);
		assertTrue(followed(Type.BRAND).contains(id));

		// Second half: a search by the brand's englishName. Expected is every brand whose "name
		// englishName" text contains it, compared in Locale.ROOT lower case so the default locale
		// cannot change the match.
		String typed = brand(id).get("englishName").asText();
		expected.clear();
		for (JsonNode b : seed.get("brands")) {
			String text = b.get("name").asText() + " " + b.get("englishName").asText();
			if (text.toLowerCase(Locale.ROOT).contains(typed.toLowerCase(Locale.ROOT))) {
				expected.add(b.get("name").asText());
			}
		}
		tap(insert.findViewById(R.id.layout_a));
		EditText search = (EditText) insert.findViewById(R.id.edit_search);
		search.setText(typed);
		// IME_ACTION_SEND submits the typed text, and the activity it starts is read from the
		// intents queued since the read at 129.
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		shows(app.getNextStartedActivity(), expected);
	}

	@Test
	public void typeManagerStoresTheOrderDraggedByTheHandleWhenEditingEnds() throws Exception {
		TypeManagerActivity screen = open(TypeManagerActivity.class, "title", title("J"));
		final ListView list = (ListView) screen.findViewById(R.id.type_listview);
		final List<Long> mine = defaults(Type.LIFE);
		untilRows(list, mine.size());
		// Moves the top row two rows down by its handle. The assertion after it fails the test
		// early if the touches moved nothing.
		drag(list, 0, 2);
		List<String> order = shown(list);
		assertFalse("the drag moved no row", order.equals(names(Type.LIFE, mine)));

		// showRight ends editing. The saved order then shows in compile_type_listview and must
		// equal both the dragged order and the server's order.
		tap(screen.findViewById(R.id.showRight));
		final ListView done = (ListView) screen.findViewById(R.id.compile_type_listview);
		untilRows(done, mine.size());
		assertEquals(order, shown(done));
		assertEquals(order, names(Type.LIFE, followed(Type.LIFE)));
	}

	@Test
	public void shopManagerStoresAnOrderDraggedBackAfterASavedOne() throws Exception {
		ShopManagerActivity screen = open(ShopManagerActivity.class, "title", title("K"));
		final ListView list = (ListView) screen.findViewById(R.id.shop_m_listview);
		final List<Long> mine = defaults(Type.STORE);
		untilRows(list, mine.size());
		drag(list, 0, 2);
		List<String> order = shown(list);
		assertFalse("the drag moved no row", order.equals(names(Type.STORE, mine)));
		tap(screen.findViewById(R.id.showRight));
		shownWhenDone(screen, order);
		assertEquals(order, names(Type.STORE, followed(Type.STORE)));

		tap(screen.findViewById(R.id.showRight));
		// the first store back up, past the top row
		int moved = order.indexOf(names(Type.STORE, mine).get(0));
		drag(list, moved, -moved - 1);
		assertEquals(names(Type.STORE, mine), shown(list));
		tap(screen.findViewById(R.id.showRight));
		shownWhenDone(screen, names(Type.STORE, mine));
		// Compares ids rather than names, so the server must hold the defaults in their exact
		// original order.
		assertEquals(mine, followed(Type.STORE));
	}

	@Test
	public void aPullDownWhileOfflineEndsItsRefresh() throws Exception {
		// Each screen's list is first waited to its full row count, then pulled while offline.
		endsOffline(open(ShopInsertActivity.class, "title", title("K")), R.id.shop_refresh_view, R.id.shop_listview, all(Type.STORE).size());
		endsOffline(open(TypeInsertActivity.class, "title", title("J")), R.id.type_refresh_view, R.id.type_listview, all(Type.LIFE).size());
		ShopManagerActivity manager = open(ShopManagerActivity.class, "title", title("K"));
		final ListView drag = (ListView) manager.findViewById(R.id.shop_m_listview);
		// On the shop manager the pull is tried on the list shown after showRight ends editing,
		// which is why the drag list must load first.
		untilRows(drag, defaults(Type.STORE).size());
		tap(manager.findViewById(R.id.showRight));
		endsOffline(manager, R.id.comp_shop_refresh_view, R.id.comp_shop_listview, defaults(Type.STORE).size());
	}

	@Test
	public void managersGivenAnEmptyReplyShowNothingFollowed() throws Exception {
		// start returns the running server. answer makes /focusOnCategoryList reply 200 with an
		// empty body.
		StubServer server = StubServer.start();
		server.answer("/focusOnCategoryList", 200, "");
		try {
			for (Class<? extends Activity> cls : Arrays.asList(TypeManagerActivity.class, ShopManagerActivity.class)) {
				// item_null is the view each manager shows when it has nothing followed. Both
				// managers are opened with the same title.
				final View none = open(cls, "title", title("J")).findViewById(R.id.item_null);
				until(new Callable<Boolean>() {
					public Boolean call() {
						return none.getVisibility() == View.VISIBLE;
					}
				});
				assertEquals(View.VISIBLE, none.getVisibility());
			}
		} finally {
			// Runs in finally, so the override call is made even when an assertion above fails.
			server.answer("/focusOnCategoryList", 0, null);
		}
	}

	@Test
	public void shopManagerDeletesAfterTheUserConfirms() throws Exception {
		deletesTheFirstAfterConfirming(ShopManagerActivity.class, R.id.shop_m_listview, Type.STORE, "K");
	}

	@Test
	public void brandManagerDeletesAfterTheUserConfirms() throws Exception {
		deletesTheFirstAfterConfirming(BrandManagerActivity.class, R.id.brand_m_listview, Type.BRAND, "L");
	}

	@Test
	public void typeManagerDeletesAfterTheUserConfirms() throws Exception {
		deletesTheFirstAfterConfirming(TypeManagerActivity.class, R.id.type_listview, Type.LIFE, "J");
	}

	@Test
	@Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class, Device.RealActivityGroup.class,
			Device.RealTabActivity.class, Device.TabActivities.class})
	public void aStoreFollowedFromTheHomePageShowsInItsStoreGrid() throws Exception {
		// setup runs MainActivity through its lifecycle. getCurrentActivity is cast to the
		// Activity_Wandian tab, whose store grid is checked.
		final Activity_Wandian home = (Activity_Wandian) Robolectric.buildActivity(MainActivity.class).setup().get().getCurrentActivity();
		final GridView grid = (GridView) home.findViewById(R.id.grid_maichang);
		final List<Long> mine = defaults(Type.STORE);
		// Waits until the grid lists exactly the default stores, in order.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return storesShown(grid).equals(mine);
			}
		});
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Empties the started-intent queue, so the intent read at 256 is the one the grid click
		// starts.
		while (app.getNextStartedActivity() != null) {
		}
		tap(home.findViewById(R.id.tv_maichang));
		// The grid's last cell is clicked as the one that opens ShopInsertActivity. The intent it
		// starts is replayed into a built activity.
		int more = grid.getCount() - 1;
		grid.performItemClick(grid.getChildAt(more), more, grid.getItemIdAtPosition(more));
		// Pauses the home tab as leaving it would, so the resume at 261 runs its resume path.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShopInsertActivity insert = Robolectric.buildActivity(ShopInsertActivity.class, app.getNextStartedActivity()).setup().get();
		// The newly followed store goes after the defaults, matching the order followed returns in
		// followThenUnfollow.
		mine.add(follow((ListView) insert.findViewById(R.id.shop_listview), Type.STORE));
		tap(insert.findViewById(R.id.img_left));
		assertTrue(insert.isFinishing());
		// back on the tab activity, which resumes its current tab as a device's LocalActivityManager does
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		// The grid is expected to list only the first eight followed stores. With eight defaults,
		// the new store would not appear.
		final List<Long> first = mine.subList(0, Math.min(8, mine.size()));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return storesShown(grid).equals(first);
			}
		});
		assertEquals(first, storesShown(grid));
	}

	/** On the add screen as the home page opens it: the first item not followed is followed, then not. */
	private void followThenUnfollow(Class<? extends Activity> cls, int listId, String type, String home) throws Exception {
		// The list positions used below are indexes into the seed's order, so the add screen is
		// expected to list items in that order.
		ListView list = (ListView) open(cls, "title", title(home)).findViewById(listId);
		List<Long> mine = defaults(type);
		long id = follow(list, type);
		mine.add(id);
		assertEquals(mine, followed(type));

		int position = new ArrayList<Long>(all(type).keySet()).indexOf(id);
		tap(row(list, position).findViewById(R.id.rel));
		waitForIcon(list, position, R.drawable.add_p);
		// id is a primitive long and List<Long>.remove(int) cannot take it, so remove(Object) is
		// chosen. This removes the id by value, not by index.
		mine.remove(id);
		assertEquals(mine, followed(type));
	}

	/** Taps the first item of the add screen's list that is not followed; its icon turns to followed. */
	private long follow(final ListView list, String type) throws Exception {
		// Waits for every seed item of the type to be listed before any position is computed.
		final int count = all(type).size();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
		long id = notFollowed(type);
		int position = new ArrayList<Long>(all(type).keySet()).indexOf(id);
		// Precondition: the row shows add_p, the not-followed icon, before the tap.
		assertEquals(R.drawable.add_p, icon(row(list, position)));
		tap(row(list, position).findViewById(R.id.rel));
		waitForIcon(list, position, R.drawable.add_f);
		return id;
	}

	/** On a manage screen: the first row's delete, confirmed, removes it there and on the stand-in. */
	private void deletesTheFirstAfterConfirming(Class<? extends Activity> cls, int listId, String type, String home) throws Exception {
		final ListView list = (ListView) open(cls, "title", title(home)).findViewById(listId);
		final List<Long> mine = defaults(type);
		untilRows(list, mine.size());
		// Two taps: img_del puts the row into delete mode, and rel_del asks to delete it. The
		// confirmation dialog is expected half a second later.
		tap(list.getChildAt(0).findViewById(R.id.img_del));
		tap(list.getChildAt(0).findViewById(R.id.rel_del));
		idle(500);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue("no confirmation", confirm != null && confirm.isShowing());
		// Until confirmed, the list still has every row.
		assertEquals(mine.size(), list.getCount());
		// Clicks the first view in the dialog whose text equals the confirm label. It fails if no
		// such TextView exists.
		assertTrue(click(confirm.getWindow().getDecorView(), "确定"));
		// Here remove takes an int, so it drops index 0: the first row deleted above.
		mine.remove(0);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == mine.size();
			}
		});
		// Lets the list finish laying out before its children are read.
		idle(100);
		assertEquals(names(type, mine), shown(list));
		assertEquals(mine, followed(type));
	}

	/** Once the list shows its rows, offline, a pull down on the screen ends its refresh. */
	private static void endsOffline(Activity screen, int pullId, int listId, final int rows) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows;
			}
		});
		// The current network is saved and replaced by null so the screen sees no connection. The
		// finally block puts it back so later screens are online.
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			PullToRefreshView pull = (PullToRefreshView) screen.findViewById(pullId);
			Finger.pull(pull, 1);
			// After the pull and 1.5 seconds of looper time, the header's first child must show
			// the idle pull-prompt text again.
			idle(1500);
			assertEquals("下拉刷新", ((TextView) pull.getChildAt(0)).getText().toString());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** After done on a manage screen, the list it shows then. */
	private static void shownWhenDone(Activity screen, final List<String> names) throws Exception {
		// comp_shop_listview exists only on the shop manager, so this helper serves only that
		// screen.
		final ListView done = (ListView) screen.findViewById(R.id.comp_shop_listview);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(done).equals(names);
			}
		});
		assertEquals(names, shown(done));
	}

	/** Drags a row of a manage screen's list by its handle, {@code rows} rows down (up when negative). */
	private static void drag(ListView list, int row, int rows) {
		// The grab point is the centre of the row's relat handle, and h is the height of the top
		// row. Every row is taken to share that height.
		View handle = list.getChildAt(row).findViewById(R.id.relat);
		int[] at = new int[2];
		handle.getLocationInWindow(at);
		int x = at[0] + handle.getWidth() / 2, y = at[1] + handle.getHeight() / 2, h = list.getChildAt(0).getHeight();
		idle(1000);
		touch(handle, MotionEvent.ACTION_DOWN, x, y);
		// The first move goes half a row in the drag direction, then the finger jumps to the
		// target. For rows 2 and h 100: down at y, move to y+50, then to y+200, and up at y+200.
		touch(handle, MotionEvent.ACTION_MOVE, x, y + Integer.signum(rows) * h / 2);
		touch(handle, MotionEvent.ACTION_MOVE, x, y + rows * h);
		touch(handle, MotionEvent.ACTION_UP, x, y + rows * h);
		idle(500);
	}

	/** BrandSearchActivity started with the intent; it comes to show the brands named. */
	private ListView shows(Intent started, final List<String> names) throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(BrandSearchActivity.class, started).setup().get()
				.findViewById(R.id.manager_listview);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(list).equals(names);
			}
		});
		assertEquals(names, shown(list));
		return list;
	}

	private static <T extends Activity> T open(Class<T> cls, String name, String value) {
		// Only one extra is put, since every screen here is opened with a title alone.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(name, value);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A finger's tap on the view, a second after the last one. */
	private static void tap(View v) {
		idle(1000);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Down and up both land at the view's centre, in window coordinates.
		touch(v, MotionEvent.ACTION_DOWN, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		touch(v, MotionEvent.ACTION_UP, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
		idle(500);
	}

	/** A touch at window coordinates, to the window of the view. */
	private static void touch(View v, int action, int x, int y) {
		// downTime and eventTime are both now, and metaState is 0. Dispatching from the root view
		// lets the hierarchy hit-test the coordinates as a real touch would.
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		v.getRootView().dispatchTouchEvent(ev);
		// Returns the event to MotionEvent's pool once it has been dispatched.
		ev.recycle();
		// Runs main-looper work the touch posted before the next event.
		idle(100);
	}

	/**
	 * Depth-first search for a TextView whose text equals text. It clicks the first one found and
	 * returns performClick's result; false means none matched.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock, running every task that becomes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// Polls the condition for up to ten seconds through Device.waitFor.
		Device.waitFor(done, 10000);
	}

	/** The row at a list position, scrolled into sight. */
	/** Waits for the list to show this many rows. */
	private static void untilRows(final ListView list, final int rows) throws Exception {
		// Counts laid-out child views, not adapter items, so rows must equal the number of rows on
		// screen.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == rows;
			}
		});
	}

	/**
	 * The row at a list position, scrolled into sight. setSelection scrolls it on screen, and the
	 * idle lets layout run. The child index is the position minus the first visible position:
	 * position 5 with position 3 at the top is child 2.
	 */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		idle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The drawable resource a row's follow icon shows. */
	private static int icon(View row) {
		// The resource id the shadow records for the drawable, compared against add_p and add_f.
		return shadowOf(((ImageView) row.findViewById(R.id.img_stats)).getDrawable()).getCreatedFromResId();
	}

	private static void waitForIcon(final ListView list, final int position, final int drawable) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The row is fetched again on every poll, because the list may rebind or recycle
				// its views.
				return icon(row(list, position)) == drawable;
			}
		});
		assertEquals(drawable, icon(row(list, position)));
	}

	/** The names a list shows, top to bottom. */
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only laid-out children are read, one tv_name each.
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}

	/** The stores the home page's store grid shows, by id. */
	private static List<Long> storesShown(GridView grid) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < grid.getCount(); i++) {
			LeiMuInfo cell = (LeiMuInfo) grid.getAdapter().getItem(i);
			// Cells with a null or empty name are skipped, so only real stores count toward the
			// expected ids.
			if (cell.getName() != null && !"".equals(cell.getName())) {
				ids.add(cell.getId());
			}
		}
		return ids;
	}

	/** What the stand-in keeps as followed by this phone, in its order. */
	private List<Long> followed(String type) throws Exception {
		final AtomicReference<List<FocusOnBaseBack>> back = new AtomicReference<List<FocusOnBaseBack>>();
		// Asks the server directly with this test's device id. The callback returns no Handler,
		// and it stores the reply for the poll below.
		ApiUtil.c.theme.focusOnCategoryList(device, type, new ApiCallBack<List<FocusOnBaseBack>>() {
			public Handler getHandler() {
				return null;
			}

			public void callback(ApiBack<List<FocusOnBaseBack>> response) {
				back.set(response.getBack());
			}
		});
		// A reply whose back is null leaves the reference null, so this wait runs out instead.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return back.get() != null;
			}
		});
		List<Long> ids = new ArrayList<Long>();
		for (FocusOnBaseBack item : back.get()) {
			ids.add(item.getId());
		}
		return ids;
	}

	/** The title the home page shows over a grid and passes on. */
	private String title(String key) {
		// Titles are looked up by the same keys, "J", "K" and "L", that the tests pass.
		return seed.get("homeTitles").get(key).asText();
	}

	/** What the seed has to follow of a type, in the stand-in's order: id to name. */
	private Map<Long, String> all(String type) {
		// A LinkedHashMap keeps seed order, so list positions can be taken from keySet. LIFE
		// flattens the children of every top category. STORE reads stores, and any other type
		// reads brands.
		Map<Long, String> all = new LinkedHashMap<Long, String>();
		if (Type.LIFE.equals(type)) {
			for (JsonNode top : seed.get("categories")) {
				for (JsonNode c : top.get("children")) {
					all.put(c.get("id").asLong(), c.get("name").asText());
				}
			}
		} else {
			for (JsonNode item : seed.get(Type.STORE.equals(type) ? "stores" : "brands")) {
				all.put(item.get("id").asLong(), item.get("name").asText());
			}
		}
		return all;
	}

	/** What a new phone follows. */
	private List<Long> defaults(String type) {
		List<Long> ids = new ArrayList<Long>();
		// Read fresh from focusDefaults on every call, so callers may change the returned list.
		for (JsonNode id : seed.get("focusDefaults").get(type)) {
			ids.add(id.asLong());
		}
		return ids;
	}

	private long notFollowed(String type) {
		// The first id in seed order that is not a default. If every item is a default, an
		// AssertionError names the type.
		for (long id : all(type).keySet()) {
			if (!defaults(type).contains(id)) {
				return id;
			}
		}
		throw new AssertionError("the seed follows every " + type);
	}

	private List<String> names(String type, List<Long> ids) {
		List<String> names = new ArrayList<String>();
		for (long id : ids) {
			// An id missing from the seed adds a null name.
			names.add(all(type).get(id));
		}
		return names;
	}

	private JsonNode brand(long id) {
		for (JsonNode b : seed.get("brands")) {
			if (b.get("id").asLong() == id) {
				return b;
			}
		}
		// Null when no brand has the id.
		return null;
	}
}
