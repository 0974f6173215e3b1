/*
 * Single read-only imgUrl, Serializable so it can be part of a serialized object graph.
 */
package com.raldeno.lxay.common.bean;

import java.io.Serializable;

/**
 * 晒单图片。随 WinnerShow 一起序列化。
 */
public class SysImg implements Serializable {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
