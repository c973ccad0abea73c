/*
 * Callback delivering a selection as a name string and an ID string.
 */
package com.quavivex.hmc.listener;

/**
 * @ClassName RightListener
 */
public interface RightListener {
	public void select(String shopName,String shopIDS);
	
}
