/*
 * Filter type that also holds its list of filter codes, and the setter keeps the caller's list
 * reference.
 */
package com.obmemex.android.apic.model;

import java.util.List;

public class FilterInfo extends FilterType {
	
	/** 筛选内容列表 */
	private List<FilterCode> list;

	public List<FilterCode> getList() {
		return list;
	}

	public void setList(List<FilterCode> list) {
		this.list = list;
	}
	
	
}
