package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 城市
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityBack {
}
