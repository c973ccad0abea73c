package com.quavivex.hmc.bean;

/**
 * A cell of the home grids: category, store or brand id and name, with an icon URL or a drawable id.
 */
public class LeiMuInfo {
	private long id;
	private String name;
	private String brandIcon;
	private int icon_id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrandIcon() {
		return brandIcon;
	}

	public void setBrandIcon(String brandIcon) {
		this.brandIcon = brandIcon;
	}

	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
}
