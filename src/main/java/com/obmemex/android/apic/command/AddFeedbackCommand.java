/*
 * Feedback request made of the inherited deviceCode plus free-text content.
 */
package com.obmemex.android.apic.command;

/**
 * 意见反馈
 */
public class AddFeedbackCommand extends DeviceCodeCommand {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
