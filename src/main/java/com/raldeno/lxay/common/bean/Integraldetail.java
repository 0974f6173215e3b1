/*
 * A points-history row kept as strings (time, takeway, integral); integral is the only field with
 * a setter.
 */
package com.raldeno.lxay.common.bean;

/**
 * 积分明细。time 是秒。
 */
public class Integraldetail {
	private String time;
	private String takeway;
	private String integral;

	public String getTime() {
		return time;
	}

	public String getTakeway() {
		return takeway;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
