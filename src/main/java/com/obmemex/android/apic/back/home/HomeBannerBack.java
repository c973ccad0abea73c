package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页头图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeBannerBack {
}
