/*
 * Runs the app's NotificationService against a local PushServer and checks what it posts. setUp
 * opens the server on the port named in the app's resources and saves the device id in
 * preferences. push builds the service on its first call and retries server.send until the device
 * is connected. Posted notifications are found by ticker text in the shadow NotificationManager,
 * and the Intent saved in each one's contentIntent shows which screen it opens.
 */
package com.quavivex.hmc.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.quavivex.hmc.R;
import com.quavivex.hmc.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.PushServer;

/** Messages from the push server reach the user as notifications that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private int port;
	private PushServer server;
	/**
	 * Null until the first push builds and starts the service, so tearDown only destroys one that
	 * exists; later pushes in the same test reuse it.
	 */
	private ServiceController<NotificationService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		port = Integer.parseInt(app.getString(R.string.push_port));
		server = new PushServer(port);
		// what MainActivity saves
		app.getSharedPreferences("softinfo", Context.MODE_PRIVATE).edit().putString("device", Device.DEVICE_ID).commit();
	}

	@After
	public void tearDown() throws Exception {
		if (service != null) {
			service.destroy();
		}
		server.close();
	}

	/**
	 * server.send returns false while no device with that id is connected, so it is retried inside
	 * Device.waitFor, which runs the main looper between tries, for up to 15 s; the assertion
	 * fails if the message never went out.
	 */
	private void push(final String id, final String message, final String uri) throws Exception {
		if (service == null) {
			service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		}
		final boolean[] sent = { false };
		Device.waitFor(() -> sent[0] = server.send(Device.DEVICE_ID, id, "apikey", "惠买场", message, uri), 15000);
		assertTrue("device connected", sent[0]);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Polls up to 5 s for a notification whose ticker text equals the message; if several match,
	 * the last one in the list is returned.
	 */
	private Notification posted(final String message) throws Exception {
		final Notification[] found = { null };
		Device.waitFor(() -> {
			for (Notification n : notifications()) {
				if (message.equals(String.valueOf(n.tickerText))) {
					found[0] = n;
				}
			}
			return found[0] != null;
		}, 5000);
		assertTrue("posted: " + message, found[0] != null);
		return found[0];
	}

	private static Intent opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void messagesOpenTheirScreens() throws Exception {
		push("1", "您有一条新消息", "m-");
		push("2", "新品上架", "f-pid://7");
		push("3", "限时优惠", "f-pid://8");

		assertEquals(MessageCenterActivty.class.getName(), opens(posted("您有一条新消息")).getComponent().getClassName());
		Intent list = opens(posted("新品上架"));
		assertEquals(ProductlistActivity.class.getName(), list.getComponent().getClassName());
		assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// each notification keeps its own pid
		assertEquals("7", list.getStringExtra("pid"));
		assertEquals("8", opens(posted("限时优惠")).getStringExtra("pid"));
	}

	@Test
	public void reconnectsWhenTheConnectionDrops() throws Exception {
		push("1", "您有一条新消息", "m-");
		// The server is reopened on the same port, so the second push only succeeds after the
		// service has seen the dropped connection and connected again.
		server.close();
		server = new PushServer(port);
		push("2", "新品上架", "f-pid://7");
		posted("新品上架");
	}

	@Test
	public void switchedOffInSettingsNothingIsPosted() throws Exception {
		NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
		CheckBox enabled = (CheckBox) settings.findViewById(R.id.cb_notification);
		assertTrue(enabled.isChecked());
		enabled.performClick();

		push("1", "您有一条新消息", "m-");
		final boolean[] handled = { false };
		// Waiting for the Notifier's log line that mentions disabled shows the message arrived, so
		// the zero count below is not just a message still on its way.
		Device.waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.makeLogTag(Notifier.class))) {
				handled[0] |= item.msg.contains("disabled");
			}
			return handled[0];
		}, 5000);
		assertTrue("message handled", handled[0]);
		assertEquals(0, notifications().size());
	}
}
