package com.ralmero.eneity;

import com.ralmero.vo.User;

/**
 * Answer carrying one user (user!login, user!info, user!imageUp ...).
 */
public class UserInfo {

	private int ok;
	private String errorMsg;
	private User user;
	/** The user's own chat password; only the login replies carry it. */
	private String chatPwd;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public User getUser() {
		return user;
	}
	public String getChatPwd() {
		return chatPwd;
	}
}
