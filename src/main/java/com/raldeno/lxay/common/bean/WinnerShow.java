/*
 * A Winner subclass that adds title, content and imgs. It stays Serializable through Winner, and
 * SysImg is Serializable so the image entries can be serialized along with it.
 */
package com.raldeno.lxay.common.bean;

import java.util.List;

/**
 * 晒单。活动和中奖人的字段继承自 Winner。
 */
public class WinnerShow extends Winner {
	private String title;
	private String content;
	private List<SysImg> imgs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public List<SysImg> getImgs() {
		return imgs;
	}
}
