/*
 * Nearby theme request that adds a position, a search radius in meters and an optional store id to
 * BaseDeviceCodeCommand.
 */
package com.obmemex.android.apic.command;

/**
 * 附近主题活动
 */
public class NearbyThemeCommand extends BaseDeviceCodeCommand {

	private double lon;

	private double lat;

	/**
	 * An int count of meters, for example 3000 for three kilometres; it is 0 when left unset.
	 */
	private int distanceMeter;

	private long storeId;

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

	public int getDistanceMeter() {
		return distanceMeter;
	}

	public void setDistanceMeter(int distanceMeter) {
		this.distanceMeter = distanceMeter;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
}
