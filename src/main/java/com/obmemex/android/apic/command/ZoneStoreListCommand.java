/*
 * Paged request for one business zone's store list; id selects the zone.
 */
package com.obmemex.android.apic.command;

/**
 * 商圈商家列表
 */
public class ZoneStoreListCommand extends BasePageCommand {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
