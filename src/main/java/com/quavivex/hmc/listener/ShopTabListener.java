package com.quavivex.hmc.listener;

/**
 * Description 主页面界面切换监听器
 * 
 * @ClassName ShopTabListener
 */
public interface ShopTabListener {
	public void shoptop(boolean isTop);
}
