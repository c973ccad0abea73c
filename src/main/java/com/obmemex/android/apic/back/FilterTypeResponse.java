/*
 * Holds the filter options returned for a filter request; Jackson fills filters through the setter
 * and drops keys it does not know.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.model.FilterInfo;

import java.util.List;

/**
 * 筛选条件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterTypeResponse {

	private List<FilterInfo> filters;

	public List<FilterInfo> getFilters() {
		return filters;
	}

	public void setFilters(List<FilterInfo> filters) {
		this.filters = filters;
	}
}
