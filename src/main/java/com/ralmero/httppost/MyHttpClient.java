/*
 * Builds and returns a fresh Apache DefaultHttpClient each time it is called.
 */
package com.ralmero.httppost;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpClient {

	/**
	 * 获取默认的DefaultHttpClient
	 */
	public static DefaultHttpClient getDefaultHttpClient(){
		DefaultHttpClient httpClient=new DefaultHttpClient();
		return httpClient;
	}
	
}
