/*
 * Wraps one hot search keyword from a JSON element; a missing keyword key leaves the field null.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 热门搜索词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeywordListBack {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
