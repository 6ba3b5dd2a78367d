/*
 * Read-only reply holder: ok and errorMsg give the outcome, and userstats holds the ranking
 * entries as Userstats objects.
 */
package com.ralmero.eneity;

import java.util.List;

/**
 * Weekly ranking (stat!weeklyIncomeOrder, stat!weeklyRecepOrder).
 */
public class WeekIncomeOrder {

	private int ok;
	private String errorMsg;
	private List<Userstats> userstats;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public List<Userstats> getUserstats() {
		return userstats;
	}
}
