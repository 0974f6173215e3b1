/*
 * One comment, with refId, the commenter's client id, nickname and avatar, and the reply time.
 * type picks the display: 2 is a plain comment, while any other value, e.g. 1 or 3, is a reply
 * addressed to refNickname. Only type is settable.
 */
package com.raldeno.lxay.community.bean;

/**
 * 帖子的一条评论。type 为 2 是直接评论, 其他是回复 refNickname。
 */
public class PostCommentListData {
	private String refId;
	private String operClientId;
	private String operNickname;
	private String operAvatar;
	private String replyTime;
	private int type;
	private String content;
	private String refNickname;

	public String getRefId() {
		return refId;
	}

	public String getOperClientId() {
		return operClientId;
	}

	public String getOperNickname() {
		return operNickname;
	}

	public String getOperAvatar() {
		return operAvatar;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public String getRefNickname() {
		return refNickname;
	}
}
