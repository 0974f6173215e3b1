/*
 * FAQ entry with a settable title and a read-only requesturl for the page to open.
 */
package com.raldeno.lxay.common.bean;

/**
 * 常见问题。requesturl 是问题页面的完整地址。
 */
public class ProblemBean {
	private String title;
	private String requesturl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRequesturl() {
		return requesturl;
	}
}
