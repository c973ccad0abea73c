package com.quavivex.hmc.utils;

import android.app.Activity;
import android.content.Intent;

import com.quavivex.hmc.R;

/**
 * Opens and leaves screens with the app's sideways transition: a new screen slides in from the
 * right, a closed one slides out to the right.
 */
public class IntentUtil {

	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
		activity.overridePendingTransition(R.anim.translate_right_in, 0);
	}

	/** Finishes the activity, as its back button or a rightward fling asks. */
	public static void exitMianActivity(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.translate_right_out);
	}
}
