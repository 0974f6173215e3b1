/*
 * Holds the status fields shared by responses. With no setters, only reflection, such as a JSON
 * parser, can fill them.
 */
package com.raldeno.lxay.base.response;

/**
 * 所有接口返回的公共部分：status "1" 成功，"0" 失败（errorCode、msg 说明原因）
 */
public class BaseResponseBean {

	private String status;

	private String errorCode;

	private String msg;

	public String getStatus() {
		return status;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}
}
