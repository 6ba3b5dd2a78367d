/*
 * Posts form parameters to a URL with a fresh client and returns the whole response body as one
 * string. The client comes from MyHttpClient and is shut down in the finally block, so each call
 * opens and closes its own connections. Any exception gives back an empty string instead of being
 * thrown.
 */
package com.ralmero.httppost;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class MyHttpResponse {
	
	
	/**
	 * 此方法用于传递参数，以POST方式请求并返回响应内容
	 */
	public static String getResponseParameter(String PATH,List<NameValuePair> list){
		
		HttpClient httpClient=MyHttpClient.getDefaultHttpClient();
		String result="";
		try {
			HttpPost httpPost=new HttpPost(PATH);
			//设置将要传递的参数
			if(list !=null){
				HttpEntity requestHttpEntity=new UrlEncodedFormEntity(list, "UTF-8");
				httpPost.setEntity(requestHttpEntity);
			}
			// The status code is only printed; the body is read and returned whatever the status
			// is.
			HttpResponse httpResponse=httpClient.execute(httpPost);
			System.out.println("code-->"+httpResponse.getStatusLine().getStatusCode());
			//获取抽象类httpEntity对象
			HttpEntity httpEntity=httpResponse.getEntity();
			//返回输入流
			InputStream inputStream=httpEntity.getContent();
			//创建BufferedReader
			BufferedReader br=new BufferedReader(new InputStreamReader(inputStream));
			
			String line="";
			try {
				while ((line=br.readLine())!=null){
					// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
					result+=line;
				}
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("异常");
				// A read failure throws away any partial text already collected.
				result="";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("异常");
			result="";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
}
