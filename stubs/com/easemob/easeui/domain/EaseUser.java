// Stand-in for EaseUI's user entry (com.easemob.easeui.domain.EaseUser): nick and avatar.
package com.easemob.easeui.domain;

public class EaseUser {

	private String nick;
	private String avatar;

	public EaseUser(String username) {
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
