/*
 * Extends BaseDeviceCodeCommand with an int status filter, which stays 0 if it is never set.
 */
package com.obmemex.android.apic.command;

/**
 * 我的收藏列表
 */
public class FavoriteListCommand extends BaseDeviceCodeCommand {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
