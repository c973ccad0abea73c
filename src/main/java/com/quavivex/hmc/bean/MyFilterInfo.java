package com.quavivex.hmc.bean;

import java.util.List;

/**
 * One filter type and its chosen code (id "0" and name "全部" when none is chosen), with its codes.
 */
public class MyFilterInfo {
	private String id;
	private String name;
	private String typeId;
	private String typeName;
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

	public List<MyFilterCode> getCodelist() {
		return codelist;
	}

	public void setCodelist(List<MyFilterCode> codelist) {
		this.codelist = codelist;
	}
}
