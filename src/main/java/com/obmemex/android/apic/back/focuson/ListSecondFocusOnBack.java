/*
 * Filtered OnSaleBack list response that also carries a distance string, an image string and a
 * second list whose element type W the caller chooses.
 */
package com.obmemex.android.apic.back.focuson;

import com.obmemex.android.apic.back.ListFilterBack;
import com.obmemex.android.apic.back.OnSaleBack;

import java.util.List;

public class ListSecondFocusOnBack<W> extends ListFilterBack<OnSaleBack> {
	private String distance;
	
	/**
	 * Its element type is the class parameter W, which is independent of the OnSaleBack items held
	 * by the superclass.
	 */
	private List<W> secondList;
	
	private String image;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public List<W> getSecondList() {
		return secondList;
	}

	public void setSecondList(List<W> secondList) {
		this.secondList = secondList;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
