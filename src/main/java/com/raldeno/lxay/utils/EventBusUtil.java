/*
 * Event object carrying only an int code that subscribers read to tell events apart.
 */
package com.raldeno.lxay.utils;

/**
 * EventBus 消息，what 区分事件（523 = 帖子有变化，社区列表刷新）。
 */
public class EventBusUtil {
	private int msgWhat;

	public EventBusUtil(int msgWhat) {
		this.msgWhat = msgWhat;
	}

	public int getMsgWhat() {
		return msgWhat;
	}
}
