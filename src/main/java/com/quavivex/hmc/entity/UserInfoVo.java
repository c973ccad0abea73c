package com.quavivex.hmc.entity;

/**
 * 登录用户信息; isOnline is "0" after a successful login.
 */
public class UserInfoVo {
	private String account;
	private String userId;
	private String storeId;
	private String pushMsgCount;
	private String isOnline;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getPushMsgCount() {
		return pushMsgCount;
	}

	public void setPushMsgCount(String pushMsgCount) {
		this.pushMsgCount = pushMsgCount;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}
}
