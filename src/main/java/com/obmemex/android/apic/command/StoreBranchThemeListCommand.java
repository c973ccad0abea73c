/*
 * Paged request for the themes of one store branch, chosen by id.
 */
package com.obmemex.android.apic.command;

/**
 * 门店的主题活动列表
 */
public class StoreBranchThemeListCommand extends BasePageCommand {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
