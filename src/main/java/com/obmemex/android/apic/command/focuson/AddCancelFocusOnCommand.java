/*
 * Request to add or cancel a follow: type names the kind of item and id picks the item, with the
 * device code fields taken from DeviceCodeCommand.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.DeviceCodeCommand;

/**
 * 添加或取消关注
 */
public class AddCancelFocusOnCommand extends DeviceCodeCommand {

	private String type;

	private long id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
