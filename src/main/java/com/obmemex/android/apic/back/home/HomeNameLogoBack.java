/*
 * Shared id, name and logo triple for several kinds of home-page tile. Because one type serves
 * category, mall and brand alike, the caller must know which list an entry came from.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页的类目、卖场或品牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeNameLogoBack {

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
