/*
 * Read-only holder for a message's content text, with a getter only.
 */
package com.raldeno.lxay.common.bean;

/**
 * 个人消息。
 */
public class Notice {
	private String content;

	public String getContent() {
		return content;
	}
}
