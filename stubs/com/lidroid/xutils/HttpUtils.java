// Stand-in for the xUtils HTTP client (com.lidroid.xutils.HttpUtils), which no registry serves.
// A small working client on java.net.HttpURLConnection: send() runs the request on a background
// thread and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/** Sends params form-encoded (multipart when a file is present); T is String. */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Each call starts its own daemon thread and returns nothing, whereas xUtils queues
		// requests on a shared thread pool and returns a handler that can cancel them.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					final String body = request(method, url, params);
					answer = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// onStart and onLoading are never called here; xUtils calls onStart
							// before the request goes out.
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					};
				} catch (final HttpException e) {
					answer = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					};
				}
				main.post(answer);
			}
		}, "HttpUtils");
		t.setDaemon(true);
		t.start();
	}

	private static String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			c.setRequestMethod(method.name());
			if (params != null && method == HttpMethod.POST) {
				c.setDoOutput(true);
				if (params.getFileParams().isEmpty()) {
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					OutputStream out = c.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					out.close();
				} else {
					writeMultipart(c, params);
				}
			}
			int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			String body = in == null ? "" : read(in);
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + c.getResponseMessage());
			}
			return body;
		} catch (IOException e) {
			throw new HttpException(String.valueOf(e));
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private static void writeMultipart(HttpURLConnection c, RequestParams params) throws IOException {
		String boundary = "----xu" + System.currentTimeMillis();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		for (Map.Entry<String, String> e : params.getStringParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(e.getValue());
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
