/*
 * One page of comments; listItems is null if never filled, and pageSize and totalCount stay 0 when
 * not set.
 */
package com.raldeno.lxay.community.bean;

import java.util.List;

/**
 * 帖子评论列表的一页。
 */
public class PostComentData {
	private int pageSize;
	private int totalCount;
	private List<PostCommentListData> listItems;

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<PostCommentListData> getListItems() {
		return listItems;
	}
}
