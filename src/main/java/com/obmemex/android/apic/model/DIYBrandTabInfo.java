/*
 * Tab of a brand or store page, read from JSON; unknown properties are skipped, so extra server
 * fields do not make parsing fail.
 */
package com.obmemex.android.apic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 品牌、卖场页的 tab
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DIYBrandTabInfo {

	private long id;

	private String name;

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
}
