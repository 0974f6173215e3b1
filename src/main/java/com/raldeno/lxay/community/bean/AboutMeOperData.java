/*
 * One operation by another user on the current user's content. Only type has a setter; refId,
 * content and the operator fields are read as received. Any type other than 1, such as 0 or 2, is
 * handled as text content.
 */
package com.raldeno.lxay.community.bean;

/**
 * 与我相关中的操作。type 为 1 是点赞, 其他是评论或回复。
 */
public class AboutMeOperData {
	private int type;
	private String operAvatar;
	private String operNickname;
	private String operClientId;
	private String replyTime;
	private String content;
	private String refId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperAvatar() {
		return operAvatar;
	}

	public String getOperNickname() {
		return operNickname;
	}

	public String getOperClientId() {
		return operClientId;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getContent() {
		return content;
	}

	public String getRefId() {
		return refId;
	}
}
