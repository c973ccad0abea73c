package com.quavivex.hmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own dialogs, made by {@link Builder}: a message that shows without buttons (callers
 * close it themselves), a one-button notice, the update prompt, the delete confirmation and the
 * favourite tips. Each button calls the listener it was given with the dialog and
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** The message alone, like a toast; a touch outside closes it. The title is not shown. */
		public MyDialog createDlalog_NoButton() {
			MyDialog dialog = new MyDialog(context);
			LinearLayout layout = panel(Color.argb(0xCC, 0, 0, 0));
			layout.addView(text(message, 16, Color.WHITE, false));
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		/** The given message with the positive button. */
		public MyDialog createOneButton_DiaLog(String message) {
			MyDialog dialog = new MyDialog(context);
			LinearLayout layout = panel(Color.WHITE);
			layout.addView(text(message, 16, Color.DKGRAY, false));
			layout.addView(buttons(dialog, false, null, "确定"));
			dialog.setContentView(layout);
			return dialog;
		}

		/** Asks whether to download the new version: 取消 (negative) and 确定 (positive). */
		public MyDialog createUpdateApp() {
			return twoButtons(title != null ? title : "版本更新",
					message != null ? message : "发现新版本，是否立即更新？", "取消", "确定");
		}

		/** Asks to confirm a deletion: 取消 (negative) and 确定 (positive). */
		public MyDialog createDel() {
			return twoButtons(title != null ? title : "提示",
					message != null ? message : "确定要删除吗？", "取消", "确定");
		}

		/**
		 * Tells that the item was added to the favourites, with the price difference and the
		 * activity's state and time left.
		 */
		public MyDialog createTips(String price, String stats, String time) {
			return twoButtons("收藏成功", "差价：￥" + price + "\n" + stats + (time == null ? "" : time),
					"关闭", "知道了");
		}

		private MyDialog twoButtons(String title, String message, String negative, String positive) {
			MyDialog dialog = new MyDialog(context);
			LinearLayout layout = panel(Color.WHITE);
			layout.addView(text(title, 18, Color.BLACK, true));
			layout.addView(text(message, 16, Color.DKGRAY, false));
			layout.addView(buttons(dialog, true, negative, positive));
			dialog.setContentView(layout);
			return dialog;
		}

		private LinearLayout panel(int color) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setMinimumWidth(dp(260));
			int pad = dp(16);
			layout.setPadding(pad, pad, pad, pad);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(color);
			bg.setCornerRadius(dp(8));
			layout.setBackgroundDrawable(bg);
			return layout;
		}

		private TextView text(String s, int sp, int color, boolean bold) {
			TextView tv = new TextView(context);
			tv.setText(s);
			tv.setTextSize(sp);
			tv.setTextColor(color);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, dp(4), 0, dp(4));
			if (bold) {
				tv.setTypeface(Typeface.DEFAULT_BOLD);
			}
			return tv;
		}

		/** The button row; an empty label gets the default word. */
		private LinearLayout buttons(final Dialog dialog, boolean withNegative, String negative, String positive) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, dp(12), 0, 0);
			if (withNegative) {
				row.addView(button(dialog, label(negativeButtonText, negative), negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE, Color.LTGRAY, Color.BLACK));
			}
			row.addView(button(dialog, label(positiveButtonText, positive), positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE, Color.rgb(0xE8, 0x4C, 0x3D), Color.WHITE));
			return row;
		}

		private Button button(final Dialog dialog, String label, final DialogInterface.OnClickListener listener,
				final int which, int color, int textColor) {
			Button button = new Button(context);
			button.setText(label);
			button.setTextColor(textColor);
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(color);
			bg.setCornerRadius(dp(4));
			button.setBackgroundDrawable(bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(dp(6), 0, dp(6), 0);
			button.setLayoutParams(params);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return button;
		}

		private static String label(String given, String fallback) {
			return given == null || given.length() == 0 ? fallback : given;
		}

		private int dp(int dp) {
			return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}
}
