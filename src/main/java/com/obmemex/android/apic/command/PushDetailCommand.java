/*
 * Standalone request bean with a device code and a pid string; it extends no other command class.
 */
package com.obmemex.android.apic.command;

public class PushDetailCommand {
	
	private String deviceCode;
	
	private String pid;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
	
}
