package com.quavivex.hmc.http;

import android.os.Message;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Callbacks of an HTTP data request: sets the request's headers and hands the result on as a
 * Message.
 */
public interface DataServiceListener {
	void sendMessage(Message msg);

	void setHttpHeader(HttpRequestBase httpRequest);
}
