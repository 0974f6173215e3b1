/*
 * Fixed texts shown to the user for network failures, each read through getMsgcontent.
 */
package com.raldeno.lxay.base.constant;

/**
 * 请求时提示给用户的消息
 */
public enum MessageConstant {

	NETWORK_DISCONNECT_EXCEPTION("网络不可用，请检查网络设置"),
	IO_EXCEPTION("请求服务器失败，请稍后重试");

	private String msgcontent;

	MessageConstant(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public String getMsgcontent() {
		return msgcontent;
	}
}
