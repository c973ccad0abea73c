package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 首页模块的列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeListBack<T> extends ListBack<T> {
}
