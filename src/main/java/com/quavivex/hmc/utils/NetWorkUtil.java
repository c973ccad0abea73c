/*
 * Reports whether the device has a connected network, using the ConnectivityManager system
 * service.
 */
package com.quavivex.hmc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
	
	/**
	 * 是否有已连接的网络。context 为 null（如 Fragment 已脱离 Activity 时的 getActivity()）时返回 false。
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, so false; a network that is still connecting
		// also gives false.
		return info != null && info.isConnected();
	}
}
