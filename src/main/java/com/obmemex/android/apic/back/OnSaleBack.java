/*
 * Sale item as it appears in lists, deserialized by Jackson and extended by NearOnSaleBack, which
 * adds a distance. Prices are kept as strings, so they are shown exactly as sent and need parsing
 * before any arithmetic.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 特价商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnSaleBack {

	private long id;

	private String shortName;

	/**
	 * salePrice and originalPrice are not compared here; a value such as 9.90 stays exactly 9.90,
	 * with no floating-point rounding.
	 */
	private String salePrice;

	private String originalPrice;

	private String unit;

	private String image;

	private String photo;

	private String buyGiftInfo;

	/**
	 * favorite is a primitive int, so a missing key reads as 0.
	 */
	private int favorite;

	/**
	 * hitCount is a boxed Integer, unlike favorite, so null marks an absent count and keeps it
	 * apart from a real count of 0.
	 */
	private Integer hitCount;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getBuyGiftInfo() {
		return buyGiftInfo;
	}

	public void setBuyGiftInfo(String buyGiftInfo) {
		this.buyGiftInfo = buyGiftInfo;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public Integer getHitCount() {
		return hitCount;
	}

	public void setHitCount(Integer hitCount) {
		this.hitCount = hitCount;
	}
}
