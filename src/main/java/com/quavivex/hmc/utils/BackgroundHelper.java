package com.quavivex.hmc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds button backgrounds from drawable resources.
 */
public class BackgroundHelper {
	private Context context;

	public BackgroundHelper(Context context) {
		this.context = context;
	}

	public Drawable setbg(int res) {
		return context.getResources().getDrawable(res);
	}

	/** The pressed drawable while the button is pressed, the normal one otherwise. */
	public Drawable setbg(int normal, int pressed) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, setbg(pressed));
		bg.addState(new int[] {}, setbg(normal));
		return bg;
	}
}
