/*
 * Adds state to the FocusOnBaseBack fields; state is a primitive int, so a missing key reads as 0,
 * the not-followed value.
 */
package com.obmemex.android.apic.back.focuson;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 可关注项，state 为 0 表示未关注
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FocusOnManageBack extends FocusOnBaseBack {

	private int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
