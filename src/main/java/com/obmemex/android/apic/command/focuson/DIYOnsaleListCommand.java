/*
 * Paged query for the on-sale list under one category, brand or store, narrowed by a search text,
 * a tab, a filter type and code, and the user's position.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.BasePageCommand;

/**
 * 分类、品牌或卖场的特价列表，id 的含义由路径决定
 */
public class DIYOnsaleListCommand extends BasePageCommand {

	/**
	 * Primitive long, so an id that is never set stays 0 rather than null.
	 */
	private long id;

	private String query;

	private long tabId;

	private String filterType;

	private String filterCode;

	/**
	 * Longitude and latitude are primitive doubles, so when left unset they hold 0.0 rather than
	 * being absent.
	 */
	private double lon;

	private double lat;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
