/*
 * Request for filter options that sends no device code and no paging: a type string with its
 * numeric typeId, an optional query, a tabId and a filterCode.
 */
package com.obmemex.android.apic.command;

/**
 * 筛选条件
 */
public class FilterTypeCommand {

	private String type;

	/**
	 * typeId and tabId are primitive longs, so a field that was never set and a field set to 0
	 * look the same to the receiver.
	 */
	private long typeId;

	private String query;

	private long tabId;

	private String filterCode;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public long getTabId() {
		return tabId;
	}

	public void setTabId(long tabId) {
		this.tabId = tabId;
	}

	public String getFilterCode() {
		return filterCode;
	}

	public void setFilterCode(String filterCode) {
		this.filterCode = filterCode;
	}
}
