package com.quavivex.hmc.bean;

/**
 * The last location fix: address, latitude and longitude as decimal text, and the time it was
 * taken (TimeUtil.getDate format).
 */
public class LocationInfo {
	private String desc;
	private String lat;
	private String lng;
	private String time;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
