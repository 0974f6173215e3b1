/*
 * A page wrapper pairing listItems with the pageSize and totalCount counts. listItems stays null
 * if it was never filled.
 */
package com.raldeno.lxay.common.bean;

import com.raldeno.lxay.community.ClassMatesListData;
import java.util.List;

/**
 * 帖子列表的一页: pageSize, totalCount 和本页的 listItems。
 */
public class ClssMatesData {
	private int pageSize;
	private int totalCount;
	private List<ClassMatesListData> listItems;

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<ClassMatesListData> getListItems() {
		return listItems;
	}
}
