/*
 * Account details of the logged-in user, all held as strings. nickname, phone, rich, integral and
 * avatar have setters, while ucode, passWord and pushCode are read-only. Because the whole object
 * is serialized, every field here, including any new one, becomes part of the stored form.
 */
package com.raldeno.lxay.common.bean;

import java.io.Serializable;

/**
 * 登录用户。由 ObjUtil 以 "user" 保存, 所以可序列化。
 */
public class User implements Serializable {
	private String ucode;
	private String nickname;
	private String passWord;
	private String phone;
	private String rich;
	private String integral;
	private String pushCode;
	private String avatar;

	public String getUcode() {
		return ucode;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRich() {
		return rich;
	}

	public void setRich(String rich) {
		this.rich = rich;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getPushCode() {
		return pushCode;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
