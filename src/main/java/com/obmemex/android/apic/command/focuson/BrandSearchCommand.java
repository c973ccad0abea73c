/*
 * Paged brand search request: keyword holds the search text, and the paging fields come from
 * BasePageCommand.
 */
package com.obmemex.android.apic.command.focuson;

import com.obmemex.android.apic.command.BasePageCommand;

/**
 * 搜索品牌
 */
public class BrandSearchCommand extends BasePageCommand {

	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
