/*
 * Callback contract of four updateMsg overloads, each carrying a tab id; ListenerManager both
 * implements it and relays every call to registered listeners.
 */
package com.quavivex.hmc.listener;

import com.quavivex.hmc.bean.MyFilterInfo;

import java.util.List;

public interface LeftListener {
	
	public void updateMsg(long tabId,long validTime,String passName,String passValue);
	public void updateMsg(long tabId,long validTime,String searchName);
	public void updateMsg(String type,long tabId,String searchName);
	public void updateMsg(long tabId,List<MyFilterInfo> filterList);
	
	
}
