/*
 * Tests CommodityDetailsActivity, the deal screen, against the stub server, with expected data
 * taken from Seed. Screens are built with the deal's id and name as extras, then polled through
 * Device.waitFor until the server's answer shows. One test checks the district tabs and each
 * district's store list. One checks that starring a deal adds and removes it on
 * SearchListDoubleActivity's grid, which is paused around each visit. One checks that dialogs from
 * the star do not outlive the destroyed screen.
 */
package com.quavivex.hmc.activty.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.SearchListDoubleActivity;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Seed;
import com.quavivex.hmc.host.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The deal screen, opened with the id and title its starters put. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailsActivityTest {

	/** a phone of its own: the server keeps favourites per device */
	private static final String DEVICE = "860000000000033";

	@Before
	public void start() {
		// The server must be up before the screens below start their requests.
		StubServer.start();
		Device.boot();
		// The same fixed id goes to the TelephonyManager shadow and, below, to the shared
		// preferences.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
		// what MainActivity.onCreate saves for the screens
		RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("device", DEVICE).commit();
	}

	@Test
	public void listsEachDistrictsStoresAndAStoreWithNoPhoneShowsTheDialog() throws Exception {
		// a deal sold in more than one district, at a store that left no phone
		JsonNode deal = null;
		// The noPhone == null check keeps the first match: the first deal, in Seed.deals order,
		// sold in more than one district at a store whose phone is empty. If none matches, deal
		// stays null.
		String noPhone = null;
		for (JsonNode d : Seed.deals()) {
			for (JsonNode id : d.get("storeIds")) {
				if (noPhone == null && districts(d).size() > 1 && Seed.get("stores", id.asLong()).get("phone").asText().isEmpty()) {
					deal = d;
					noPhone = Seed.get("stores", id.asLong()).get("name").asText();
				}
			}
		}
		final View screen = open(deal).get().getWindow().getDecorView();
		final ViewGroup strip = (ViewGroup) screen.findViewById(R.id.inscrol_layout).findViewById(R.id.indicator);
		final List<String> titles = new ArrayList<String>();
		for (JsonNode district : districts(deal)) {
			// Each tab's expected title is the district name followed by its store count in
			// brackets, for example a name with three stores shows "(3)".
			titles.add(district.get("name").asText() + "(" + stores(deal, district).size() + ")");
		}
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles.equals(tabs(strip));
			}
		}, 10000);
		assertEquals(titles, tabs(strip));

		for (JsonNode district : districts(deal)) {
			// Tabs are found by their text, and the title index follows the same districts order.
			Views.find(strip, titles.get(districts(deal).indexOf(district))).performClick();
			final List<String> names = new ArrayList<String>();
			for (JsonNode store : stores(deal, district)) {
				names.add(store.get("name").asText());
			}
			Device.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// page is looked up again on every poll, because the pager may still be
					// scrolling to the chosen district.
					return names.equals(Views.texts(page(screen), R.id.shopname));
				}
			}, 10000);
			assertEquals(names, Views.texts(page(screen), R.id.shopname));
			if (names.contains(noPhone)) {
				// Tapping the call icon of the no-phone store must show a dialog carrying that
				// screen's no-phone message.
				page(screen).getChildAt(names.indexOf(noPhone)).findViewById(R.id.img_call).performClick();
				Dialog dialog = ShadowDialog.getLatestDialog();
				assertTrue(dialog.isShowing());
				assertTrue(Views.find(dialog.getWindow().getDecorView(), "该商家没有留联系电话") != null);
			}
		}
	}

	@Test
	public void aFavouritedDealIsListedOnTheFavouritesTabUntilCancelled() throws Exception {
		JsonNode deal = Seed.deals().get(0);
		// The favourites screen is built first, and must start with rl_null shown and the grid
		// hidden.
		ActivityController<SearchListDoubleActivity> favourites = Robolectric.buildActivity(SearchListDoubleActivity.class).setup();
		final GridView grid = (GridView) favourites.get().findViewById(R.id.my_gridview);
		final View none = favourites.get().findViewById(R.id.rl_null);
		final List<String> listed = Arrays.asList(deal.get("name").asText());
		Callable<Boolean> empty = new Callable<Boolean>() {
			public Boolean call() {
				return none.isShown() && !grid.isShown();
			}
		};
		Device.waitFor(empty, 10000);
		assertTrue(empty.call());

		// Pausing before the detail screen opens and resuming after it closes mimics leaving and
		// coming back.
		favourites.pause();
		tapTheStar(deal, "收藏成功");
		favourites.resume();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listed.equals(Views.texts(grid, R.id.tv_name));
			}
		}, 10000);
		assertEquals(listed, Views.texts(grid, R.id.tv_name));

		favourites.pause();
		tapTheStar(deal, "已取消收藏");
		favourites.resume();
		Device.waitFor(empty, 10000);
		assertTrue(empty.call());
	}

	@Test
	public void aFavouriteNoticeGoesWithTheScreenLeft() throws Exception {
		JsonNode deal = Seed.deals().get(1);
		// the star, then back before the answer comes: no bubble over what is shown next
		ActivityController<CommodityDetailsActivity> details = loaded(deal);
		details.get().findViewById(R.id.img_shoucang).performClick();
		// The dialog shown right after the star tap, before the server answers. Destroying the
		// screen must close it.
		final Dialog wait = ShadowDialog.getLatestDialog();
		details.get().findViewById(R.id.showLeft).performClick();
		details.pause().stop().destroy();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !wait.isShowing();
			}
		}, 10000);
		// Every dialog shown so far must be closed, not only the wait dialog.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}

		// the star again, which cancels; back within the second the notice shows
		details = loaded(deal);
		details.get().findViewById(R.id.img_shoucang).performClick();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已取消收藏") != null;
			}
		}, 10000);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		details.get().findViewById(R.id.showLeft).performClick();
		details.pause().stop().destroy();
		// The notice must close within the destroy itself, with no looper time given.
		assertFalse(notice.isShowing());
	}

	/** The deal's screen, once it shows the deal. */
	private static ActivityController<CommodityDetailsActivity> loaded(JsonNode deal) throws Exception {
		final ActivityController<CommodityDetailsActivity> details = open(deal);
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty name means the server's answer has been bound to the screen.
				return ((TextView) details.get().findViewById(R.id.tv_name)).length() > 0;
			}
		}, 10000);
		return details;
	}

	/** Opens the deal, taps its star, waits for the dialog that says {@code said} and goes back. */
	private static void tapTheStar(JsonNode deal, final String said) throws Exception {
		final ActivityController<CommodityDetailsActivity> details = open(deal);
		final View screen = details.get().getWindow().getDecorView();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.tv_name)).length() > 0;
			}
		}, 10000);
		screen.findViewById(R.id.img_shoucang).performClick();
		Device.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && Views.find(d.getWindow().getDecorView(), said) != null;
			}
		}, 10000);
		assertTrue(Views.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), said) != null);
		// The dialog is dismissed before going back. The back button must then finish the
		// activity.
		ShadowDialog.getLatestDialog().dismiss();
		screen.findViewById(R.id.showLeft).performClick();
		assertTrue(details.get().isFinishing());
		details.pause().stop().destroy();
	}

	private static ActivityController<CommodityDetailsActivity> open(JsonNode deal) {
		// The id goes as a long and the deal's name as the title extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class)
				.putExtra("id", deal.get("id").asLong()).putExtra("title", deal.get("name").asText());
		return Robolectric.buildActivity(CommodityDetailsActivity.class, intent).setup();
	}

	/** The seed's districts where the deal is sold, in the seed's order. */
	private static List<JsonNode> districts(JsonNode deal) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		// Districts come in the seed's order, keeping only those where the deal has at least one
		// store.
		for (JsonNode district : Seed.ROOT.get("districts")) {
			if (!stores(deal, district).isEmpty()) {
				out.add(district);
			}
		}
		return out;
	}

	private static List<JsonNode> stores(JsonNode deal, JsonNode district) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		// Stores come in the deal's storeIds order, kept when their districtId is this district's
		// id.
		for (JsonNode id : deal.get("storeIds")) {
			JsonNode store = Seed.get("stores", id.asLong());
			if (store.get("districtId").asLong() == district.get("id").asLong()) {
				out.add(store);
			}
		}
		return out;
	}

	/** The titles of the tab strip's tabs. */
	private static List<String> tabs(ViewGroup strip) {
		List<String> out = new ArrayList<String>();
		// The strip's first child holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			out.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The store list of the district page the pager is on (it scrolls there as it draws). */
	private static ViewGroup page(View screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.goods_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals currentItem times the pager
			// width. It is null if no child sits there yet.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ViewGroup) pager.getChildAt(i).findViewById(R.id.shop_list);
			}
		}
		return null;
	}
}
