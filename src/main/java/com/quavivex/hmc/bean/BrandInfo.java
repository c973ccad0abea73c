package com.quavivex.hmc.bean;

/**
 * A brand in the brand search list; stats is 1 when it is followed, else 0.
 */
public class BrandInfo {
	private long id;
	private String name;
	private String englishName;
	private String logo;
	private int stats;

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

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
