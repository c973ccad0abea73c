/*
 * Same shape as FavoriteAddCommand, but id is an int, so ids above 2147483647 cannot be sent.
 */
package com.obmemex.android.apic.command;

/**
 * 取消收藏品牌
 */
public class FavoriteBrandCancelCommand extends DeviceCodeCommand {

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
