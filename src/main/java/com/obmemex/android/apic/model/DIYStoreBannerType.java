package com.obmemex.android.apic.model;

/**
 * Constant order fixes the ordinal values, so reordering changes any use that relies on ordinals.
 */
public enum DIYStoreBannerType {
	/** 商品列表 */
	OnSaleList,
	
	/** 海报详情 */
	Poster,
	
	/** 专题详情 */
	Detail
}
