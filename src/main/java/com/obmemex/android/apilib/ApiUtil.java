/*
 * Builds Jackson JavaType values, which NetHandler uses to parse responses, through the default
 * TypeFactory.
 */
package com.obmemex.android.apilib;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * 返回内容的 Jackson 类型。
 */
public class ApiUtil {
	
	public static JavaType getJavaType(Class<?> clazz) {
		return TypeFactory.defaultInstance().constructType(clazz);
	}
	
	/** 带类型参数的返回类型，如 ListBack&lt;OnSaleBack&gt; */
	public static JavaType getCollectionType(Class<?> clazz, Class<?>... params) {
		// Without the type parameters, Jackson would read the generic items as maps instead of the
		// given classes.
		return TypeFactory.defaultInstance().constructParametricType(clazz, params);
	}
}
