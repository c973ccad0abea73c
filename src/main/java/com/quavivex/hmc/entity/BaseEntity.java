/*
 * Holds an id and two timestamps with plain getters and setters; all three start null.
 */
package com.quavivex.hmc.entity;

import java.util.Date;

/**
 * 实体基类: id and the creation and update times.
 */
public class BaseEntity {
	private Long id;
	private Date firstCreateTime;
	private Date lastUpdateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getFirstCreateTime() {
		return firstCreateTime;
	}

	/**
	 * The Date is stored by reference and returned as is, so changing it outside changes this
	 * entity too.
	 */
	public void setFirstCreateTime(Date firstCreateTime) {
		this.firstCreateTime = firstCreateTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
