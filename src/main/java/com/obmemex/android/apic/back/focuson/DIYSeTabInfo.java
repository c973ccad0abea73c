/*
 * One tab on the category page, bound from JSON with an id, a name and a distance string.
 */
package com.obmemex.android.apic.back.focuson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分类页的 tab
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DIYSeTabInfo {

	private long id;

	private String name;

	/**
	 * distance is text rather than a number, and it is null when the key is absent.
	 */
	private String distance;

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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
