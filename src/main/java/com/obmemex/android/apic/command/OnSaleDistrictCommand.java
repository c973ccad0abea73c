/*
 * Request for one district's stores of a sale item: the item id, the districtId and the caller's
 * position.
 */
package com.obmemex.android.apic.command;

/**
 * 特价商品某区域的门店
 */
public class OnSaleDistrictCommand extends BaseDeviceCodeCommand {

	private long id;

	/**
	 * districtId is an int while id is a long, so the two cannot be swapped without a cast.
	 */
	private int districtId;

	private double lon;

	private double lat;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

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
