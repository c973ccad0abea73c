/*
 * Second focus-on list request narrowed by a long second id, a filter type and code pair, and a
 * keyword string.
 */
package com.obmemex.android.apic.command.focuson;

public class FocusOnSaleListCommand extends SecondFocusOnListCommand {
	private long secondId;
	
	private String filterType;
	
	private String filterCode;
	
	/**
	 * The keyword is stored as given, so null, empty or whitespace values pass through with no
	 * trimming.
	 */
	private String keyword;

	public long getSecondId() {
		return secondId;
	}

	public void setSecondId(long secondId) {
		this.secondId = secondId;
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

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	
	
}
