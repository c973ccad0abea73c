/*
 * Recommended brand record read by Jackson: a numeric id plus brandName and brandIcon strings. The
 * field names must match the JSON keys, since no rename annotation is used.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推荐品牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendBrandBack {

	private long id;

	private String brandName;

	private String brandIcon;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}
}
