/*
 * Home-page value item bound from JSON, with showName, salePrice and unit as strings plus a
 * bannerImage.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 超值惊喜商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeOnSaleBack {

	private long id;

	private String showName;

	/**
	 * The price stays a string exactly as sent; unlike OnSaleBack there is no originalPrice, so
	 * this type alone cannot show a discount.
	 */
	private String salePrice;

	private String unit;

	private String bannerImage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
}
