/*
 * Wraps a single count of favorites, which is 0 when never set.
 */
package com.obmemex.android.apic.back;

/**
 * 收藏数量
 *
 */
public class FavoriteNumBack {

    private int favoriteNum;

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
