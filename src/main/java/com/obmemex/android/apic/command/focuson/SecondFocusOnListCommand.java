/*
 * Paged request for the second-level list under one followed item, chosen by type and id, sent
 * with the user's longitude and latitude.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.BasePageCommand;

/**
 * 关注项的二级列表
 */
public class SecondFocusOnListCommand extends BasePageCommand {

	private String type;

	private double lon;

	private double lat;

	/**
	 * Primitive long, so an id that is never set stays 0.
	 */
	private long id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
