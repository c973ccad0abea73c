/*
 * Page command base that adds a device code, kept protected so subclasses can read the field
 * directly.
 */
package com.obmemex.android.apic.command;

public class BaseDeviceCodeCommand extends BasePageCommand {
	protected String deviceCode;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
}
