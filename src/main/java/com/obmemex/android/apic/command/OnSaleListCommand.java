/*
 * Paged on-sale list request with its own private device code, a filter type and code pair, and a
 * type given both as a long id and as a string.
 */
package com.obmemex.android.apic.command;

public class OnSaleListCommand extends BasePageCommand {
	/**
	 * It is declared here rather than inherited from BaseDeviceCodeCommand, so subclasses can
	 * reach it only through the accessors.
	 */
	private String deviceCode;
	
	private String filterType;
	
	private String filterCode;
	
	private long typeId;
	
	private String type;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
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

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
}
