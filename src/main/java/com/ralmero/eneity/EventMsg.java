package com.ralmero.eneity;

/**
 * EventBus message; MainActivity starts polling for kers when msg is "start thread".
 */
public class EventMsg {

	private String msg;

	public EventMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
