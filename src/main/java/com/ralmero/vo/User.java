package com.ralmero.vo;

/**
 * A user as the server sends it. username is the nickname shown in lists; name is the real name
 * (the local user table stores the nickname under its name column). sex is 1 for male, 0 for
 * female; auth_status 3 marks an approved ker.
 */
public class User {

	private int id;
	private String username;
	private String name;
	private String phone;
	private String image;
	private int sex;
	private String inviteCode;
	private String career;
	private String birthday;
	private String city;
	private String major;
	private String ability;
	private int auth_status;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getSex() {
		return sex;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public String getCareer() {
		return career;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getCity() {
		return city;
	}
	public String getMajor() {
		return major;
	}
	public String getAbility() {
		return ability;
	}
	public int getAuth_status() {
		return auth_status;
	}
}
