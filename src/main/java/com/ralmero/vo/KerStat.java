package com.ralmero.vo;

/**
 * A ker's state: the user, the last uploaded position and the authentication status.
 */
public class KerStat {

	private User user;
	private double lat;
	private double lon;
	private int auth_status;

	public User getUser() {
		return user;
	}
	public double getLat() {
		return lat;
	}
	public double getLon() {
		return lon;
	}
	public int getAuth_status() {
		return auth_status;
	}
}
