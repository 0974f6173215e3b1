/*
 * A prize-wheel record kept as strings. time is parsed as milliseconds before formatting, and only
 * nickname can be replaced afterwards.
 */
package com.raldeno.lxay.common.bean;

/**
 * 转盘中奖记录。time 是毫秒。
 */
public class Turntable {
	private String image;
	private String goodsName;
	private String nickname;
	private String time;

	public String getImage() {
		return image;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}
}
