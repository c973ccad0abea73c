/*
 * Time-limited sale item bound from JSON and used as the element type of the TimePreferentBack
 * page list. It carries prices and unit as strings, a distance string, the remaining time and the
 * item's coordinates.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 限时特价，remainingSecond 为剩余秒数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeLimitOnSaleBack {

	private long id;

	private String shortName;

	private String salePrice;

	private String originalPrice;

	private String unit;

	private String image;

	private String distance;

	/**
	 * remainingSecond is a count taken when the response was read, and it does not decrease by
	 * itself. A countdown must subtract the elapsed time: 3600 read and 600 seconds passed leaves
	 * 3000.
	 */
	private long remainingSecond;

	/**
	 * Declared lon before lat here; a missing coordinate reads as 0.0.
	 */
	private double lon;

	private double lat;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getRemainingSecond() {
		return remainingSecond;
	}

	public void setRemainingSecond(long remainingSecond) {
		this.remainingSecond = remainingSecond;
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
