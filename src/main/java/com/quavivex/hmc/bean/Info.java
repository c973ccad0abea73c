package com.quavivex.hmc.bean;

/**
 * A search history row: its database _id and the keyword.
 */
public class Info {
	private String id;
	private String name;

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
}
