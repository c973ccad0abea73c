/*
 * Store row for a sale item within one district, read from JSON: name, distance text, phone and
 * coordinates.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 有售商品的门店
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnSaleDistrictStoreListBack {

	private String name;

	private String distance;

	private String phone;

	/**
	 * lat and lon are primitive doubles, so a missing coordinate reads as 0.0, which is a real
	 * point on the map, rather than null.
	 */
	private double lat;

	private double lon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
