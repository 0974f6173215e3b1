/*
 * Carousel item with no setters: the image to display, plus a link url or an activityid as
 * fallback.
 */
package com.raldeno.lxay.common.bean;

/**
 * 首页轮播图。url 为空时点击打开 activityid 对应的活动。
 */
public class Homepageshow {
	private String image;
	private String url;
	private String activityid;

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}

	public String getActivityid() {
		return activityid;
	}
}
