/*
 * Holds one picture's file path in a public field.
 */
package com.raldeno.lxay.community.picture;

/**
 * 相册中的一张图片。
 */
public class ImageItem {
	public String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}
}
