package com.quavivex.hmc.listener;

/**
 * Description 页面切换监听器
 * 
 * @ClassName TabListener
 */
public interface TabListener {
	public void isfocus(boolean isTop);

}
