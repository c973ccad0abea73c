/*
 * Holds one class row as stored on the server, overriding BaseEntity's id and timestamp accessors.
 * Null fields read as defaults: -1 for id and isFather, 0 for fatherId, sortNo and level, "" for
 * text, and the current time for the timestamps. isView is returned as is.
 */
package com.quavivex.hmc.entity;

import java.util.Date;

/**
 * 这个类就相当于一张表，以后表名是什么这个类的名字就叫什么，
 */
public class THmClass extends BaseEntity {

	private Long id;
	private String type;
	private String name;
	private String noteName;
	private Long fatherId;
	private Long level;
	private Long sortNo;
	private Long isFather;
	private String description;
	private String code;
	private String iconUrl;
	private String dataFrom;
	private String tag;
	private Long isView;

	private Date firstCreateTime;
	private Date lastUpdateTime;

	 @Override
	public Long getId() {
		// Reads as -1 when unset.
		if (id == null) {
			return -1L;
		}
		return id;
	}

	 @Override
	public void setId(Long id) {
		this.id = id;
	}

	 @Override
	public Date getFirstCreateTime() {
		// An unset time gives a new Date on each call, so two reads return different moments and
		// neither is stored.
		if (this.firstCreateTime == null) {
			return new Date();
		}
		return firstCreateTime;

	}

	 @Override
	public void setFirstCreateTime(Date firstCreateTime) {
		this.firstCreateTime = firstCreateTime;
	}

	 @Override
	public Date getLastUpdateTime() {
		if (this.lastUpdateTime == null) {
			return new Date();
		}

		return lastUpdateTime;
	}

	 @Override
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getName() {
		if (name == null) {
			return "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getFatherId() {
		// A missing parent reads as 0, where ClassVo uses -1; code that converts between the two
		// types should allow for this.
		if (null == fatherId) {
			return 0L;
		}
		return fatherId;
	}

	public void setFatherId(Long fatherId) {
		this.fatherId = fatherId;
	}

	public Long getSortNo() {
		if (null == sortNo) {
			return 0L;
		}
		return sortNo;
	}

	public void setSortNo(Long sortNo) {
		this.sortNo = sortNo;
	}

	public String getIconUrl() {
		if (null == iconUrl) {
			return "";
		}
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Long getLevel() {
		// Defaults to 0, unlike the -1 that ClassVo returns.
		if (null == level) {
			return 0L;
		}

		return level;
	}

	public void setLevel(Long level) {
		this.level = level;
	}

	public String getNoteName() {
		if (null == noteName) {
			return "";
		}
		return noteName;
	}

	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}

	public String getDescription() {
		if (null == description) {
			return "";
		}

		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getIsFather() {
		// Defaults to -1, unlike fatherId, sortNo and level in this class.
		if (null == isFather) {
			return -1L;
		}

		return isFather;
	}

	public void setIsFather(Long isFather) {
		this.isFather = isFather;
	}

	public String getCode() {
		if (null == code) {
			return "";
		}

		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataFrom() {
		if (null == dataFrom) {
			return "";
		}

		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getTag() {
		if (null == tag) {
			return "";
		}
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getType() {
		if (null == type) {
			return "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}


    public Long getIsView() {
        // Not defaulted, so it can be null; check it before unboxing.
        return isView;
    }

    public void setIsView(Long isView) {
        this.isView = isView;
    }
}
