package com.obmemex.android.apic.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 基础数据列表（城市、分类、商家）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListVersionCodeBack<T> extends ListBack<T> {
}
