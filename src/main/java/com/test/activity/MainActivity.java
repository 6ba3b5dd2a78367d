/*
 * Starts MainService, then builds a Test object holding two User entries, turns it into JSON with
 * JsonTools, parses it back and prints fields from the result. It also parses a minimal {"ok":1}
 * reply into IsError and prints its values. The activity joins MainService.allActivity in onCreate
 * and leaves it in onDestroy.
 */
package com.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import com.ralmero.R;
import com.ralmero.eneity.IsError;
import com.ralmero.main.ActivityFrame;
import com.ralmero.main.MainService;
import com.ralmero.util.JsonTools;
import com.ralmero.vo.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends Activity implements ActivityFrame	 {

	HashMap<String, String> param;
	Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Intent intent = new Intent();
		intent.setClass(this, MainService.class);
		// The service is started before this activity adds itself to MainService.allActivity
		// below.
		this.startService(intent);
		
		List<User> list = new ArrayList<User>();
		Test test1 = new Test();
		test1.setId(1);
		test1.setName("wqq");
		test1.setSex("girl");
		User user1 = new User();
		user1.setName("\ufffd\ufffd\ufffd\ufffdwqq\ufffd\ufffdsun");
		Test test2 = new Test();
		test2.setId(2);
		test2.setName("wq");
		test2.setSex("boy");
		User user2 = new User();
		user2.setName("\ufffd\ufffd\ufffd\ufffdwq\ufffd\ufffddaughter");
		// user2 goes in first, so t2.list.get(0) below prints user2's name and get(1) prints
		// user1's.
		list.add(user2);
		list.add(user1);
		test1.setList(list);
		String json = JsonTools.createJsonString(test1);
		System.out.println(json);
		// Reads the JSON just produced back into a new Test, so the printed values show what
		// survived the round trip.
		Test t2 = JsonTools.getT(json, Test.class);
		System.out.println(t2.name);
		System.out.println(t2.list.get(0).getName());
		System.out.println(t2.list.get(1).getName());
		
		String json2 = "{\"ok\":1}";
		IsError isE = JsonTools.getT(json2, IsError.class);
		System.out.println("OK:"+isE.getOk());
		// Prints whether errorMsg stayed null; the parsed JSON carries only the ok field.
		System.out.println(isE.getErrorMsg()==null);
		MainService.allActivity.add(this);
		fillData();
	}

	public void fillData(){
		
		// Each call replaces param with a new map holding the phone, pwd and uid request fields.
		param = new HashMap<String,String>();
		param.put("phone", "13800000000");
		param.put("pwd", "your_password");
		param.put("uid", "0");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void refresh() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here keeps the shared list from holding it after it is destroyed.
		MainService.allActivity.remove(this);
	}
	
}
