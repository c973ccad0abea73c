/*
 * Follows the DIYBrandListBack2 layout for the DIY sale page: two filtered sale lists, tab0 and
 * tab1, plus a default tab and a tab list. Here the tabs are DIYSeTabInfo from the focuson package
 * rather than DIYBrandTabInfo.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.back.focuson.DIYSeTabInfo;

import java.util.List;

/**
 * DIY特价列表
 *
 */
public class DIYOnsaleListBack2 {

    /**
     * Both lists are independent objects, and no code here links either one to selectTab or to an
     * entry in tabList.
     */
    private ListFilterBack<OnSaleBack> tab0;

    private ListFilterBack<OnSaleBack> tab1;

    // 默认选中tab
    private long selectTab;

    // tab列表
    private List<DIYSeTabInfo> tabList;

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

    public List<DIYSeTabInfo> getTabList() {
        return tabList;
    }

    public void setTabList(List<DIYSeTabInfo> tabList) {
        this.tabList = tabList;
    }

}
