/*
 * List response that adds an unread total, and Jackson skips unknown JSON fields instead of
 * failing when binding it.
 */
package com.obmemex.android.apic.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageListBack<T> extends ListBack<T> {
	private int noReadTotal;

	public int getNoReadTotal() {
		return noReadTotal;
	}

	public void setNoReadTotal(int noReadTotal) {
		this.noReadTotal = noReadTotal;
	}

	
	
}
