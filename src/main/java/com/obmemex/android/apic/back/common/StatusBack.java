/*
 * Result of a write request, carrying a status code and a message. status is an int, so a response
 * missing it reads as 0, which is not the success value 1.
 */
package com.obmemex.android.apic.back.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 操作结果，status 为 1 表示成功
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusBack {

	private int status;

	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
