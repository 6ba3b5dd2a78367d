package com.ralmero.eneity;

import com.ralmero.vo.Account;
import java.io.Serializable;

/**
 * Answer of account!info. PayActivity gets it as the "account" extra, so it and its Account are
 * Serializable.
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int ok;
	private String errorMsg;
	private Account account;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public Account getAccount() {
		return account;
	}
}
