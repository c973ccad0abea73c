/*
 * Launches MainActivity with the shadow classes listed in Config, all taken from Device, and
 * checks the tab layout, tab switching and the back-key dialog. Before each test, launch starts
 * the stub server, boots Device and builds the activity. The controller is kept so that a test can
 * drive lifecycle steps on the same instance.
 */
package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.quavivex.hmc.R;
import com.quavivex.hmc.activty.search.Activity_Wandian;
import com.quavivex.hmc.activty.search.SearchListDoubleActivity;
import com.quavivex.hmc.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The Config shadows take the place of Robolectric's defaults for the listed classes, in this test
 * class only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class, Device.RealActivityGroup.class,
		Device.RealTabActivity.class, Device.TabActivities.class})
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void launch() {
		StubServer.start();
		Device.boot();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	@Test
	public void opensOnTheHomeTabWithFourTabs() {
		// Expects four tabs, with the home screen current and its window's decor view placed
		// directly in the tab content view.
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		Activity_Wandian home = (Activity_Wandian) main.getCurrentActivity();
		assertTrue(home.getWindow().getDecorView().getParent() == main.getTabHost().getTabContentView());
	}

	@Test
	public void bottomBarTapSwitchesTabAndIsKeptOnResume() {
		((LinearLayout) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
		assertTrue(main.getCurrentActivity() instanceof SearchListDoubleActivity);
		assertEquals("2", main.getSharedPreferences("softinfo", Context.MODE_PRIVATE).getString("current", ""));

		// After a full stop, restart and resume, the saved tab is still current and the tab count
		// is still four.
		controller.pause().stop().restart().start().resume();
		assertEquals("2", main.getTabHost().getCurrentTabTag());
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
	}

	@Test
	public void backOpensTheExitDialogWhoseOtherButtonCloses() {
		// A back key-down opens the exit dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button closes the dialog and leaves the activity running.
		dialog.getWindow().findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}
}
