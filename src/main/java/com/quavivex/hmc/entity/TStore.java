package com.quavivex.hmc.entity;

/**
 * 商店: a store selling a product.
 */
public class TStore {
	private Long id;
	private String name;
	private String storeName;
	private String title;
	private String distance;
	private String price;
	private String storeIcon;
	private String storeId;
	private String phoneNo;
	private String format1;
	private String format2;
	private double longitude;
	private double latitude;
	private String storeAddress;
	private String beginTime;
	private String endTime;
	private String deliveryCondition;
	private String deliveryTime;
	private long isAudit;
	private long isComplete;
	private String isBusinessHours;
	private long deliveryType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStoreIcon() {
		return storeIcon;
	}

	public void setStoreIcon(String storeIcon) {
		this.storeIcon = storeIcon;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getFormat1() {
		return format1;
	}

	public void setFormat1(String format1) {
		this.format1 = format1;
	}

	public String getFormat2() {
		return format2;
	}

	public void setFormat2(String format2) {
		this.format2 = format2;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDeliveryCondition() {
		return deliveryCondition;
	}

	public void setDeliveryCondition(String deliveryCondition) {
		this.deliveryCondition = deliveryCondition;
	}

	public String getDeliveryTime() {
		return deliveryTime;
	}

	public void setDeliveryTime(String deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public long getIsAudit() {
		return isAudit;
	}

	public void setIsAudit(long isAudit) {
		this.isAudit = isAudit;
	}

	public long getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(long isComplete) {
		this.isComplete = isComplete;
	}

	public String getIsBusinessHours() {
		return isBusinessHours;
	}

	public void setIsBusinessHours(String isBusinessHours) {
		this.isBusinessHours = isBusinessHours;
	}

	public long getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(long deliveryType) {
		this.deliveryType = deliveryType;
	}
}
