package com.ralmero.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson helpers for the server's JSON answers.
 */
public class JsonTools {

	public static String createJsonString(Object value) {
		return new Gson().toJson(value);
	}

	public static <T> T getT(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/**
	 * The "ok" value of an answer as text, e.g. "1"; null when the text is no JSON object or has
	 * no "ok".
	 */
	public static String getOK(String json) {
		try {
			return new JSONObject(json).getString("ok");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
