/*
 * Carries the version, area and class lists the client receives as base info. Each list starts as
 * an empty ArrayList, so a getter returns a non-null list unless a setter has stored null.
 */
package com.quavivex.hmc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端基础信息类.
 */
public class BaseInfoVo extends BaseEntity {

	private List<TVersion> versionList = new ArrayList<TVersion>();
	
	private List<TArea> areaList = new ArrayList<TArea>();
	
	private List<THmClass> hmClassList = new ArrayList<THmClass>();

	public List<TVersion> getVersionList() {
		return versionList;
	}

	public void setVersionList(List<TVersion> versionList) {
		this.versionList = versionList;
	}

	public List<TArea> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<TArea> areaList) {
		this.areaList = areaList;
	}

	public List<THmClass> getHmClassList() {
		return hmClassList;
	}

	public void setHmClassList(List<THmClass> hmClassList) {
		this.hmClassList = hmClassList;
	}
}
