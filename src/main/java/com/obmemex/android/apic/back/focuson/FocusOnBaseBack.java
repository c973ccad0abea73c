/*
 * Base record for a followed item, holding an id, a name, an englishName and a logo.
 * FocusOnManageBack extends it with a state flag, so one JSON object can carry both sets of keys.
 */
package com.obmemex.android.apic.back.focuson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 关注的分类、品牌或商家
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FocusOnBaseBack {

	private long id;

	private String name;

	/**
	 * englishName stays null when the JSON lacks it.
	 */
	private String englishName;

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

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
