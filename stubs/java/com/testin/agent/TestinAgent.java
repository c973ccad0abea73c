/*
 * Stand-in for the Testin crash-report agent (not the vendor's SDK): a plain stand-in that
 * records and sends nothing.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void onResume(Context context) {
	}

	public static void onStop(Context context) {
	}
}
