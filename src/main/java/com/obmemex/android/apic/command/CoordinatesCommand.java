/*
 * Adds lon and lat to the device code; HomeCommand and OnSaleDetailCommand extend it, so they send
 * the position as well.
 */
package com.obmemex.android.apic.command;

/**
 * 上报坐标
 */
public class CoordinatesCommand extends DeviceCodeCommand {

	private double lon;

	private double lat;

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
