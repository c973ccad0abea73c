package com.quavivex.hmc.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obmemex.android.apilib.modle.NetHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host glue: what a device gives the app and Robolectric does not. Robolectric's own TabHost,
 * TabSpec, TabActivity and ActivityGroup shadows only record tabs, so the shadows below let the
 * framework's real TabHost run, and LocalActivityManager starts each tab activity for real (the
 * device's ActivityThread does that). Used with
 * {@code @Config(shadows = {Device.RealTabHost.class, Device.RealTabSpec.class,
 * Device.RealActivityGroup.class, Device.RealTabActivity.class, Device.TabActivities.class})}.
 */
public class Device {

	/** The device id the phone reports (IMEI). */
	public static final String DEVICE_ID = "860000000000017";

	/** Install-time grants and the phone's identity, then the looper's pending work. */
	public static void boot() {
		settle();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	/**
	 * The main looper outlives a test, and replies to an earlier test's requests may still be on
	 * their way to screens that are gone: waits until no request is in flight, then drops them.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		while (requestInFlight() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowPausedLooper.resetLoopers();
	}

	private static boolean requestInFlight() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(NetHandler.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main thread's work, its clock kept with real time, until {@code done} or a timeout. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * The text of view {@code id} in each row of a list, once they are {@code expected} or after
	 * 10 s.
	 */
	public static List<String> shows(final AdapterView<?> list, final int id, final List<String> expected) throws Exception {
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == expected.size() && expected.equals(texts(list, id));
			}
		}, 10000);
		return texts(list, id);
	}

	/** The text of view {@code id} in each row of a list. */
	public static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** Starts each tab's activity as the device would and keeps it by the tab's id. */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controller = Robolectric.buildActivity(cls, intent).create().start().resume();
				started.put(id, controller);
			}
			currentId = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : started.get(currentId).get();
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}
}
