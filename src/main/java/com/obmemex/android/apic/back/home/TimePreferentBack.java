package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 限时特价列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimePreferentBack extends ListBack<HomeLimitOnSaleBack> {
}
