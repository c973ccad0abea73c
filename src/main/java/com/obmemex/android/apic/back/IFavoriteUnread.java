/*
 * Lets callers read and write the store and brand unread counts on any favorite list that
 * implements it.
 */
package com.obmemex.android.apic.back;

/**
 * 小红点未读数
 *
 */
public interface IFavoriteUnread {

    public int getStoreUnreadNum();

    public void setStoreUnreadNum(int storeUnreadNum);

    public int getBrandUnreadNum();

    public void setBrandUnreadNum(int brandUnreadNum);
}
