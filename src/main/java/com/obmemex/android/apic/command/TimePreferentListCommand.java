/*
 * Paged request for limited-time sales near a point; lon and lat stay 0.0 when unset.
 */
package com.obmemex.android.apic.command;

/**
 * 限时特价列表
 */
public class TimePreferentListCommand extends BasePageCommand {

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
