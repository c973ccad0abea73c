/*
 * Extends FilterCode with one integer field, stats, kept through a getter and setter.
 */
package com.quavivex.hmc.bean;

import com.obmemex.android.apic.model.FilterCode;

public class MyFilterCode extends FilterCode {
	private int stats;

	public int getStats() {
		return stats;
	}
	
	
	public void setStats(int stats) {
		this.stats = stats;
	}

}
