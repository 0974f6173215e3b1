/*
 * A read-only line of an order with every value as a string. Callers parse num and transNum
 * themselves, e.g. "3" becomes 3.
 */
package com.raldeno.lxay.common.bean;

/**
 * 订单中的一项。num 和 transNum 是整数字符串, transNum 大于 0 表示转入下一期的人次。
 */
public class OrderDetail {
	private String activityNum;
	private String goodsName;
	private String num;
	private String luckyNums;
	private String transNum;

	public String getActivityNum() {
		return activityNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getNum() {
		return num;
	}

	public String getLuckyNums() {
		return luckyNums;
	}

	public String getTransNum() {
		return transNum;
	}
}
