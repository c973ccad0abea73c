/*
 * Shows four check boxes, each tied to one boolean in the private "client_preferences" store.
 * onCreate opens the store first, then bind gives each box its saved value, or its default, and
 * writes every later change straight back. Notification, sound and vibrate default to on, toast to
 * off. The back image only finishes the screen.
 */
package com.quavivex.hmc.client;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavivex.hmc.R;

/**
 * 推送设置: the four switches Notifier reads from "client_preferences", with its defaults.
 */
public class NotificationSettingsActivity extends Activity {

	private SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_settings);
		// Must be set before any bind call, since bind and its listeners read it.
		sharedPrefs = getSharedPreferences("client_preferences", MODE_PRIVATE);
		bind(R.id.cb_notification, "SETTINGS_NOTIFICATION_ENABLED", true);
		bind(R.id.cb_sound, "SETTINGS_SOUND_ENABLED", true);
		bind(R.id.cb_vibrate, "SETTINGS_VIBRATE_ENABLED", true);
		bind(R.id.cb_toast, "SETTINGS_TOAST_ENABLED", false);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bind(int id, final String key, boolean defValue) {
		CheckBox box = (CheckBox) findViewById(id);
		// The box is set before the listener is attached, so loading the stored value does not
		// write it back.
		box.setChecked(sharedPrefs.getBoolean(key, defValue));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean(key, isChecked);
				editor.commit();
			}
		});
	}
}
