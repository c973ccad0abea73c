/*
 * Sale-item detail bound from JSON, with a nested District type that groups stores by area. Each
 * District holds a name, a size and a list of OnSaleDistrictStoreListBack stores, so the response
 * forms a three-level tree of item, districts and stores. Unknown keys are ignored at both the
 * outer and the nested level, because each class carries its own annotation.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 特价商品详情。photo 为图片地址的 JSON 数组字符串，attr 为属性的 JSON 对象字符串
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnSaleDetailBack {

	private String shortName;

	private String salePrice;

	private String originalPrice;

	private String unit;

	private String activeTime;

	private String buyGiftInfo;

	/**
	 * attr is a single string that holds JSON, so its keys can only be read after a second parse.
	 */
	private String attr;

	/**
	 * photo is also one string, not a list; a second parse yields the image addresses.
	 */
	private String photo;

	private int favorite;

	/**
	 * Null when the key is absent, not an empty list.
	 */
	private List<District> districtList;

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}

	public String getBuyGiftInfo() {
		return buyGiftInfo;
	}

	public void setBuyGiftInfo(String buyGiftInfo) {
		this.buyGiftInfo = buyGiftInfo;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public List<District> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<District> districtList) {
		this.districtList = districtList;
	}

	/**
	 * 商品所在区域：名称、门店数和门店列表
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class District {

		private String name;

		/**
		 * size arrives separately from storeList, and nothing here ties it to storeList.size(); a
		 * missing key gives 0.
		 */
		private int size;

		private List<OnSaleDistrictStoreListBack> storeList;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public List<OnSaleDistrictStoreListBack> getStoreList() {
			return storeList;
		}

		public void setStoreList(List<OnSaleDistrictStoreListBack> storeList) {
			this.storeList = storeList;
		}
	}
}
