/*
 * A generic favorite list that adds a total price difference to the inherited items and implements
 * IFavoriteUnread with store and brand unread counts. The item type T is chosen by the caller, so
 * one class serves any favorite item. Unknown JSON keys are ignored.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 我的收藏列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteList<T> extends ListBack<T> implements IFavoriteUnread{

    // 展示差额
    private double totalDiffPrice;


    // 商家小红点
    private int storeUnreadNum;

    // 品牌小红点
    private int brandUnreadNum;


    public double getTotalDiffPrice() {
        return totalDiffPrice;
    }

    public void setTotalDiffPrice(double totalDiffPrice) {
        this.totalDiffPrice = totalDiffPrice;
    }

    @Override
    public int getStoreUnreadNum() {
        return storeUnreadNum;
    }

    @Override
    public void setStoreUnreadNum(int storeUnreadNum) {
        this.storeUnreadNum = storeUnreadNum;
    }

    @Override
    public int getBrandUnreadNum() {
        return brandUnreadNum;
    }

    @Override
    public void setBrandUnreadNum(int brandUnreadNum) {
        this.brandUnreadNum = brandUnreadNum;
    }
}
