package com.lidroid.xutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ralmero.AppTestBase;
import com.ralmero.util.Url;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The xUtils stand-in: a multipart upload reaches the server whole; an error status goes to onFailure. */
public class HttpUtilsTest extends AppTestBase {

	/** {success body, failure message} of one request. */
	private static String[] send(String url, RequestParams p) {
		final String[] out = new String[2];
		new HttpUtils().send(HttpMethod.POST, url, p, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> r) {
				out[0] = r.result;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				out[1] = msg;
			}
		});
		waitFor(() -> out[0] != null || out[1] != null);
		return out;
	}

	@Test
	public void uploadReachesServerAndErrorStatusFails() throws Exception {
		int uid = register("13900000003");
		File f = File.createTempFile("upload", ".png");
		// Bytes that look like a line break and a boundary start must arrive as they are.
		Files.write(f.toPath(), new byte[] { (byte) 0x89, 'P', 0, '\r', '\n', '-', '-', (byte) 0xff });
		RequestParams p = new RequestParams();
		p.addBodyParameter("uid", String.valueOf(uid));
		p.addBodyParameter("uploadFile", f);
		String[] up = send(Url.upImage(), p);
		assertNull(up[1]);
		String path = new JSONObject(up[0]).getJSONObject("user").getString("image");
		InputStream in = new URL(Url.downImage() + "?path=" + path).openStream();
		assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
		in.close();

		String[] missing = send("http://" + Url.kburl.getProperty("kburl") + "no!such", new RequestParams());
		assertNull(missing[0]);
		assertTrue(missing[1], missing[1].startsWith("404"));
	}
}
