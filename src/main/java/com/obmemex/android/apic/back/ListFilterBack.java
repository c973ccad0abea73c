package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 可筛选的特价列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListFilterBack<T> extends ListBack<T> {
}
