/*
 * One search suggestion from JSON, shaped the same as KeywordListBack; a missing keyword key
 * leaves the field null.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 搜索提示词
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeywordTipBack {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
