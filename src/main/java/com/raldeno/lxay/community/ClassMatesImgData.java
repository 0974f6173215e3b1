/*
 * Single-field read-only holder for a post image's imgUrl.
 */
package com.raldeno.lxay.community;

/**
 * 帖子图片。
 */
public class ClassMatesImgData {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
