package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收藏的商家
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteStoreBack {
}
