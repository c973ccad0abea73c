/*
 * Holds the result of a version check: the newest app version's name, number, description and
 * address, plus separate version numbers for the city, category and store lists. Unknown JSON keys
 * are ignored when this is deserialized, so extra fields sent by the server do not break parsing.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVersionBack
{
	// 最新版本名
	private String versionName;
	
	// 最新版本号
	private int versionCode;
	
	// 版本更新描述
	private String versionDecp;
	
	// 更新版本地址
	private String versionUrl;
	
	// 城市列表版本号
	private int cityVersion;
	
	// 商品分类列表版本号
	private int categoryVersion;
	
	// 商家列表版本号
	private int storeVersion;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * versionCode is a plain int with no null state, so it stays 0 when the key is absent.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionDecp() {
		return versionDecp;
	}

	public void setVersionDecp(String versionDecp) {
		this.versionDecp = versionDecp;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	/**
	 * The city, category and store numbers are independent of versionCode and of each other, and
	 * each is 0 when its key is absent.
	 */
	public int getCityVersion() {
		return cityVersion;
	}

	public void setCityVersion(int cityVersion) {
		this.cityVersion = cityVersion;
	}

	public int getCategoryVersion() {
		return categoryVersion;
	}

	public void setCategoryVersion(int categoryVersion) {
		this.categoryVersion = categoryVersion;
	}

	public int getStoreVersion() {
		return storeVersion;
	}

	public void setStoreVersion(int storeVersion) {
		this.storeVersion = storeVersion;
	}
	
}
