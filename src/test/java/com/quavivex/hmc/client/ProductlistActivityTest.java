package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** A product list: the deals of a theme, a category, a store or a brand, with filters on the right. */
@RunWith(RobolectricTestRunner.class)
public class ProductlistActivityTest {

	@Before
	public void start() throws Exception {
		StubServer.start();
		Device.settle();
		// what MainActivity saves
		RuntimeEnvironment.getApplication().getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit()
				.putString("device", Device.DEVICE_ID).commit();
		Finger.freshTaps();
	}

	@Test
	public void aSecondListsFilterNarrowsItWithoutACrash() throws Exception {
		ActivityController<ProductlistActivity> first = open(theme(1));
		List<String> expected = deals(1, 0);
		assertEquals(expected, Device.shows(grid(first), R.id.tv_name, expected));
		Finger.panelFilled();
		first.pause().stop().destroy();

		ActivityController<ProductlistActivity> second = open(theme(5));
		expected = deals(5, 0);
		assertEquals(expected, Device.shows(grid(second), R.id.tv_name, expected));
		Finger.filter(second.get(), "品牌", Seed.get("brands", 5).get("name").asText());
		expected = deals(5, 5);
		assertEquals(expected, Device.shows(grid(second), R.id.tv_name, expected));
		// a list that finds nothing leaves its screen a second later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(second.get().isFinishing());
	}

	@Test
	public void aPushedThemeListsItsDeals() throws Exception {
		// as Notifier opens a "pid://3" push
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductlistActivity.class).putExtra("pid", "3")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<ProductlistActivity> screen = Robolectric.buildActivity(ProductlistActivity.class, intent).setup();
		// the list comes once the push's theme is known
		Device.waitFor(() -> grid(screen) != null, 10000);
		List<String> expected = deals(3, 0);
		assertEquals(expected, Device.shows(grid(screen), R.id.tv_name, expected));
		assertEquals(Seed.get("themes", 3).get("title").asText() + "(" + expected.size() + ")",
				((TextView) screen.get().findViewById(R.id.productlist_mdtext)).getText().toString());
	}

	/** As a store's banner or its web page opens a theme's list. */
	private static Intent theme(long id) {
		return new Intent(RuntimeEnvironment.getApplication(), ProductlistActivity.class).putExtra("typeId", id)
				.putExtra("type", "THEME").putExtra("title", Seed.get("themes", id).get("title").asText());
	}

	private static ActivityController<ProductlistActivity> open(Intent intent) {
		return Robolectric.buildActivity(ProductlistActivity.class, intent).setup();
	}

	/** The names of a theme's deals, of one brand when brand is not 0. */
	private static List<String> deals(long theme, long brand) {
		return Seed.names(Seed.deals(d -> d.get("themeId").asLong() == theme && (brand == 0 || d.get("brandId").asLong() == brand)));
	}

	private static GridView grid(ActivityController<ProductlistActivity> screen) {
		return (GridView) screen.get().findViewById(R.id.mid_gridview);
	}
}
