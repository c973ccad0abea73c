/*
 * Store banner read from JSON with its id, type, title and two image strings; unknown properties
 * are skipped, so extra server fields do not make the read fail.
 */
package com.obmemex.android.apic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 卖场头图，bannerType 决定点击后打开的页面
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DIYStoreBannerInfo {

	/**
	 * Primitive long, so a banner whose JSON lacks bannerId reads as 0.
	 */
	private long bannerId;

	private DIYStoreBannerType bannerType;

	private String title;

	private String bannerImg;

	private String posterImg;

	public long getBannerId() {
		return bannerId;
	}

	public void setBannerId(long bannerId) {
		this.bannerId = bannerId;
	}

	public DIYStoreBannerType getBannerType() {
		return bannerType;
	}

	public void setBannerType(DIYStoreBannerType bannerType) {
		this.bannerType = bannerType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBannerImg() {
		return bannerImg;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public String getPosterImg() {
		return posterImg;
	}

	public void setPosterImg(String posterImg) {
		this.posterImg = posterImg;
	}
}
