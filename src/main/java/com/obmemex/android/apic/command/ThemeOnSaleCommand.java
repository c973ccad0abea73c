/*
 * Paged request that names a category with an int id and a theme with a long id; both read 0 until
 * set.
 */
package com.obmemex.android.apic.command;

public class ThemeOnSaleCommand extends BasePageCommand {
	private int categoryId;
	
	private long themeId;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public long getThemeId() {
		return themeId;
	}

	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	
}
