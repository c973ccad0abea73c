/*
 * Adds the item id and a hit flag to the coordinates request; hit is 0 when it is not set.
 */
package com.obmemex.android.apic.command;

/**
 * 特价详情，hit 为 1 时计一次浏览
 */
public class OnSaleDetailCommand extends CoordinatesCommand {

	private long id;

	private int hit;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}
}
