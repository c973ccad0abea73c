/*
 * Drives the personal tab under Robolectric against a local stub server. Before each test, boot
 * starts the server and device setup. Each test then opens PersonActivity, taps one of its rows
 * and checks the screen or dialog that follows. Helpers wait for dialogs by their text, read list
 * rows through the adapter, and ask the server through the app's own API client whether a message
 * is marked read. Tests that change the server's answer or its offered version put it back in a
 * finally block, so later tests see the seed's data again.
 */
package com.quavivex.hmc.activty.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obmemex.android.apic.back.MessageBack;
import com.obmemex.android.apic.back.common.ListBack;
import com.obmemex.android.apilib.ApiBack;
import com.obmemex.android.apilib.ApiCallBack;
import com.quavivex.hmc.R;
import com.quavivex.hmc.client.MessageCenterActivty;
import com.quavivex.hmc.host.Device;
import com.quavivex.hmc.host.Views;
import com.quavivex.hmc.utils.ApiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The personal tab (我的) and the screens it opens: cache, update check, message centre, feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

	/** A phone of its own: the server keeps read and deleted messages per device. */
	private static final String DEVICE = "860000000000151";
	/**
	 * Set in boot, so every test and helper uses the same application instance that Robolectric
	 * made for the test.
	 */
	private Application app;
	/**
	 * Stays null until openPerson runs, so open() and the tests that read rows must call
	 * openPerson first.
	 */
	private PersonActivity person;

	@Before
	public void boot() {
		// Runs before each test, so the server is up before the activity's first request goes out
		// in setup().
		StubServer.start();
		Device.boot();
		app = RuntimeEnvironment.getApplication();
	}

	private void openPerson() {
		// setup() takes the activity through create, start and resume, so any work the tab does on
		// resume, such as measuring the cache, has run when this returns.
		person = Robolectric.buildActivity(PersonActivity.class, new Intent(app, PersonActivity.class)).setup().get();
	}

	@Test
	public void cacheSizeShowsInMegabytesAndClearingEmptiesIt() throws Exception {
		File cache = StorageUtils.getCacheDirectory(app);
		new File(cache, "images").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache, "images/poster"));
		// 1536 × 1024 = 1,572,864 bytes, which is exactly 1.5 × 1024 × 1024, so the tab shows it
		// as 1.50M with two decimals.
		out.write(new byte[1536 * 1024]);
		out.close();
		openPerson();
		TextView size = (TextView) person.findViewById(R.id.tv_clear);
		assertEquals("1.50M", size.getText().toString());

		person.findViewById(R.id.rl_clear).performClick();
		// The success dialog quotes the size it removed, so it must show the same 1.50M the row
		// showed before the tap.
		assertNotNull(showing("成功清除缓存1.50M"));
		// The row's text is cleared some time after the dialog shows, so the test waits for it
		// instead of checking it straight away.
		Device.waitFor(() -> size.getText().length() == 0, 2000);
		assertEquals("", size.getText().toString());
		// Passes if the directory was removed outright or left empty.
		assertTrue(!cache.exists() || cache.list().length == 0);
	}

	@Test
	public void updateCheckSaysUpToDateOrOffersTheNewerVersionAgainAfterACancel() throws Exception {
		// The server is first told to offer exactly the installed versionCode, which must be
		// answered as up to date.
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		JsonNode seed = new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("version");
		openPerson();
		try {
			StubServer.start().offerVersion(version, seed.get("versionName").asText());
			person.findViewById(R.id.rl_checkUpdate).performClick();
			waitForDialog("当前是最新版本");
			find(showing("当前是最新版本"), "确定").performClick();

			StubServer.start().offerVersion(version + 1, "9.9");
			// Runs the check twice to prove that a cancel leaves the button working. Each round
			// must end with the offer dismissed and no "请稍候..." wait dialog left showing.
			for (int check = 1; check <= 2; check++) {
				person.findViewById(R.id.rl_checkUpdate).performClick();
				Dialog offer = waitForDialog("发现新版本，是否立即更新？");
				assertNull("check " + check + " leaves the wait up", showing("请稍候..."));
				find(offer, "取消").performClick();
				assertFalse(offer.isShowing());
			}
		} finally {
			// Puts back the seed's versionCode and versionName, whatever happened above, so other
			// tests that read the seed's version see what the server offers.
			StubServer.start().offerVersion(seed.get("versionCode").asInt(), seed.get("versionName").asText());
		}
	}

	@Test
	public void anUpdateIsKeptInTheAppsOwnFilesAndHandedToTheInstaller() throws Exception {
		String url = new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("version").get("versionUrl").asText();
		openPerson();
		// Empties the queue of intents the setup started, so the next getNextStartedActivity can
		// only return the one the finished download starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		File apk = person.downLoadApkFile(url);
		// The download runs in the background, so this gives it up to 10 s before the intent is
		// taken.
		Device.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertNotNull("no installer", install);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file must sit directly in the app's files directory, not in external storage.
		assertEquals(app.getFilesDir(), apk.getParentFile());
		// The file's bytes, read as UTF-8, must be exactly the text the server sends for the URL's
		// path. This proves the whole body was written.
		assertEquals("stand-in package " + Uri.parse(url).getPath(), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void messageCentreListsOpensAsReadAndDeletesAfterConfirming() throws Exception {
		// what MainActivity saves at start
		app.getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("device", DEVICE)
				.putFloat("density", app.getResources().getDisplayMetrics().density).commit();
		// the server lists the seed's messages newest (last) first; the screen asks for 15
		List<JsonNode> expected = new ArrayList<JsonNode>();
		for (JsonNode m : new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("messages")) {
			// Inserting at index 0 reverses the seed's order. For seed messages A, B, C the screen
			// is expected to list C, B, A.
			expected.add(0, m);
		}
		openPerson();
		ActivityController<MessageCenterActivty> controller = open(R.id.rl_msg, MessageCenterActivty.class);
		final ListView list = (ListView) controller.get().findViewById(R.id.mListView);
		assertTitles(list, expected);
		// blue_cion marks an unread message; it is visible before the row is opened.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.blue_cion).getVisibility());

		final JsonNode first = expected.get(0);
		row(list, 0).findViewById(R.id.rl_headall).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageCenterDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.get("content").asText(), detail.getStringExtra("content"));
		// Marking as read is sent in the background, so the server is polled until the message
		// shows readStatus 1.
		Device.waitFor(() -> readOnServer(first.get("id").asLong()), 10000);
		assertTrue(readOnServer(first.get("id").asLong()));
		// back from the detail, the screen lists it again, read
		controller.pause().stop().restart().start().resume();
		Device.waitFor(() -> row(list, 0).findViewById(R.id.blue_cion).getVisibility() == View.GONE, 10000);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.blue_cion).getVisibility());

		row(list, 0).findViewById(R.id.iv_del).performClick();
		find(waitForDialog("确定要删除吗？"), "确定").performClick();
		waitForDialog("移出成功");
		// assertTitles takes only the first 15. With more than 15 seed messages, the 16th is
		// expected to move up into the list.
		expected.remove(0);
		assertTitles(list, expected);
	}

	@Test
	public void anEmptyMessageCentreListsTheMessagesThatCameSinceWhenBack() throws Exception {
		// a phone of its own, and a server that has sent it nothing yet
		app.getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("device", "860000000000152")
				.putFloat("density", app.getResources().getDisplayMetrics().density).commit();
		List<JsonNode> expected = new ArrayList<JsonNode>();
		for (JsonNode m : new ObjectMapper().readTree(new File("stubs/server/seed.json")).get("messages")) {
			expected.add(0, m);
		}
		// Every list request now gets an empty page, so the screen must show its rl_null view.
		StubServer.start().answer("/message/list", 200, "{\"list\":[],\"total\":0}");
		try {
			openPerson();
			ActivityController<MessageCenterActivty> controller = open(R.id.rl_msg, MessageCenterActivty.class);
			View empty = controller.get().findViewById(R.id.rl_null);
			Device.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000);
			assertEquals(View.VISIBLE, empty.getVisibility());

			// Drops the canned empty answer, so the reload caused by the lifecycle cycle below
			// gets the seed's messages.
			StubServer.start().answer("/message/list", 0, null);
			controller.pause().stop().restart().start().resume();
			ListView list = (ListView) controller.get().findViewById(R.id.mListView);
			assertTitles(list, expected);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, empty.getVisibility());
		} finally {
			// Clears the canned answer even if an assertion failed, so later tests get the seed's
			// list.
			StubServer.start().answer("/message/list", 0, null);
		}
	}

	@Test
	public void feedbackOfThreeCharactersReachesTheServerAndShorterIsRefused() throws Exception {
		openPerson();
		Activity advise = open(R.id.rl_advis, AdviseActivity.class).get();
		EditText text = (EditText) advise.findViewById(R.id.re_editext);

		text.setText("好用");
		advise.findViewById(R.id.recoment_id).performClick();
		assertEquals("请至少输入3个字", ShadowToast.getTextOfLatestToast());
		// The condition is never true, so this simply waits the full 500 ms. Any request that had
		// been sent would have shown its dialog by then.
		Device.waitFor(() -> false, 500); // time for an answer, were anything sent
		assertNull(showing("反馈成功"));

		text.setText("很好用");
		advise.findViewById(R.id.recoment_id).performClick();
		waitForDialog("反馈成功");
		// The screen closes itself after the success dialog, so the test waits for it to finish.
		Device.waitFor(() -> advise.isFinishing(), 3000);
		assertTrue(advise.isFinishing());
	}

	/** Taps a row of the personal tab and opens the screen it starts, with the intent it gives. */
	private <T extends Activity> ActivityController<T> open(int row, Class<T> screen) {
		// Drains earlier intents, so the one read after the click belongs to this tap.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		person.findViewById(row).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Builds the new screen with the very intent the tab started, so it gets the same extras
		// as on a device.
		return Robolectric.buildActivity(screen, started).setup();
	}

	private static void assertTitles(final ListView list, List<JsonNode> messages) throws Exception {
		final List<String> titles = new ArrayList<String>();
		// The screen asks for 15 rows. With 20 messages only the first 15 titles are expected;
		// with 3, all 3.
		for (JsonNode m : messages.subList(0, Math.min(15, messages.size()))) {
			titles.add(m.get("title").asText());
		}
		// Rows arrive from the server later, so this polls until the titles match and then asserts
		// once more, so that a timeout fails with a clear message.
		Device.waitFor(() -> titles.equals(titles(list)), 10000);
		assertEquals(titles, titles(list));
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// The adapter count includes header and footer rows, so only the message rows are counted.
		for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.tv_title)).getText().toString());
		}
		return titles;
	}

	/** The i-th message's row as the list's adapter draws it. */
	private static View row(ListView list, int i) {
		ListAdapter adapter = list.getAdapter();
		// Passing null as the convertView makes the adapter inflate a fresh row rather than reuse
		// one. The header count shifts the index past any header rows.
		return adapter.getView(list.getHeaderViewsCount() + i, null, list);
	}

	/** Whether the server lists the message as read for the phone, asked through the app's API client. */
	private static boolean readOnServer(final long id) throws Exception {
		// A one-element array lets the callback write a result the waiting code can read. null
		// means no answer has come yet.
		final Boolean[] read = { null };
		ApiUtil.c.more.listMessage(DEVICE, 0, 0, new ApiCallBack<ListBack<MessageBack>>() {
			public Handler getHandler() {
				return null;
			}

			public void callback(ApiBack<ListBack<MessageBack>> back) {
				// Starts from false once an answer arrives, so a list without the message reads as
				// not read rather than as no answer.
				read[0] = false;
				for (MessageBack m : back.getBack().getList()) {
					// The |= keeps true once any row with this id has readStatus 1, whatever rows
					// follow.
					read[0] |= m.getId() == id && m.getReadStatus() == 1;
				}
			}
		});
		Device.waitFor(() -> read[0] != null, 10000);
		// TRUE.equals also gives false when no answer came within the wait and read[0] is still
		// null.
		return Boolean.TRUE.equals(read[0]);
	}

	private static Dialog waitForDialog(final String text) throws Exception {
		Device.waitFor(() -> showing(text) != null, 10000);
		assertNotNull("shows: " + text, showing(text));
		// Looks the dialog up again so the caller gets the one showing now.
		return showing(text);
	}

	/** The showing dialog with the text, or null. */
	private static Dialog showing(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The shadow's list keeps every dialog ever shown, so dismissed ones are skipped by
			// isShowing.
			if (d.isShowing() && find(d, text) != null) {
				return d;
			}
		}
		return null;
	}

	private static View find(Dialog dialog, String text) {
		// Searches the dialog's whole window from its decor view, so title, message and buttons
		// all count.
		return Views.find(dialog.getWindow().getDecorView(), text);
	}
}
