/*
 * Nearby theme activity read from JSON, with an id, a title, a logo and a start and end time pair.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 附近主题活动
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearThemeBack {

	private long id;

	private String title;

	private String logo;

	/**
	 * startTime and endTime stay raw strings, so any date parsing or range check falls to the
	 * caller, and either one is null when its key is absent.
	 */
	private String startTime;

	private String endTime;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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
}
