/*
 * Declares what a host offers around a SlidingMenu: three overloads to set the view placed behind
 * the content, access to the menu, and calls to switch between content and menus.
 */
package com.quavivex.hmc.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;

/**
 * Methods provided by an activity that hosts a {@link SlidingMenu}.
 */
public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void setBehindContentView(View v);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean b);

}
