/*
 * Holds one area row: its name, code, sort order, level, parent id, and creation and update times.
 * It declares no accessors of its own.
 */
package com.quavivex.hmc.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 这个类就相当于一张表，以后表名是什么这个类的名字就叫什么，
 */
public class TArea extends BaseEntity implements Serializable{

	private Long id;
	// 地区名称
	private String areaName;
	// 地区代码
	private String areaCode;
	// 排序
	private Long sortNo;
	// 级别
	private Long level;
	// 父id
	private Long fatherId;
	// 首次创建时间.
	private Date firstCreateTime;
	// 最后更新时间.
	private Date lastUpdateTime;

}
