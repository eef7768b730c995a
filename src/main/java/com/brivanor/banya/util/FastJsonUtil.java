/*
 * Converts objects to JSON strings and JSON back to a given class, creating a new Gson instance on
 * each call.
 */
package com.brivanor.banya.util;

import com.google.gson.Gson;

public class FastJsonUtil {

	/**
	 * 作用 : 生成json字符串
	 */
	 public static String createJson(Object object){
	 	
	 	Gson gson = new Gson();
	 	return gson.toJson(object);

	 }

	public static <T> T parseJson(String json,Class<T> classOfT){
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}

}
