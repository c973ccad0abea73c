/*
 * Shared base for the logic classes, holding an optional Activity and one Jackson ObjectMapper
 * created per instance.
 */
package com.quavivex.hmc.biz;

import android.app.Activity;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseLogic {

	protected Activity mActivity;
	ObjectMapper mObjectMapper = new ObjectMapper();

	/**
	 * 构造方法
	 */
	public BaseLogic() {

	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public BaseLogic(Activity activity) {
		mActivity = activity;
	}


	
}
