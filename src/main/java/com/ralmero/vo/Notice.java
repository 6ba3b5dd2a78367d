package com.ralmero.vo;

/**
 * A notice from notice!mine. type below 100 is a system notice, 100-199 a ker notice and 200 or
 * more a user notice; isread is 0 until the notice is opened.
 */
public class Notice {

	private int id;
	private int type;
	private String content;
	private String createdate;
	private int isread;
	private User sender;
	private User recver;
	private Mission mission;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public User getSender() {
		return sender;
	}
	public User getRecver() {
		return recver;
	}
	public Mission getMission() {
		return mission;
	}
}
