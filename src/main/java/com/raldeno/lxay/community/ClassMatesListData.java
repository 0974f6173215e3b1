/*
 * One post, with id, the counters and delflag as ints and the rest as strings. Setters exist only
 * for id, nickname, avatar and title. The two image lists are separate, and the same index refers
 * to the same picture in both, e.g. thumbnail 2 pairs with bigImgs.get(2). Either list is null if
 * it was never filled.
 */
package com.raldeno.lxay.community;

import java.util.List;

/**
 * 帖子。thumbImgs 和 bigImgs 顺序和长度相同; delflag 为 1 表示已删除。
 */
public class ClassMatesListData {
	private int id;
	private String clientId;
	private String nickname;
	private String avatar;
	private String createTime;
	private String title;
	private String content;
	private int goodcount;
	private int replycount;
	/**
	 * An int flag, so the deleted check is delflag == 1.
	 */
	private int delflag;
	private List<ClassMatesImgData> thumbImgs;
	private List<ClassMatesImgData> bigImgs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getClientId() {
		return clientId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public int getGoodcount() {
		return goodcount;
	}

	public int getReplycount() {
		return replycount;
	}

	public int getDelflag() {
		return delflag;
	}

	public List<ClassMatesImgData> getThumbImgs() {
		return thumbImgs;
	}

	public List<ClassMatesImgData> getBigImgs() {
		return bigImgs;
	}
}
