/*
 * Extends the filtered sale list with DIY brand page tab data: the tab selected by default and the
 * list of tabs. A single response therefore carries both the inherited items and the tabs.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.model.DIYBrandTabInfo;

import java.util.List;

/**
 * DIY品牌列表
 *
 */
public class DIYBrandListBack extends ListFilterBack<OnSaleBack>
{
	// 默认选中tab
	private long selectTab;
	
	// tab列表
	private List<DIYBrandTabInfo> tabList;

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

}
