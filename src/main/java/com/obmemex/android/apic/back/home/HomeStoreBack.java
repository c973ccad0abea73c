/*
 * Recommended store for the home page, bound from JSON: its id, name and logo, the current theme
 * title with start and end strings, a distance string, coordinates and a detail page address.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推荐商家，htmlUrl 为详情页地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeStoreBack {

	private long id;

	private String name;

	private String logo;

	/**
	 * themeTitle, startTime and endTime are single fields, so each record carries at most one
	 * theme.
	 */
	private String themeTitle;

	private String distance;

	private String startTime;

	private String endTime;

	/**
	 * lon and lat are primitive doubles, so a missing value reads as 0.0 instead of null.
	 */
	private double lon;

	private double lat;

	private String htmlUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getThemeTitle() {
		return themeTitle;
	}

	public void setThemeTitle(String themeTitle) {
		this.themeTitle = themeTitle;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
}
