package com.obmemex.android.apilib;

import android.os.Handler;

/**
 * 请求结果的接收者。
 */
public interface IApiResponseBack<T> {
	
	/** 回调所用的 Handler；为 null 时在主线程回调 */
	public Handler getHandler();
	
	public long getRequestId();
	
	public void callback(ApiBack<T> back);
}
