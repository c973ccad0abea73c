/*
 * Suggestion request with the typed keyword and a limit on the tips returned; it sends no paging
 * offset and no device code.
 */
package com.obmemex.android.apic.command;

/**
 * 搜索提示词
 */
public class SearchKeywordsTipCommand {

	private String keyword;

	private int limit;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
