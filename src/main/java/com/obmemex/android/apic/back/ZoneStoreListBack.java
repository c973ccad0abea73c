package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 商圈商家列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoneStoreListBack<T> extends ListBack<T> {
}
