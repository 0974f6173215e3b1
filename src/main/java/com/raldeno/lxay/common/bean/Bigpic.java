/*
 * Single-field holder that exposes only a getter for url.
 */
package com.raldeno.lxay.common.bean;

/**
 * 活动详情大图。url 是图片的完整地址。
 */
public class Bigpic {
	private String url;

	public String getUrl() {
		return url;
	}
}
