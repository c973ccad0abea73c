/*
 * Self-contained request for on-sale items of a zone and a store, with a filter type and code pair
 * and its own start and limit fields instead of a page command base.
 */
package com.obmemex.android.apic.command;

public class ZoneStoreOnSalesCommand {
	private String deviceCode;
	
	private long zoneId;
	
	private long storeId;
	
	private String filterType;
	
	private String filterCode;
	
	/**
	 * Start and limit are plain ints with no bounds checks here, so a limit of 0 or a negative
	 * start passes through unchanged.
	 */
	private int start;
	
	private int limit;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public long getZoneId() {
		return zoneId;
	}

	public void setZoneId(long zoneId) {
		this.zoneId = zoneId;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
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

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
}
