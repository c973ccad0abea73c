package com.quavivex.hmc.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size helpers for the top bar.
 */
public class ScreenUtility {
	/** Screen width, in dp, that the layouts' fixed heights were drawn for. */
	private static final int BASE_WIDTH_DP = 320;

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * Scales a fixed layout height by the screen's width against the 320 dp base, so the bar
	 * keeps its proportions; a missing view or a wrap/match height stays as it is.
	 */
	public static void viewScreenRevise(View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null || params.height <= 0) {
			return;
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		params.height = (int) (params.height * dm.widthPixels / (BASE_WIDTH_DP * dm.density) + 0.5f);
		view.setLayoutParams(params);
	}
}
