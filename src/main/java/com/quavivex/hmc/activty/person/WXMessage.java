/*
 * Plain holder for one message-centre row, filled through setters; every field except status is a
 * string, so time is kept as the text received rather than parsed.
 */
package com.quavivex.hmc.activty.person;

/**
 * A row of the message centre; status 0 is unread.
 */
public class WXMessage {
	private String id;
	private String title;
	private String time;
	private String content;
	private String name;
	private String recipienName;
	private String url;
	/**
	 * Primitive int that defaults to 0, so a message whose status is never set counts as unread.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRecipienName(String recipienName) {
		this.recipienName = recipienName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
