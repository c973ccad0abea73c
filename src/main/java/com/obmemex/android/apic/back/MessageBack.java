/*
 * Message record filled by Jackson through its setters, with unknown keys skipped. readStatus is a
 * plain int, so an absent key reads as 0, which is the value the class comment gives for unread.
 */
package com.obmemex.android.apic.back;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 消息，createTime 为毫秒时间戳，readStatus 为 0 表示未读
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBack {

	private long id;

	private String title;

	private String content;

	private String senderName;

	private String senderImage;

	/**
	 * Held as java.util.Date; by default Jackson turns a JSON number into a Date by treating it as
	 * epoch milliseconds.
	 */
	private Date createTime;

	private int readStatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public void setSenderImage(String senderImage) {
		this.senderImage = senderImage;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}
}
