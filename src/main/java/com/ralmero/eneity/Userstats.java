/*
 * Pairs a User with two weekly figures, a double weekly_income and an int weekly_recep, each
 * exposed by a plain getter and setter.
 */
package com.ralmero.eneity;

import com.ralmero.vo.User;

public class Userstats {

	private User user;
	private double  weekly_income;
	private int weekly_recep;  
	
	public int getWeekly_recep() {
		return weekly_recep;
	}
	public void setWeekly_recep(int weekly_recep) {
		this.weekly_recep = weekly_recep;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public double getWeekly_income() {
		return weekly_income;
	}
	public void setWeekly_income(double weekly_income) {
		this.weekly_income = weekly_income;
	}
	

}
