package com.quavivex.hmc.slidingmenu.lib.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingFragmentActivityTest {

	/** A two-pane screen as the filter screens build it: content, left menu, right menu. */
	public static class Host extends SlidingFragmentActivity {
		TextView right;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new TextView(this));
			setBehindContentView(new TextView(this));
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setBehindOffset(60);
			right = new TextView(this);
			getSlidingMenu().setSecondaryMenu(right);
		}
	}

	@Test
	public void rightMenuShowsAndBackClosesItBeforeLeaving() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		assertFalse(host.right.isShown());

		host.showSecondaryMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSlidingMenu().isSecondaryMenuShowing());
		assertTrue(host.right.isShown());

		host.onBackPressed();
		assertFalse(host.getSlidingMenu().isMenuShowing());
		assertFalse(host.isFinishing());

		host.onBackPressed();
		assertTrue(host.isFinishing());
	}
}
