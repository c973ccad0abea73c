/*
 * Request for the followed items of one kind: type picks the kind, and the device fields come from
 * BaseDeviceCodeCommand.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.BaseDeviceCodeCommand;

/**
 * 按类型取关注项
 */
public class FocusOnManageBaseCommand extends BaseDeviceCodeCommand {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
