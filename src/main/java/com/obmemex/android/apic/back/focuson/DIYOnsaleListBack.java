/*
 * Filtered list of OnSaleBack items that also carries a list of tab descriptors and a selected-tab
 * value, with plain setters and no checks.
 */
package com.obmemex.android.apic.back.focuson;

import com.obmemex.android.apic.back.ListFilterBack;
import com.obmemex.android.apic.back.OnSaleBack;

import java.util.List;

public class DIYOnsaleListBack extends ListFilterBack<OnSaleBack> {
	/**
	 * Stored as a long that reads 0 until set; nothing here ties it to an entry of tabList.
	 */
	private long selectTab;
	
	private List<DIYSeTabInfo> tabList;

	public long getSelectTab() {
		return selectTab;
	}

	public void setSelectTab(long selectTab) {
		this.selectTab = selectTab;
	}

	public List<DIYSeTabInfo> getTabList() {
		return tabList;
	}

	public void setTabList(List<DIYSeTabInfo> tabList) {
		this.tabList = tabList;
	}
	
	
}
