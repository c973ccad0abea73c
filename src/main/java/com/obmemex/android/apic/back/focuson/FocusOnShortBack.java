package com.obmemex.android.apic.back.focuson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 二级关注项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FocusOnShortBack {
}
