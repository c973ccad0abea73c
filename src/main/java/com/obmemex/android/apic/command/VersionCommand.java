/*
 * Request bean that carries only an int device type, which reads 0 until set.
 */
package com.obmemex.android.apic.command;

public class VersionCommand {
	
	private int deviceType;

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	
}
