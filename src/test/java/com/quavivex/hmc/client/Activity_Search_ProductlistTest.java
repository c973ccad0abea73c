package com.quavivex.hmc.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavivex.hmc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-pane host: the filter button opens the right panel, Back closes it and stays. */
@RunWith(RobolectricTestRunner.class)
public class Activity_Search_ProductlistTest {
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
}
