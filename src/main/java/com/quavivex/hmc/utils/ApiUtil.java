/*
 * Keeps one static CApi client; init builds it from the serviceUrl resource and a token, with
 * NetWorkUtil's network test as its pre-check.
 */
package com.quavivex.hmc.utils;

import android.content.Context;

import com.obmemex.android.apic.CApi;
import com.obmemex.android.apilib.IPreCheck;
import com.quavivex.hmc.R;

/**
 * 全局的接口客户端，应用启动时创建。
 */
public class ApiUtil {
	
	/**
	 * Null until init runs; a later init replaces it.
	 */
	public static CApi c;
	
	/**
	 * 请求发出前先检查网络，无网络时回调收到 PRE_ERROR。
	 */
	public static void init(String token, final Context context) {
		c = new CApi(context.getString(R.string.serviceUrl), new IPreCheck() {
			@Override
			public boolean check() {
				return NetWorkUtil.isNetworkAvailable(context);
			}
		}, token);
	}
}
