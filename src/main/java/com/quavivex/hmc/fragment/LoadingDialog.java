/*
 * Builds its whole view in code, with no layout resource: a rounded, vertical panel holding a
 * spinner and a white message line, inside a dialog whose own window background is transparent.
 */
package com.quavivex.hmc.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A "please wait" dialog: a spinner over the message. Back closes it; a touch outside does not.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the default dialog frame so only the rounded panel shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float density = context.getResources().getDisplayMetrics().density;
		// This is 16 dp in pixels. At density 2.0, pad is 32, which gives 64 px of padding at the
		// sides and 32 px at the top and bottom.
		int pad = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable bg = new GradientDrawable();
		// An alpha of 0xCC makes the black about 80% opaque.
		bg.setColor(Color.argb(0xCC, 0, 0, 0));
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);
		layout.addView(new ProgressBar(context));
		TextView message = new TextView(context);
		message.setText(msg);
		message.setTextColor(Color.WHITE);
		message.setTextSize(15);
		// Half of pad separates the text from the spinner.
		message.setPadding(0, pad / 2, 0, 0);
		layout.addView(message);
		setContentView(layout);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
