package com.quavivex.hmc.bean;

import com.obmemex.android.apic.back.focuson.FocusOnBaseBack;

/**
 * A followed category, store or brand in the manage lists; isGone is true while its delete button shows.
 */
public class FocusOnBaseBacks extends FocusOnBaseBack {
	private boolean isGone;

	public boolean getIsGone() {
		return isGone;
	}

	public void setIsGone(boolean isGone) {
		this.isGone = isGone;
	}
}
