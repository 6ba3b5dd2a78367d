/*
 * Mutable record for one mission: two User references (owner and receper), desc, voice and image
 * strings, two coin amounts, two creation-date strings, status, distance, ttl, remarks, eval and
 * evaltxt, isread and property. Each field is private with a getter and setter pair; setId alone
 * returns the instance, so an id can be set inline.
 */
package com.ralmero.eneity;

import com.ralmero.vo.User;

public class MissionDao {
	private int id;
	private User owner;
	private String desc;
	private String voice;
	/**
	 * coins and coins_add are doubles, so fractional amounts are kept as binary floating-point
	 * values.
	 */
	private double coins;
	private String createdate;
	private int status;
	private double distance;
	private double coins_add;
	private String image;

	/**
	 * ttl is the only long field; this class does not fix its unit.
	 */
	private long ttl;
	private User receper;
	private String remarks;
	private int eval;
	private String evaltxt;
	private String createdateMS;
	/**
	 * isread and property are plain ints, and their setters do no range check.
	 */
	private int isread;
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public String getCreatedateMS() {
		return createdateMS;
	}
	public void setCreatedateMS(String createdateMS) {
		this.createdateMS = createdateMS;
	}
	private int property;
	
	public int getProperty() {
		return property;
	}
	public void setProperty(int property) {
		this.property = property;
	}
	public int getId() {
		return id;
	}
	/**
	 * Returns this, so a call like new MissionDao().setId(5) can be chained or passed on directly.
	 */
	public MissionDao setId(int id) {
		this.id = id;
		return this;
	}
	public User getOwner() {
		return owner;
	}
	public void setOwner(User owner) {
		this.owner = owner;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public double getCoins() {
		return coins;
	}
	public void setCoins(double coins) {
		this.coins = coins;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getCoins_add() {
		return coins_add;
	}
	public void setCoins_add(double coins_add) {
		this.coins_add = coins_add;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getTtl() {
		return ttl;
	}
	public void setTtl(long ttl) {
		this.ttl = ttl;
	}
	public User getReceper() {
		return receper;
	}
	public void setReceper(User receper) {
		this.receper = receper;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getEval() {
		return eval;
	}
	public void setEval(int eval) {
		this.eval = eval;
	}
	public String getEvaltxt() {
		return evaltxt;
	}
	public void setEvaltxt(String evaltxt) {
		this.evaltxt = evaltxt;
	}

	
}
