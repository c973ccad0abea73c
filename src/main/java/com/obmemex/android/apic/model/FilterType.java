/*
 * One filter category read from JSON, identified by typeId and labelled by typeName; MyFilterInfo
 * extends it to hold the chosen code and the code list.
 */
package com.obmemex.android.apic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 筛选类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterType {

	private String typeId;

	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
