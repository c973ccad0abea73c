/*
 * Adds a long id to the device code; this one shape serves several id-keyed actions.
 */
package com.obmemex.android.apic.command;

/**
 * 按 id 操作（收藏、取消收藏、消息已读或删除）
 */
public class FavoriteAddCommand extends DeviceCodeCommand {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
