/*
 * Appends one name/value pair to a list, creating an ArrayList when given null, and returns that
 * same list so calls can be chained.
 */
package com.ralmero.httppost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyNameValuePair {

	/**
	 * 传值
	 * @param arrayList 放在集合中
	 */
	public static List<NameValuePair> getNameValuePair(List<NameValuePair> arrayList,String name,String value){
		List<NameValuePair> pairList=arrayList;
		if(arrayList == null){
			
			pairList=new ArrayList<>();
			
		}
		
		NameValuePair valuePair=new BasicNameValuePair(name, value);
		// The caller's list is changed in place, not copied.
		pairList.add(valuePair);
		return pairList;
	}
}
