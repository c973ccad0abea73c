/*
 * Serves as one hub that stores listeners of six kinds and also implements all six interfaces, so
 * code fires an event on the manager and it relays the call to each registered listener of that
 * kind. Each kind keeps its own list of soft references: add wraps the listener, remove drops the
 * first entry whose referent is the same object, and each dispatch method walks its list in
 * registration order and skips entries whose listener has been collected. Delivery is synchronous
 * on the caller's thread, and an exception thrown by one listener stops delivery to the listeners
 * after it.
 */
package com.quavivex.hmc.listener;

import android.util.Log;

import com.quavivex.hmc.bean.MyFilterInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches events to the registered listeners, held through soft references.
 * 
 * @ClassName ListenerManager
 */
public class ListenerManager implements UserListener, TabListener,
		RightListener, ShopTabListener, LeftListener,PagerSlidingTabStripListener {
	/**
	 * Soft references let a registered listener be garbage-collected under memory pressure; its
	 * entry then stays in the list with a null referent, skipped by dispatch, until clear() or a
	 * remove with a null argument drops it.
	 */
	private List<SoftReference<LeftListener>> leftListeners = new ArrayList<SoftReference<LeftListener>>();
	private List<SoftReference<UserListener>> userListeners = new ArrayList<SoftReference<UserListener>>();
	private List<SoftReference<TabListener>> tabListeners = new ArrayList<SoftReference<TabListener>>();
	private List<SoftReference<RightListener>> rightListeners = new ArrayList<SoftReference<RightListener>>();
	private List<SoftReference<ShopTabListener>> shoptabListeners = new ArrayList<SoftReference<ShopTabListener>>();
	private List<SoftReference<PagerSlidingTabStripListener>> pagerListeners = new ArrayList<SoftReference<PagerSlidingTabStripListener>>();

	/**
	 * 清除用户、底部和页面切换监听器
	 * 
	 * @Title: clear
	 * @return void
	 */
	public void clear() {
		// Left, right and pager lists are not touched here, so those registrations survive a
		// clear().
		userListeners.clear();
		tabListeners.clear();
		shoptabListeners.clear();
	}

	/**
	 * 注册页面切换监听器
	 * 
	 * @Title: addShopTabListener
	 * @param @param shopTabListener
	 * @return void
	 */
	public void addShopTabListener(ShopTabListener shopTabListener) {
		// No add method checks for duplicates: registering the same object twice makes it receive
		// each event twice, and one remove call drops only one of the two entries.
		shoptabListeners.add(new SoftReference<ShopTabListener>(shopTabListener));
	}

	/**
	 * 移除页面切换监听器
	 * 
	 * @Title: removeShopTabListener
	 * @param @param shopTabListener
	 * @return void
	 */
	public void removeShopTabListener(ShopTabListener shopTabListener) {
		for (SoftReference<ShopTabListener> softShopTabListener : shoptabListeners) {
			// Matches by identity, not equals(); the break right after remove keeps the for-each
			// from advancing its iterator over a changed list, which would throw
			// ConcurrentModificationException.
			if (softShopTabListener.get() == shopTabListener) {
				shoptabListeners.remove(softShopTabListener);
				break;
			}
		}
	}

	/**
	 * 注册用户监听器
	 * 
	 * @Title: addUserListener
	 * @param @param userListener
	 * @return void
	 */
	public void addUserListener(UserListener userListener) {
		// The manager holds only this soft reference, so the caller's own strong reference is what
		// keeps a listener reliably registered.
		userListeners.add(new SoftReference<UserListener>(userListener));
	}

	/**
	 * 移除用户监听器
	 * 
	 * @Title: removeUserListener
	 * @param @param userListener
	 * @return void
	 */
	public void removeUserListener(UserListener userListener) {
		for (SoftReference<UserListener> softUserListener : userListeners) {
			if (softUserListener.get() == userListener) {
				userListeners.remove(softUserListener);
				break;
			}
		}
	}

	/**
	 * 注册底部监听器
	 * 
	 * @Title: addTabListener
	 * @param @param tabListener
	 * @return void
	 */
	public void addTabListener(TabListener tabListener) {
		tabListeners.add(new SoftReference<TabListener>(tabListener));
	}

	/**
	 * 移除底部监听器
	 * 
	 * @Title: removeTabListener
	 * @param @param tabListener
	 * @return void
	 */
	public void removeTabListener(TabListener tabListener) {
		for (SoftReference<TabListener> softTabListener : tabListeners) {
			if (softTabListener.get() == tabListener) {
				tabListeners.remove(softTabListener);
				break;
			}
		}
	}
	
	/**
	 * 注册左侧监听器
	 * @Title: addLeftListener 
	 * @param @param leftListener   
	 * @return void 
	 */
	public void addLeftListener(LeftListener leftListener) {
		// Left listeners receive all four updateMsg overloads dispatched below.
		leftListeners.add(new SoftReference<LeftListener>(leftListener));
	}
	/**
	 * 移除左侧监听器
	 * @Title: removeLeftListener 
	 * @param @param leftListener      
	 * @return void 
	 */
	public void removeLeftListener(LeftListener leftListener) {
		for (SoftReference<LeftListener> softLeftListener : leftListeners) {
			if (softLeftListener.get() == leftListener) {
				leftListeners.remove(softLeftListener);
				break;
			}
		}
	}
	

	/**
	 * 注册右侧监听器
	 * @Title: addRightListener 
	 * @param @param rightListener   
	 * @return void 
	 */
	public void addRightListener(RightListener rightListener) {
		rightListeners.add(new SoftReference<RightListener>(rightListener));
	}
	/**
	 * 移除右侧监听器
	 * @Title: removeRightListener 
	 * @param @param rightListener      
	 * @return void 
	 */
	public void removeRightListener(RightListener rightListener) {
		for (SoftReference<RightListener> softRightListener : rightListeners) {
			if (softRightListener.get() == rightListener) {
				rightListeners.remove(softRightListener);
				break;
			}
		}
	}
	
	/**
	 * 注册下标滑动监听器
	 * @Title: addPagerSlidingTabStripListener 
	 * @param @param pagerListener      
	 * @return void 
	 */
	public void addPagerSlidingTabStripListener(PagerSlidingTabStripListener pagerListener) {
		pagerListeners.add(new SoftReference<PagerSlidingTabStripListener>(pagerListener));
	}
	/**
	 * 移除下标滑动监听器
	 * @Title: removePagerSlidingTabStripListener 
	 * @param @param pagerListener      
	 * @return void 
	 */
	public void removePagerSlidingTabStripListener(PagerSlidingTabStripListener pagerListener) {
		// The same identity match and single removal apply here; passing null removes the first
		// entry whose listener was already collected.
		for (SoftReference<PagerSlidingTabStripListener> softPagerListener : pagerListeners) {
			if (softPagerListener.get() == pagerListener) {
				pagerListeners.remove(softPagerListener);
				break;
			}
		}
	}

	/**
	 * 登录页面切换监听
	 * 
	 * @Title: userLogin
	 * @param @param flag
	 * @return void
	 */
	@Override
	public void userLogin(boolean flag) {
		// The null check on the reference itself never fires, since add always stores a new
		// SoftReference; get() is what turns null once the listener is collected.
		for (SoftReference<UserListener> softUserListener : userListeners) {
			if (softUserListener != null && softUserListener.get() != null) {
				// Among the user events only userLogin logs the receiving class name under the tag
				// ListenerManager; userRegister and userEdite deliver without logging.
				Log.d("ListenerManager", softUserListener.get().getClass()
						.getName());
				softUserListener.get().userLogin(flag);
			}
		}
	}

	/**
	 * 注册页面切换监听
	 * 
	 * @Title: userRegister
	 * @param @param flag
	 * @return void
	 */
	@Override
	public void userRegister(boolean flag) {
		for (SoftReference<UserListener> softUserListener : userListeners) {
			if (softUserListener != null && softUserListener.get() != null) {
				softUserListener.get().userRegister(flag);
			}
		}
	}

	/**
	 * 用户资料编辑监听
	 * 
	 * @Title: userEdite
	 * @param @param flag
	 * @return void
	 */
	@Override
	public void userEdite(boolean flag) {
		for (SoftReference<UserListener> softUserListener : userListeners) {
			if (softUserListener != null && softUserListener.get() != null) {
				softUserListener.get().userEdite(flag);
			}
		}
	}

	/**
	 * 底部切换监听
	 * 
	 * @Title: isfocus
	 * @param @param flag
	 * @return void
	 */
	@Override
	public void isfocus(boolean flag) {
		// Each live tab listener gets the same flag, and the log line runs before every delivery.
		for (SoftReference<TabListener> softTabListiner : tabListeners) {
			if (softTabListiner != null && softTabListiner.get() != null) {
				Log.d("ListenerManager", softTabListiner.get().getClass()
						.getName());
				softTabListiner.get().isfocus(flag);
			}
		}
	}

	/**
	 * 右侧选择监听
	 * @param shopName
	 * @param shopIDS 
	 */
	@Override
	public void select(String shopName,String shopIDS) {
		// Both strings pass through unchanged, with no null or empty checks, to each live right
		// listener.
		for (SoftReference<RightListener> softRightListiner : rightListeners) {
			if (softRightListiner != null && softRightListiner.get() != null) {
				Log.d("ListenerManager", softRightListiner.get().getClass()
						.getName());
				softRightListiner.get().select(shopName,shopIDS);
			}
		}
	}

	/**
	 * 主页面滑动监听
	 * 
	 * @Title: shoptop
	 * @param @param isTop
	 * @return void
	 */
	@Override
	public void shoptop(boolean isTop) {
		// Forwards isTop to each live shop-tab listener after logging its class name.
		for (SoftReference<ShopTabListener> softShopTabListener : shoptabListeners) {
			if (softShopTabListener != null && softShopTabListener.get() != null) {
				Log.d("ListenerManager", softShopTabListener.get().getClass()
						.getName());
				softShopTabListener.get().shoptop(isTop);
			}
		}
	}

	/**
	 * 左侧数据传递
	 */
	@Override
	public void updateMsg(long tabId, List<MyFilterInfo> filterList) {
		// Every left listener receives the same list object, so one that modifies the list changes
		// what later listeners see.
		for (SoftReference<LeftListener> softLeftListener : leftListeners){
		if (softLeftListener != null && softLeftListener.get() != null) {
			Log.d("ListenerManager", softLeftListener.get().getClass().getName());
				softLeftListener.get().updateMsg(tabId,filterList);
		}
	}

	}

	@Override
	public void updateMsg(long tabId, long validTime, String passName,
			String passValue) {
		// The remaining updateMsg overloads follow the same in-order, skip-collected pattern
		// without logging.
		for (SoftReference<LeftListener> softLeftListener : leftListeners){
			if (softLeftListener != null && softLeftListener.get() != null) {
				softLeftListener.get().updateMsg(tabId, validTime, passName, passValue);
			}
		}
	}

	@Override
	public void updateMsg(long tabId, long validTime, String searchName) {
		for (SoftReference<LeftListener> softLeftListener : leftListeners){
			if (softLeftListener != null && softLeftListener.get() != null) {
				softLeftListener.get().updateMsg(tabId, validTime, searchName);
			}
		}
		
	}

	@Override
	public void setPagerSlidingTabStrip(int i) {
		// i is forwarded as given; no range check is done before it reaches each pager listener.
		for (SoftReference<PagerSlidingTabStripListener> pagerListener : pagerListeners){
			if (pagerListener != null && pagerListener.get() != null) {
				pagerListener.get().setPagerSlidingTabStrip(i);
			}
		}
	}

	@Override
	public void updateMsg(String type, long tabId, String searchName) {
		for (SoftReference<LeftListener> softLeftListener : leftListeners){
			if (softLeftListener != null && softLeftListener.get() != null) {
				softLeftListener.get().updateMsg(type, tabId, searchName);
			}
		}
		
	}

}
