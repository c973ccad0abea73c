/*
 * Builds and posts a status-bar notification for a pushed message, and shows a toast first if that
 * setting is on. The settings come from the "client_preferences" store: one switch decides whether
 * anything is shown, and others add sound, vibration or the toast. The uri picks the screen to
 * open: "t-" opens Activity_HaiBao with a pid, "m-" the message centre, "n-" MainActivity after
 * writing jump markers to "softinfo", and "f-" ProductlistActivity with a pid. A notification is
 * posted only when the intent field is set.
 */
package com.quavivex.hmc.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.Random;

public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	/**
	 * Seeded from the clock and used for both the PendingIntent request code and the notification
	 * id, so separate pushes usually get separate ids and do not replace one another or share a
	 * PendingIntent.
	 */
	private static final Random random = new Random(System.currentTimeMillis());

	private Context context;
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;
	private Handler handler = new Handler();
	private String device;
	private String name;
	private String url;
	private Long typeId;
	private Long classId;
	/**
	 * Instance state kept between calls to notify; each branch below assigns it rather than a
	 * local variable.
	 */
	Intent intent = null;

	public Notifier(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 获取设备ID
		SharedPreferences sp = context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
		// Device id from the "softinfo" store; it is an empty string when nothing has been saved
		// yet.
		this.device = sp.getString("device", "");
	}

	public void notify(final String notificationId, final String apiKey, final String title, final String message,
			final String uri) {

		Log.d(LOGTAG, "notify()...");
		Log.d(LOGTAG, "notificationId=" + notificationId);
		Log.d(LOGTAG, "notificationApiKey=" + apiKey);
		Log.d(LOGTAG, "notificationTitle=" + title);
		Log.d(LOGTAG, "notificationMessage=" + message);
		Log.d(LOGTAG, "notificationUri=" + uri);

		// Defaults to true, so notifications are shown until the setting is explicitly turned off.
		if (isNotificationEnabled()) {
			if (isNotificationToastEnabled()) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}

			Notification notification = new Notification();
			notification.icon = getNotificationIcon();
			// Lights are always requested; sound and vibration are ORed in, so with both enabled
			// defaults is DEFAULT_LIGHTS|DEFAULT_SOUND|DEFAULT_VIBRATE.
			notification.defaults = Notification.DEFAULT_LIGHTS;
			if (isNotificationSoundEnabled()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			notification.tickerText = message;

			// The checks form one else-if chain, so the first marker found wins; a uri containing
			// both "t-" and "f-" takes the "t-" branch.
			if (uri.contains("t-")) {
				try {
					if (uri.contains("pid://")) {
						String[] id = uri.split("pid://");
						if (id.length > 1) {
							intent = new Intent(context, Activity_HaiBao.class);
							intent.putExtra("pid", id[1]);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					}
				} catch (Exception ex) {
					// a malformed pid is ignored
				}

			} else if (uri.contains("m-")) {
				intent = new Intent(context, MessageCenterActivty.class);

			} else if (uri.contains("n-")) {
				intent = new Intent(context, MainActivity.class);
				// 保存跳转标识
				SharedPreferences sp = context.getSharedPreferences("softinfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("current", "2");
				ed.putString("notifier", "3");
				ed.commit();

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else if (uri.contains("f-")) {
				try {
					if (uri.contains("pid://")) {
						String[] id = uri.split("pid://");
						if (id.length > 1) {
							System.out.println(id[1]);
							intent = new Intent(context, ProductlistActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							intent.putExtra("pid", id[1]);
							// setFlags replaces the flags added two lines above and sets NEW_TASK
							// again; the flags added after it are ORed on top.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					}
				} catch (Exception ex) {
					// a malformed pid is ignored
				}
			}
			if (intent != null) {
				// FLAG_UPDATE_CURRENT refreshes the extras, such as the pid, of any existing
				// PendingIntent with the same request code.
				PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// Attaches the title, the text and the tap target; it must run before notify, or
				// the notification has no content intent.
				notification.setLatestEventInfo(context, title, message, contentIntent);

				notificationManager.notify(random.nextInt(), notification);
			}
		} else {
			Log.w(LOGTAG, "Notificaitons disabled.");
		}
	}

	/**
	 * The icon resource id is read from preferences and is 0 when none was stored.
	 */
	private int getNotificationIcon() {
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}

	private boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_NOTIFICATION_ENABLED", true);
	}

	private boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
	}

	private boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
	}

	private boolean isNotificationToastEnabled() {
		// Unlike the other switches, the toast defaults to off.
		return sharedPrefs.getBoolean("SETTINGS_TOAST_ENABLED", false);
	}
}
