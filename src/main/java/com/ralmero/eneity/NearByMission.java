package com.ralmero.eneity;

import com.ralmero.vo.Mission;

/**
 * One entry of activity!listAll: a mission near the user.
 */
public class NearByMission {

	private Mission mission;

	public Mission getMission() {
		return mission;
	}
}
