package com.obmemex.android.apic.back.focuson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.ListFilterBack;

/**
 * 关注项的特价列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListFocusOnSaleBack<T> extends ListFilterBack<T> {
}
