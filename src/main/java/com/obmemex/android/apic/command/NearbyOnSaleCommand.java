/*
 * Request parameters for a nearby on-sale query: a category, a longitude and latitude pair,
 * distance options, a district and a store, on top of the inherited device code.
 */
package com.obmemex.android.apic.command;

public class NearbyOnSaleCommand extends BaseDeviceCodeCommand {
	private int categoryId;
	
	/**
	 * Longitude and latitude are plain doubles with no range check, and both read 0.0 until set.
	 */
	private double lon;
	private double lat;
	
	/**
	 * An int kept next to distanceMeter; nothing here limits its values or links the two fields.
	 */
	private int byDistance;
	private int distanceMeter;
	
	private int districtId;
	
	private long storeId;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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

	public int getByDistance() {
		return byDistance;
	}

	public void setByDistance(int byDistance) {
		this.byDistance = byDistance;
	}

	public int getDistanceMeter() {
		return distanceMeter;
	}

	public void setDistanceMeter(int distanceMeter) {
		this.distanceMeter = distanceMeter;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}
	
}
