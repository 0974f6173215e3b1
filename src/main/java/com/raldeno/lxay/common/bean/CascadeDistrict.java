/*
 * One entry of a three-level region tree; id has a setter, while name and level are read-only.
 */
package com.raldeno.lxay.common.bean;

/**
 * 省市区三级地址中的一项。level: 1 省, 2 市, 3 区。
 */
public class CascadeDistrict {
	private String id;
	private String name;
	private int level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}
}
