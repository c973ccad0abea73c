package com.obmemex.android.apilib;

/**
 * httpCode 为 HTTP 状态码，200 表示成功。请求未得到 HTTP 状态时用负数或 0（见 PRE_ERROR 和 NetHandler）。
 * message 是给用户看的提示，不为 null。
 */
public class ApiBackStatus {
	
	/** 请求发出前出错（检查未通过或组装请求时异常） */
	public static final ApiBackStatus PRE_ERROR = new ApiBackStatus(-1, "请求未能发送，请检查网络");
	
	private final int httpCode;
	
	private final String message;
	
	public ApiBackStatus(int httpCode, String message) {
		this.httpCode = httpCode;
		this.message = message;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getMessage() {
		return message;
	}
}
