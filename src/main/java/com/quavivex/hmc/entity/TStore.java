/*
 * Holds one store's details as write-only fields: each setter stores its argument unchanged, and
 * no getter is declared. Most values, price, distance and the times among them, are kept as
 * strings. Only the coordinates are doubles, and the audit, completion and delivery-type fields
 * are longs.
 */
package com.quavivex.hmc.entity;

/**
 * 商店: a store selling a product.
 */
public class TStore {
	/**
	 * A boxed Long, so it stays null until set.
	 */
	private Long id;
	private String name;
	private String storeName;
	private String title;
	private String distance;
	/**
	 * A string here, unlike the double price of BProduct; nothing in this class parses it.
	 */
	private String price;
	private String storeIcon;
	private String storeId;
	private String phoneNo;
	private String format1;
	private String format2;
	/**
	 * Primitive, so it reads 0.0 when never set, the same as a real zero coordinate; latitude
	 * works the same way.
	 */
	private double longitude;
	private double latitude;
	private String storeAddress;
	/**
	 * Kept as text with endTime; no time parsing or range check happens here.
	 */
	private String beginTime;
	private String endTime;
	private String deliveryCondition;
	private String deliveryTime;
	/**
	 * These longs default to 0 when the value is never set.
	 */
	private long isAudit;
	private long isComplete;
	/**
	 * A string, while the other flag-like fields are longs.
	 */
	private String isBusinessHours;
	private long deliveryType;

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStoreIcon(String storeIcon) {
		this.storeIcon = storeIcon;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setFormat1(String format1) {
		this.format1 = format1;
	}

	public void setFormat2(String format2) {
		this.format2 = format2;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setDeliveryCondition(String deliveryCondition) {
		this.deliveryCondition = deliveryCondition;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setIsAudit(long isAudit) {
		this.isAudit = isAudit;
	}

	public void setIsComplete(long isComplete) {
		this.isComplete = isComplete;
	}

	public void setIsBusinessHours(String isBusinessHours) {
		this.isBusinessHours = isBusinessHours;
	}

	public void setDeliveryType(long deliveryType) {
		this.deliveryType = deliveryType;
	}
}
