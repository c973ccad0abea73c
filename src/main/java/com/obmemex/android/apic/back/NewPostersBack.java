package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 新人专享 头图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewPostersBack extends ListBack<NewPosterBack> {
}
