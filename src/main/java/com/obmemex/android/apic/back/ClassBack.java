/*
 * Jackson-bound product category node whose childList holds further ClassBack objects, so one
 * response deserializes into a category tree of any depth. Keys the class does not declare are
 * skipped instead of failing the read.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 商品分类，childList 为下一级分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClassBack {

	private long id;

	private long fatherId;

	private String name;

	private String iconUrl;

	/**
	 * Stays null when the JSON omits the key, so code walking the tree must handle both null and
	 * an empty list.
	 */
	private List<ClassBack> childList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getFatherId() {
		return fatherId;
	}

	public void setFatherId(long fatherId) {
		this.fatherId = fatherId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public List<ClassBack> getChildList() {
		return childList;
	}

	public void setChildList(List<ClassBack> childList) {
		this.childList = childList;
	}
}
