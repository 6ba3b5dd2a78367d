/*
 * Hands out one shared xUtils HttpUtils, which the nested holder class creates on the first
 * getInstance() call; class initialization runs that creation once.
 */
package com.ralmero.util;

import com.lidroid.xutils.HttpUtils;

import java.io.ObjectStreamException;

/**
 * 整个项目的httpUtil为同一个对象
 */
public class SingleXUtil {
	private SingleXUtil(){};
	
	public static HttpUtils getInstance(){
		return getHttpUtils.http;
	};
	
	private static class getHttpUtils{
		private static final HttpUtils http = new HttpUtils();
	}
	
	/**
	 * Deserialization substitutes the shared instance for any newly read copy.
	 */
	public Object readResolve() throws ObjectStreamException {  
        return getInstance();  
    } 
}
