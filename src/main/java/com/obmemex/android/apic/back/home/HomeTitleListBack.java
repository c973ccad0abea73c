/*
 * Adds a title to HomeListBack, so one home-page section carries its heading, its items of type T
 * and a total.
 */
package com.obmemex.android.apic.back.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 带标题的首页模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeTitleListBack<T> extends HomeListBack<T> {

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
