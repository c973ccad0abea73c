/*
 * Home-page theme record read from JSON: a numeric id, a title and two image strings, one for the
 * banner and one for the poster.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页主题（头图）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeThemeBack {

	/**
	 * A primitive long, so an absent id key reads as 0, not null.
	 */
	private long id;

	private String title;

	private String bannerImage;

	private String posterImage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}
}
