/*
 * Result that NetHandler hands to a callback: requestId copies the request's id so a receiver can
 * match it, NetHandler sets status on every result it returns, and back holds the parsed body.
 */
package com.obmemex.android.apilib;

/**
 * 一次请求的结果：请求 id、状态和解析后的返回对象（出错或无内容时为 null）。
 */
public class ApiBack<T> {
	
	private long requestId;
	
	private ApiBackStatus status;
	
	private T back;

	public long getRequestId() {
		return requestId;
	}

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public ApiBackStatus getStatus() {
		return status;
	}

	public void setStatus(ApiBackStatus status) {
		this.status = status;
	}

	public T getBack() {
		return back;
	}

	public void setBack(T back) {
		this.back = back;
	}
}
