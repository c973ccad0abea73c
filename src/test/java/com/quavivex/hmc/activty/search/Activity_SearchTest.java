/*
 * Opens the search screen with no extras, as the home page does, and checks two lists against the
 * seed. The tips list is recomputed here from hot keywords, brand names and deal names. The
 * history list is stored in the app's database and read back on return. comeBack simulates leaving
 * for the results screen and returning, which is how tips and history are tested across that round
 * trip. searched() reads the intent the last tap or key started.
 */
package com.quavivex.hmc.activty.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.Activity_Search_Productlist;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The search screen, as the home page opens it: tips while typing, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class Activity_SearchTest {

	/**
	 * Kept so comeBack can run the pause-to-resume cycle on the same screen instance.
	 */
	private ActivityController<Activity_Search> controller;
	private Activity_Search screen;
	private EditText field;

	@Before
	public void open() {
		StubServer.start();
		Device.settle();
		controller = Robolectric.buildActivity(Activity_Search.class).setup();
		screen = controller.get();
		field = (EditText) screen.findViewById(R.id.edit_search);
		// Empties the queue of started intents, so searched() sees only what this test starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void aTypedKeywordShowsItsTipsAndAgainAfterComingBack() throws Exception {
		ListView tips = (ListView) screen.findViewById(R.id.tishi_search);
		field.setText("李宁");
		List<String> expected = tips("李宁");
		assertEquals(expected, Device.shows(tips, R.id.tv_name, expected));
		assertTrue(tips.isShown());

		// Taps row 0 with a view the adapter makes for it, which must start a search for the first
		// expected tip.
		tips.performItemClick(tips.getAdapter().getView(0, null, tips), 0, 0);
		assertEquals(expected.get(0), searched());
		comeBack();
		field.setText("安踏");
		expected = tips("安踏");
		assertEquals(expected, Device.shows(tips, R.id.tv_name, expected));
		assertTrue(tips.isShown());
	}

	@Test
	public void aSearchIsKeptInTheHistoryARowSearchesAgainAndClearEmptiesIt() throws Exception {
		field.setText("跑鞋");
		// A down and an up of Enter together act as one press of the keyboard's search key.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Lets 500 ms of looper time pass, so the posted search starts the results screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("跑鞋", searched());
		comeBack();
		AdapterView<?> history = (AdapterView<?>) screen.findViewById(R.id.lishi_search);
		assertEquals(Arrays.asList("跑鞋"), Device.shows(history, R.id.tv_name, Arrays.asList("跑鞋")));

		history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
		assertEquals("跑鞋", searched());
		comeBack();
		// The clear only shows once the screen is back, so comeBack follows it before the list is
		// checked.
		screen.findViewById(R.id.search_clear).performClick();
		comeBack();
		assertEquals(0, history.getAdapter().getCount());
		// layout_2 holds the history and must be hidden once it is empty.
		assertFalse(screen.findViewById(R.id.layout_2).isShown());
	}

	@Test
	public void anUpdateFromAnOlderVersionKeepsTheHistory() throws Exception {
		// the database as version 3 of the app left it: both tables, one search in the history
		SQLiteDatabase old = SQLiteDatabase.openDatabase(screen.getDatabasePath("shoptreasure.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// The row is written straight into the history table, so the test does not depend on a
		// search having run.
		old.execSQL("insert into history(name) values(?)", new Object[] { "跑鞋" });
		// Setting version 3 makes the next open see an older database, so the app's upgrade path
		// runs on it.
		old.setVersion(3);
		old.close();
		// Destroys the first screen before building a new one, so the new one opens the database
		// afresh.
		controller.pause().stop().destroy();
		screen = Robolectric.buildActivity(Activity_Search.class).setup().get();
		AdapterView<?> history = (AdapterView<?>) screen.findViewById(R.id.lishi_search);
		assertEquals(Arrays.asList("跑鞋"), Device.shows(history, R.id.tv_name, Arrays.asList("跑鞋")));
	}

	/** The stand-in's tips: hot keywords, then brand and deal names, that hold the text; 15 at most. */
	private static List<String> tips(String text) {
		// A LinkedHashSet drops repeats and keeps first-seen order: hot keywords first, then
		// brands, then deals.
		Set<String> words = new LinkedHashSet<String>();
		for (Iterator<String> k = Seed.ROOT.get("keywords").fieldNames(); k.hasNext();) {
			words.add(k.next());
		}
		for (JsonNode b : Seed.ROOT.get("brands")) {
			words.add(b.get("name").asText());
		}
		words.addAll(Seed.names(Seed.deals(d -> true)));
		List<String> out = new ArrayList<String>();
		for (String w : words) {
			// Compares in lower case, so "Li" also finds "LI". It stops adding once 15 tips are
			// kept, so later matches are dropped.
			if (w.toLowerCase().contains(text.toLowerCase()) && out.size() < 15) {
				out.add(w);
			}
		}
		return out;
	}

	/** The keyword of the results screen the last tap or key opened. */
	private static String searched() {
		// Reads and removes the next started intent, so each call checks a fresh search.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Activity_Search_Productlist.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("keyword");
	}

	/** The user leaves the screen for the results and comes back. */
	private void comeBack() {
		controller.pause().stop().restart().start().resume();
		// Runs the work the resume posted, so tips and history are redrawn before the test reads
		// them.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
