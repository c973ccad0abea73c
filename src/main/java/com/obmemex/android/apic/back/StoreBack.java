/*
 * Store record bound from JSON with an id, a name and a logo. An absent id reads as 0, and absent
 * strings stay null.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商家
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreBack {

	private long id;

	private String name;

	private String logo;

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
}
