/*
 * A participation record with every field as a string. Only avatar and nickname have setters, so
 * display details can be replaced while the ids, counts and time stay as received.
 */
package com.raldeno.lxay.common.bean;

/**
 * 参与记录。计算详情的最后一项还带有 sumNum 和 luckyNum。
 */
public class Partake {
	private String userid;
	private String avatar;
	private String nickname;
	private String provinceId;
	private String cityId;
	private String totalNum;
	private String time;
	private String calNum;
	/**
	 * Like luckyNum, stays null wherever it was not filled, since nothing here sets a default.
	 */
	private String sumNum;
	private String luckyNum;
	private String num;

	public String getUserid() {
		return userid;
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

	public String getProvinceId() {
		return provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public String getTime() {
		return time;
	}

	public String getCalNum() {
		return calNum;
	}

	public String getSumNum() {
		return sumNum;
	}

	public String getLuckyNum() {
		return luckyNum;
	}

	public String getNum() {
		return num;
	}
}
