/*
 * Holds a mission list, a single mission, an ok code, an error message and two numbers, num and
 * numf.
 */
package com.ralmero.eneity;

import com.ralmero.vo.Mission;

import java.util.List;

public class ListMission {
	private String errorMsg;
	private List<Mission> list;
	private Mission mission;
	private double num;
	/**
	 * num and numf have no setters, so they are filled only by reflective parsing such as Gson's;
	 * EvaluateFragment shows numf as its score.
	 */
	private double numf;
	public double getNumf() {
		return numf;
	}
	public double getNum() {
		return num;
	}
	/**
	 * The constructor leaves num and numf at 0.0.
	 */
	public ListMission(String errorMsg, List<Mission> list, Mission mission,
			int ok) {
		super();
		this.errorMsg = errorMsg;
		this.list = list;
		this.mission = mission;
		this.ok = ok;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public List<Mission> getList() {
		return list;
	}
	public void setList(List<Mission> list) {
		this.list = list;
	}
	public Mission getMission() {
		return mission;
	}
	public void setMission(Mission mission) {
		this.mission = mission;
	}
	public int getOk() {
		return ok;
	}
	public void setOk(int ok) {
		this.ok = ok;
	}
	private int ok;

}
