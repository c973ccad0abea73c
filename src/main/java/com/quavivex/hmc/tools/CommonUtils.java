package com.quavivex.hmc.tools;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small UI helpers shared by the screens.
 */
public class CommonUtils {
	/** Clicks closer together than this count as one. */
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	private static long lastClickTime = -DOUBLE_CLICK_INTERVAL;

	/**
	 * True when called again within 500 ms of the last click that was let through, so a quick
	 * second tap is ignored.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		if (time - lastClickTime < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** Focuses the field and shows the soft keyboard for it. */
	public static void OpenInput(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Hides the soft keyboard shown for the field. */
	public static void closeInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** Strikes through the text, as for an old price. */
	public static void setTextSty(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
