/*
 * Base of the paged requests; with start 20 and limit 10, the request asks for the rows from 20
 * through 29.
 */
package com.obmemex.android.apic.command;

/**
 * 分页：start 为起始行，limit 为条数
 */
public class BasePageCommand {

	private int start;

	private int limit;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
