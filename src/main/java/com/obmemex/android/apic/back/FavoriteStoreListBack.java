/*
 * A list of favorite stores that also implements IFavoriteUnread, keeping the store and brand
 * unread counts beside the items. One response therefore holds both the list and both red dot
 * counts. Unknown JSON keys are ignored.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 商家收藏列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteStoreListBack extends ListBack<FavoriteStoreBack> implements IFavoriteUnread{

    // 商家小红点
    private int storeUnreadNum;
    // 品牌小红点
    private int brandUnreadNum;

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
