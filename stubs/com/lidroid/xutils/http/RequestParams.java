// Stand-in for xUtils' RequestParams (com.lidroid.xutils.http.RequestParams): the body
// parameters that the HttpUtils stand-in sends.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	/**
	 * A repeated name replaces the earlier value; xUtils keeps and sends both.
	 */
	public void addBodyParameter(String name, String value) {
		stringParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public Map<String, String> getStringParams() {
		return stringParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
