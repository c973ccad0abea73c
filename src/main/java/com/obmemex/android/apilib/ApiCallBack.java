/*
 * Base for response receivers: each instance takes its request id from a shared AtomicLong when it
 * is built, so ids start at 1 and stay distinct across threads.
 */
package com.obmemex.android.apilib;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 每个回调对象创建时得到一个唯一的请求 id。
 */
public abstract class ApiCallBack<T> implements IApiResponseBack<T> {
	
	private static final AtomicLong ids = new AtomicLong();
	
	private final long requestId = ids.incrementAndGet();
	
	public abstract Handler getHandler();
	
	public abstract void callback(ApiBack<T> back);
	
	public long getRequestId() {
		return requestId;
	}
}
