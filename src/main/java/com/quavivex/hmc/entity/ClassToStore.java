/*
 * Tree node for a class, holding its child classes and its brands. Getters turn unset fields into
 * defaults: -1 for ids, an empty name, 0 products and an empty child list, so callers can read a
 * partly filled node without null checks.
 */
package com.quavivex.hmc.entity;

import java.util.ArrayList;
import java.util.List;

public class ClassToStore {
	

	private Long id;

	 
	private Long fatherId;


	private String name;

	private Long productCount ;
	
	private String iconUrl;

//	为子分类
	private List<ClassToStore> classList;
	
	private List<BrandVo> brandList;
	
	public ClassToStore(){}
	
	/**
	 * Product count, children and brands stay null; their getters cover the first two.
	 */
	public ClassToStore(Long id,Long fatherId,String name,String iconUrl){
		this.id=id;
		this.fatherId=fatherId;
		this.name=name;
		this.iconUrl=iconUrl;
		
	}
	
	
	/**
	 * When no list was set, a new empty list is returned on each call, so adding to it is not
	 * stored; use setClassList.
	 */
	public List<ClassToStore> getClassList() {
		if(classList == null){
			return new ArrayList<ClassToStore>();
		}
		return classList;
	}

	public void setClassList(List<ClassToStore> classList) {
		this.classList = classList;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public Long getId() {
		if(id == null){
			return -1L;
		}

		return id;
	}


	public void setId(Long id) {
		this.id = id;
	}

	
	public Long getFatherId() {
		if(fatherId == null){
			return -1L;
		}
		return fatherId;
	}


	public void setFatherId(Long fatherId) {
		this.fatherId = fatherId;
	}


	public String getName() {
		if(name == null){
			return "";
		}
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Long getProductCount() {
		if(productCount == null){
			return 0L;
		}
		return productCount;
	}


	public void setProductCount(Long productCount) {
		this.productCount = productCount;
	}


	/**
	 * Unlike getClassList, this returns null when no brands were set.
	 */
	public List<BrandVo> getBrandList() {
		return brandList;
	}


	public void setBrandList(List<BrandVo> brandList) {
		this.brandList = brandList;
	}
}
