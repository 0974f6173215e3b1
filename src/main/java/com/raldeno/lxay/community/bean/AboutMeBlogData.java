package com.raldeno.lxay.community.bean;

import com.raldeno.lxay.community.ClassMatesImgData;
import java.util.List;

/**
 * 与我相关中的帖子。
 */
public class AboutMeBlogData {
	private int id;
	private String clientId;
	private String nickname;
	private String content;
	private List<ClassMatesImgData> thumbImgs;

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

	public String getContent() {
		return content;
	}

	public List<ClassMatesImgData> getThumbImgs() {
		return thumbImgs;
	}
}
