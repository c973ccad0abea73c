/*
 * Carries the same tab data as DIYBrandListBack, but holds two separate filtered sale lists, tab0
 * and tab1, side by side instead of inheriting a single item list.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.model.DIYBrandTabInfo;

import java.util.List;

/**
 * DIY品牌列表
 *
 */
public class DIYBrandListBack2 {

	/**
	 * Each list stays null until it is set, and its getter returns the stored reference unchanged.
	 */
	private ListFilterBack<OnSaleBack> tab0;

	private ListFilterBack<OnSaleBack> tab1;

	// 默认选中tab
	private long selectTab;

	// tab列表
	private List<DIYBrandTabInfo> tabList;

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

}
