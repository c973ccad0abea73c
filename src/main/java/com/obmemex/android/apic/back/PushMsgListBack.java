/*
 * A generic message list that adds the total of unread messages to the inherited items. Unknown
 * JSON keys are ignored.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obmemex.android.apic.back.common.ListBack;

/**
 * 系统消息列表
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushMsgListBack<T> extends ListBack<T>
{
	// 未读消息数
	private int noReadTotal;

	public int getNoReadTotal() {
		return noReadTotal;
	}

	public void setNoReadTotal(int noReadTotal) {
		this.noReadTotal = noReadTotal;
	}
	
}
