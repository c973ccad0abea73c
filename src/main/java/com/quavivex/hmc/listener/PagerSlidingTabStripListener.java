package com.quavivex.hmc.listener;

/**
 * @description 下标滑动事件监听
 * @ClassName PagerSlidingTabStripListener
 */
public interface PagerSlidingTabStripListener {
	
	public void setPagerSlidingTabStrip(int i);
}
