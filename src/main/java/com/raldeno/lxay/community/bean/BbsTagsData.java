/*
 * Forum section with a settable int id and a read-only name.
 */
package com.raldeno.lxay.community.bean;

/**
 * 论坛版块。
 */
public class BbsTagsData {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
}
