/*
 * Keyword search over sale items, paged through the start and limit fields of BasePageCommand.
 */
package com.obmemex.android.apic.command;

/**
 * 按关键词搜索特价
 */
public class SearchOnSaleCommand extends BasePageCommand {

	private String keyword;

	/**
	 * filterType and filterCode narrow the search, and both stay null unless they are set.
	 */
	private String filterType;

	private String filterCode;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterCode() {
		return filterCode;
	}

	public void setFilterCode(String filterCode) {
		this.filterCode = filterCode;
	}
}
