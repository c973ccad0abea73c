/*
 * Sale item plus a distance string; it inherits every OnSaleBack field, so a single JSON object
 * fills both levels.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 附近特价商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NearOnSaleBack extends OnSaleBack {

	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
