/*
 * Holds a push message's title, content and userContent as write-only strings, each stored
 * unchanged.
 */
package com.quavivex.hmc.entity;

/**
 * 推送消息.
 */
public class TPushMsg {
	private String title;
	private String content;
	private String userContent;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}
}
