/*
 * Shows messages through one shared static Toast. It is created on the first call with that call's
 * context and duration; later calls only replace its text and show it again.
 */
package com.quavivex.hmc.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static Toast tost;
	public static void show(Context context, String info){
		if (tost == null) {
			tost=Toast.makeText(context, info, Toast.LENGTH_SHORT);
		}else {
			tost.setText(info);
		}
		tost.show();
	}
	public static void show(Context context, int info){
		if (tost == null) {
			tost=Toast.makeText(context, info, Toast.LENGTH_SHORT);
		}else {
			tost.setText(info);
		}
		tost.show();
	}
	/**
	 * LENGTH_LONG applies only if this call creates the Toast; otherwise the duration set when it
	 * was first made stays.
	 */
	public static void showToastLong(Context context,int id){
		if (null == tost) {
			tost = Toast.makeText(context, id, Toast.LENGTH_LONG);
		} else {
			tost.setText(id);
		}
		tost.show();
	}
	
}
