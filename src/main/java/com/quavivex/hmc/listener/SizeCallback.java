/*
 * Callback pair: a layout hook and a size-and-location report.
 */
package com.quavivex.hmc.listener;

public interface SizeCallback {
	
	public void onGlobalLayout();
	public void getViewSize(int heigh, int top, int bottom, int[] location);

}
