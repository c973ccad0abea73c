/*
 * Paged request for recommended stores near a position; lon and lat are primitive doubles, so
 * unset coordinates stay 0.0.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.BasePageCommand;

/**
 * 推荐商家列表
 */
public class RecommendStoreListCommand extends BasePageCommand {

	private double lon;

	private double lat;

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
