package com.test.activity;

import com.ralmero.vo.User;

import java.util.List;

/**
 * Bean of the JSON demo screen; name and list are read as fields there.
 */
public class Test {

	int id;
	String name;
	String sex;
	List<User> list;

	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setList(List<User> list) {
		this.list = list;
	}
}
