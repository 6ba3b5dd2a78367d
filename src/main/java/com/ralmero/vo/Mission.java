package com.ralmero.vo;

/**
 * A mission as the server sends it; owner publishes it and receper (null until someone takes it)
 * does it. coins and coins_add are whole amounts; createdate is text such as "yyyy-MM-ddTHH:mm",
 * createdateMS the same moment in milliseconds as text, and ttl the milliseconds left before it
 * times out. Statuses: 0 waiting, 1 doing, 2 cancelled, 3 done not rated, 4 rated, 5 refunding,
 * 6 refunded, 7 timed out.
 */
public class Mission {

	private int id;
	private User owner;
	private User receper;
	private String desc;
	private String voice;
	private int coins;
	private int coins_add;
	private int status;
	private String image;
	private String createdate;
	private int property;
	private String remarks;
	private int eval;
	private String evaltxt;
	private double distance;
	private long ttl;
	private String createdateMS;
	private String location;

	public int getId() {
		return id;
	}
	public User getOwner() {
		return owner;
	}
	public User getReceper() {
		return receper;
	}
	public String getDesc() {
		return desc;
	}
	public String getVoice() {
		return voice;
	}
	public int getCoins() {
		return coins;
	}
	public int getCoins_add() {
		return coins_add;
	}
	public int getStatus() {
		return status;
	}
	public String getImage() {
		return image;
	}
	public String getCreatedate() {
		return createdate;
	}
	public int getProperty() {
		return property;
	}
	public String getRemarks() {
		return remarks;
	}
	public int getEval() {
		return eval;
	}
	public String getEvaltxt() {
		return evaltxt;
	}
	public double getDistance() {
		return distance;
	}
	public long getTtl() {
		return ttl;
	}
	public String getCreatedateMS() {
		return createdateMS;
	}
	public String getLocation() {
		return location;
	}
}
