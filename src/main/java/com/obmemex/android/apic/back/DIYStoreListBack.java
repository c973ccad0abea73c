/*
 * Extends the filtered sale list with store page extras: the default tab, a list of tabs and a
 * list of banner entries. Items come from the inherited list, while tabs and banners are separate
 * lists that stay null until set.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.model.DIYBrandTabInfo;
import com.obmemex.android.apic.model.DIYStoreBannerInfo;

import java.util.List;

/**
 * DIY商家列表
 *
 */
public class DIYStoreListBack extends ListFilterBack<OnSaleBack>
{
	// 默认选中tab
	private long selectTab;
	
	// tab列表
	private List<DIYBrandTabInfo> tabList;

	// banner列表
	private List<DIYStoreBannerInfo> bannerInfos;
	
	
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

	public List<DIYStoreBannerInfo> getBannerInfos() {
		return bannerInfos;
	}

	public void setBannerInfos(List<DIYStoreBannerInfo> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}

}
