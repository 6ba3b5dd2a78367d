package com.ralmero.eneity;

import com.ralmero.vo.User;

/**
 * Plain answer of the server: ok is 1 on success, otherwise errorMsg says why; user is set by
 * user!register.
 */
public class IsError {

	private int ok;
	private String errorMsg;
	private User user;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public User getUser() {
		return user;
	}
}
