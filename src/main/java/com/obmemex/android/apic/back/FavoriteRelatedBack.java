/*
 * A favorite item that keeps its own favorite int field and overrides the inherited getter and
 * setter so that they read and write this field.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品收藏关联
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteRelatedBack extends FavoriteListBack
{
    private int favorite;


    @Override
    public int getFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }
}
