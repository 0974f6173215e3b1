/*
 * Profile header data: backimg for the background, plus avatar and nickname, which are the only
 * two fields with setters.
 */
package com.raldeno.lxay.community.bean;

/**
 * 个人中心的用户资料。
 */
public class UserData {
	private String backimg;
	private String avatar;
	private String nickname;

	public String getBackimg() {
		return backimg;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
