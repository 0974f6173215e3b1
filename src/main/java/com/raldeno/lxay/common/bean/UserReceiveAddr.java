/*
 * One delivery address. Each region is stored twice: as an id (proId, cityId, areaId) and as a
 * display name (province, city, area). Only id and phone have setters; recrive, addr and the
 * region fields are read-only.
 */
package com.raldeno.lxay.common.bean;

/**
 * 用户收货地址。id 为空表示还没有地址。
 */
public class UserReceiveAddr {
	private String id;
	private String recrive;
	private String phone;
	private String proId;
	private String province;
	private String cityId;
	private String city;
	private String areaId;
	private String area;
	private String addr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecrive() {
		return recrive;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProId() {
		return proId;
	}

	public String getProvince() {
		return province;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCity() {
		return city;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getArea() {
		return area;
	}

	public String getAddr() {
		return addr;
	}
}
