package com.raldeno.lxay.common.bean;

/**
 * 字典项。value 是名称或数值, stand 是分类 id, image 是图标地址。
 */
public class Dic {
	private String value;
	private String stand;
	private String image;

	public String getValue() {
		return value;
	}

	public String getStand() {
		return stand;
	}

	public String getImage() {
		return image;
	}
}
