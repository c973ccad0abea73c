/*
 * A list of favorite brands that also carries the store and brand red dot counts through
 * IFavoriteUnread. Code can therefore read those counts the same way from this list and from the
 * other favorite lists that implement that interface.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 品牌-收藏列表
 * 已收藏品牌列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteBrandListBack extends ListBack<FavoriteBrandBack> implements IFavoriteUnread{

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
