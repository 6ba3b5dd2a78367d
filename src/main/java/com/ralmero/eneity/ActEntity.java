/*
 * Read-only holder: ok and errorMsg give the outcome, and list carries the ActList entries that
 * AwardActAdapter shows.
 */
package com.ralmero.eneity;

import java.util.List;

/**
 * Answer of hotact!list.
 */
public class ActEntity {

	private int ok;
	private String errorMsg;
	private List<ActList> list;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public List<ActList> getList() {
		return list;
	}
}
