/*
 * Base class that owns one NetHandler built from all the constructor settings; subclasses hand
 * requests to it through asynApi, and stop ends its processing.
 */
package com.obmemex.android.apilib;

import com.obmemex.android.apilib.modle.NetHandler;

public class ApiBaseActivity {
	
	/** 请求处理器 */
	protected NetHandler handler;
	
	/**
	 * 
	 * @param baseurl 基本的url
	 * @param threadsize 线程池的大小
	 */
	public ApiBaseActivity(String baseurl,IPreCheck precheck,int threadsize,String charset,int connect_timeout,int read_timeout,String token) {
		// All seven arguments pass straight to NetHandler with no checks here; the handler exists
		// from construction on, so asynApi and stop need no null check.
		handler = new NetHandler(baseurl, precheck,threadsize,charset,connect_timeout,read_timeout,token);
	}
	
	/** 停止线程池处理 */
	public void stop() {
		handler.stop();
	}
	
	/****
	 * 
	 * 执行一个request
	 */
	protected void asynApi(ApiRequest request, IApiResponseBack callback) {
		
		/** 把对象放到消息队列中 */
		handler.putRequestToQueue(request, callback);
	}
}
