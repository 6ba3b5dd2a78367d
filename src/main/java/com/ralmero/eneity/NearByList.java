/*
 * Wraps a list of NearByMission entries and an error message string, each exposed by a plain
 * getter and setter.
 */
package com.ralmero.eneity;

import java.util.List;

public class NearByList {

	private String errorMsg;
	private List<NearByMission> list;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public List<NearByMission> getList() {
		return list;
	}

	public void setList(List<NearByMission> list) {
		this.list = list;
	}

}
