/*
 * Read-only reply holder: ok and errorMsg give the outcome, and list holds one KerStat per ker
 * found.
 */
package com.ralmero.eneity;

import com.ralmero.vo.KerStat;
import java.util.List;

/**
 * Kers around a point (userStat!onlineKers, userStat!gainWaitingKers).
 */
public class KersList {

	private int ok;
	private String errorMsg;
	private List<KerStat> list;

	public int getOk() {
		return ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public List<KerStat> getList() {
		return list;
	}
}
