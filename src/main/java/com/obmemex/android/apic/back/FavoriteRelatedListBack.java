/*
 * A list of favorite-related items that carries store and brand unread counts through
 * IFavoriteUnread. Unlike the other favorite lists here, it has no @JsonIgnoreProperties, so
 * unknown keys are handled however the mapper is configured.
 */
package com.obmemex.android.apic.back;

import com.obmemex.android.apic.back.common.ListBack;

/**
 * 商品收藏关联列表
 *
 */
public class FavoriteRelatedListBack extends ListBack<FavoriteRelatedBack> implements IFavoriteUnread{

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
