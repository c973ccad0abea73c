/*
 * Root of the device-keyed requests; each subclass inherits deviceCode, which stays null until it
 * is set.
 */
package com.obmemex.android.apic.command;

/**
 * 只带设备码的请求
 */
public class DeviceCodeCommand {

	private String deviceCode;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
}
