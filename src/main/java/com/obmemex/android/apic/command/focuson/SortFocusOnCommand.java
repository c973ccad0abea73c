/*
 * Request to reorder the followed items of one kind: type names the kind, and ids carries their
 * ids in the new order as a single string.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.DeviceCodeCommand;

/**
 * 关注项排序，ids 为排好序的 id 串
 */
public class SortFocusOnCommand extends DeviceCodeCommand {

	private String type;

	private String ids;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}
}
