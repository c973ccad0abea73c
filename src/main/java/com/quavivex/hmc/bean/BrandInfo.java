package com.quavivex.hmc.bean;

import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;

/**
 * A brand in the brand search list; stats is 1 when it is followed, else 0.
 */
public class BrandInfo extends FocusOnBaseBack {
	private int stats;

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
