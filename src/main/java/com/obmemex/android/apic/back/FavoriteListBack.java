package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 商品收藏列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteListBack extends OnSaleBack
{
}
