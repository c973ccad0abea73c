/*
 * One selectable code of a filter, read from JSON: codeId identifies it and codeName is its label;
 * unknown properties are skipped.
 */
package com.obmemex.android.apic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 筛选项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterCode {

	private String codeId;

	private String codeName;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
}
