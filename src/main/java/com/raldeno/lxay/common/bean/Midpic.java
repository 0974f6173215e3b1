/*
 * Read-only holder for one image url, with a getter only.
 */
package com.raldeno.lxay.common.bean;

/**
 * 活动详情中间的图片。
 */
public class Midpic {
	private String url;

	public String getUrl() {
		return url;
	}
}
