/*
 * Read-only reply holder, with the outcome in ok and errorMsg and the single mission in mission.
 */
package com.ralmero.eneity;

import com.ralmero.vo.Mission;

/**
 * Answer carrying one mission (mission!publish, mission!checkCoins ...).
 */
public class MissionInfo {

	private int ok;
	private String errorMsg;
	private Mission mission;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public Mission getMission() {
		return mission;
	}
}
