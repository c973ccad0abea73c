package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 收藏的品牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavoriteBrandBack {
}
