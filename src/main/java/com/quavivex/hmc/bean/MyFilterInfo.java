package com.quavivex.hmc.bean;

import com.obmemex.android.apic.model.FilterType;

import java.util.List;

/**
 * One filter type and its chosen code (id "0" and name "全部" when none is chosen), with its codes.
 */
public class MyFilterInfo extends FilterType {
	private String id;
	private String name;
	private List<MyFilterCode> codelist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MyFilterCode> getCodelist() {
		return codelist;
	}

	public void setCodelist(List<MyFilterCode> codelist) {
		this.codelist = codelist;
	}
}
