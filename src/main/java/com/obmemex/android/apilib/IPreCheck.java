/*
 * Gate that NetHandler.send consults on its pool thread before opening any connection.
 */
package com.obmemex.android.apilib;

/**
 * 发送请求前的检查（如网络是否可用）。不通过时请求不发出，回调收到 ApiBackStatus.PRE_ERROR。
 */
public interface IPreCheck {
	
	public boolean check();
}
