/*
 * Pairs two independent filtered sale lists, tab0 and tab1, with the store page's default tab, tab
 * list and banner list. It matches DIYStoreListBack except that items are split across two held
 * lists instead of one inherited list.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.model.DIYBrandTabInfo;
import com.obmemex.android.apic.model.DIYStoreBannerInfo;

import java.util.List;

/**
 * DIY商家列表
 *
 */
public class DIYStoreListBack2 {

	private ListFilterBack<OnSaleBack> tab0;

	private ListFilterBack<OnSaleBack> tab1;

	// 默认选中tab
	private long selectTab;

	// tab列表
	private List<DIYBrandTabInfo> tabList;

	// banner列表
	private List<DIYStoreBannerInfo> bannerInfos;

	public ListFilterBack<OnSaleBack> getTab0() {
		return tab0;
	}

	public void setTab0(ListFilterBack<OnSaleBack> tab0) {
		this.tab0 = tab0;
	}

	public ListFilterBack<OnSaleBack> getTab1() {
		return tab1;
	}

	public void setTab1(ListFilterBack<OnSaleBack> tab1) {
		this.tab1 = tab1;
	}

	public long getSelectTab() {
		return selectTab;
	}

	public void setSelectTab(long selectTab) {
		this.selectTab = selectTab;
	}

	public List<DIYBrandTabInfo> getTabList() {
		return tabList;
	}

	public void setTabList(List<DIYBrandTabInfo> tabList) {
		this.tabList = tabList;
	}

	/**
	 * The banner list is stored and returned by reference, so changes a caller makes to that list
	 * also show through this object.
	 */
	public List<DIYStoreBannerInfo> getBannerInfos() {
		return bannerInfos;
	}

	public void setBannerInfos(List<DIYStoreBannerInfo> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}

}
