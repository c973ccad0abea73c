/*
 * Plain bean that pairs a head-character string with an integer count; the count reads 0 and
 * headChar reads null until they are set.
 */
package com.obmemex.android.apic.back.focuson;

public class BrandHeadCharBack {
	private String headChar;
	
	private int count;

	public String getHeadChar() {
		return headChar;
	}

	public void setHeadChar(String headChar) {
		this.headChar = headChar;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
