/*
 * Request built only through the static instance factories, which copy requestId, path, response
 * type and command into fields that have no setters; tokenType is accepted but not stored.
 */
package com.obmemex.android.apilib;

import com.fasterxml.jackson.databind.JavaType;

/**
 * 一个待发送的请求：路径、返回类型（为 null 时不解析返回内容）和命令（可无）。
 * TokenType 只有 NO（不带 token），所以不必保存。
 */
public class ApiRequest<C> {
	
	private long requestId;
	
	private String path;
	
	private JavaType type;
	
	private C command;
	
	public static <C> ApiRequest<C> instance(long requestId, String path, TokenType tokenType, JavaType type, C command) {
		ApiRequest<C> request = new ApiRequest<C>();
		request.requestId = requestId;
		request.path = path;
		request.type = type;
		request.command = command;
		return request;
	}
	
	/** 没有命令的请求 */
	public static ApiRequest<Void> instance(long requestId, String path, TokenType tokenType, JavaType type) {
		// Passes a null command, which NetHandler.send turns into the body {}.
		return instance(requestId, path, tokenType, type, null);
	}

	public long getRequestId() {
		return requestId;
	}

	public String getPath() {
		return path;
	}

	public JavaType getType() {
		return type;
	}

	public C getCommand() {
		return command;
	}
}
