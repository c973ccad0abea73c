package com.obmemex.android.apic.command;

/**
 * 收藏的商家列表
 */
public class FavoriteStoreListCommand extends FavoriteRelatedCommand {
}
