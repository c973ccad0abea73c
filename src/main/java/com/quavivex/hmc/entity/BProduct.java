/*
 * Holds one product as write-only fields. Each setter stores its argument unchanged, and no getter
 * is declared.
 */
package com.quavivex.hmc.entity;

/**
 * 商品.
 */
public class BProduct {
	/**
	 * A boxed Long, so it stays null until set.
	 */
	private Long id;
	private String name;
	private String mainPic;
	private String classId;
	private String title;
	private String isLike;
	private String storeCount;
	/**
	 * The only primitive field, so it is 0.0 until set; the counts and isLike are strings as
	 * given.
	 */
	private double price;
	private String format1;
	private String format2;
	private String peopleCount;

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMainPic(String mainPic) {
		this.mainPic = mainPic;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}

	public void setStoreCount(String storeCount) {
		this.storeCount = storeCount;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setFormat1(String format1) {
		this.format1 = format1;
	}

	public void setFormat2(String format2) {
		this.format2 = format2;
	}

	public void setPeopleCount(String peopleCount) {
		this.peopleCount = peopleCount;
	}
}
