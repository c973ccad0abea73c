package com.quavivex.hmc.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 推送客户端的入口: 保存通知图标, 启动推送服务, 打开推送设置.
 */
public class ServiceManager {

	private Context context;
	private SharedPreferences sharedPrefs;

	public ServiceManager(Context context) {
		this.context = context;
		// Notifier reads its icon and switches from the same preferences.
		sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
	}

	public void setNotificationIcon(int iconId) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("NOTIFICATION_ICON", iconId);
		editor.commit();
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	public static void viewNotificationSettings(Context context) {
		Intent intent = new Intent(context, NotificationSettingsActivity.class);
		// KApplication calls this with the application context, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
