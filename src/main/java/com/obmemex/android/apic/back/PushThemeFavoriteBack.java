package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 推送的主题（收藏列表）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushThemeFavoriteBack {
}
