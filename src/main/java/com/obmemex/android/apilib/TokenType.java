package com.obmemex.android.apilib;

/**
 * 请求是否带 token。NO：不带 token。
 */
public enum TokenType {
	NO
}
