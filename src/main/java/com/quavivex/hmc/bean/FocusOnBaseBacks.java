package com.quavivex.hmc.bean;

/**
 * A followed category, store or brand in the manage lists; isGone is true while its delete button shows.
 */
public class FocusOnBaseBacks {
	private long id;
	private String name;
	private String englishName;
	private String logo;
	private boolean isGone;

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

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean getIsGone() {
		return isGone;
	}

	public void setIsGone(boolean isGone) {
		this.isGone = isGone;
	}
}
