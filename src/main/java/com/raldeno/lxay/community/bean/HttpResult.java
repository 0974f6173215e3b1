/*
 * Holds a server reply: a status of "1" means success, and a null or zero-length info counts as
 * empty.
 */
package com.raldeno.lxay.community.bean;

public class HttpResult {

	public String status;
	public String msg;
	public String info;
	public String errorCode;
	public String token;


	public boolean isSuccess() {

		return "1".equals(status);

	}

	public boolean datasIsEmpty() {

		return info == null || info.length() == 0;
	}





}
