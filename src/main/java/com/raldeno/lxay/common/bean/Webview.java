/*
 * Message-category entry: a title and requesturl for the page to open, des text, and an int
 * redPoint. Only title is settable.
 */
package com.raldeno.lxay.common.bean;

/**
 * 提醒消息类别。redPoint 为 0 时不显示红点。
 */
public class Webview {
	private String title;
	private String requesturl;
	private String des;
	private int redPoint;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRequesturl() {
		return requesturl;
	}

	public String getDes() {
		return des;
	}

	public int getRedPoint() {
		return redPoint;
	}
}
