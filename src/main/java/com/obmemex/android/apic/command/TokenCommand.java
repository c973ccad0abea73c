/*
 * Reports a push token for this device: the deviceCode from the parent plus deviceType and
 * deviceToken. deviceType is an int whose values are not defined here.
 */
package com.obmemex.android.apic.command;

/**
 * 上报推送 token
 */
public class TokenCommand extends DeviceCodeCommand {

	private int deviceType;

	private String deviceToken;

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
