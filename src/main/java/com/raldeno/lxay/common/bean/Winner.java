/*
 * One revealed round plus its winner, held mostly as strings and serialized whole, so subclasses
 * such as WinnerShow carry these fields as well. The two time fields use different units: to
 * compare time with serverTime, multiply time by 1000, e.g. time "90" becomes 90000 ms.
 * serverTime, avatar and phone can be overwritten through setters.
 */
package com.raldeno.lxay.common.bean;

import java.io.Serializable;

/**
 * 揭晓的活动和中奖人。time 是秒, serverTime 是毫秒; countDownTime 和 isDown 是倒计时用的本地状态。
 */
public class Winner implements Serializable {
	private String activityid;
	private String activityNum;
	private String goodsName;
	private String image;
	/**
	 * Status flags kept as strings, so compare them with equals rather than ==.
	 */
	private String isTenStatus;
	private String isHStatus;
	private String time;
	private String serverTime;
	/**
	 * Changed only through its setter, yet serialized together with the received fields.
	 */
	private String countDownTime;
	/**
	 * Defaults to false until setIsDown is called.
	 */
	private boolean isDown;
	private String num;
	private String luckynum;
	private String userid;
	private String avatar;
	private String nickName;
	private String ip;
	private String province_id;
	private String city_id;
	private String phone;
	private String takeaddr;

	public String getActivityid() {
		return activityid;
	}

	public String getActivityNum() {
		return activityNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getImage() {
		return image;
	}

	public String getIsTenStatus() {
		return isTenStatus;
	}

	public String getIsHStatus() {
		return isHStatus;
	}

	public String getTime() {
		return time;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getCountDownTime() {
		return countDownTime;
	}

	public void setCountDownTime(String countDownTime) {
		this.countDownTime = countDownTime;
	}

	public boolean isDown() {
		return isDown;
	}

	public void setIsDown(boolean isDown) {
		this.isDown = isDown;
	}

	public String getNum() {
		return num;
	}

	public String getLuckynum() {
		return luckynum;
	}

	public String getUserid() {
		return userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIp() {
		return ip;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTakeaddr() {
		return takeaddr;
	}
}
