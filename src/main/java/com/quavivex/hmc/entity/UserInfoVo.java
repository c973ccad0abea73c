/*
 * Holds the logged-in user's account, ids, pushed-message count and online flag, all as strings,
 * through setters only.
 */
package com.quavivex.hmc.entity;

/**
 * 登录用户信息; isOnline is "0" after a successful login.
 */
public class UserInfoVo {
	private String account;
	private String userId;
	private String storeId;
	/**
	 * A count kept as text; nothing here parses it.
	 */
	private String pushMsgCount;
	private String isOnline;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setPushMsgCount(String pushMsgCount) {
		this.pushMsgCount = pushMsgCount;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
}
