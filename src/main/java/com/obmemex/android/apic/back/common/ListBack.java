/*
 * Generic page wrapper in which list holds this page's items of type T and total is a separate
 * count. Nothing links the two, so list.size() and total need not match.
 */
package com.obmemex.android.apic.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 分页列表：本页数据和总数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListBack<T> {

	private List<T> list;

	private int total;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
