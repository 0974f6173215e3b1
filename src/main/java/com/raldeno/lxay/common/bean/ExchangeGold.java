package com.raldeno.lxay.common.bean;

/**
 * 积分兑换记录。time 是毫秒, status: 0 未审核, 1 已审核, 其他 审核失败。
 */
public class ExchangeGold {
	private String time;
	private String gold;
	private String status;

	public String getTime() {
		return time;
	}

	public String getGold() {
		return gold;
	}

	public String getStatus() {
		return status;
	}
}
