/*
 * Read-only page wrapper; listItems holds AboutMeListData entries and is null if never filled,
 * while pageSize and totalCount default to 0.
 */
package com.raldeno.lxay.community.bean;

import com.raldeno.lxay.community.AboutMeListData;
import java.util.List;

/**
 * 与我相关列表的一页。
 */
public class AboutMeData {
	private int pageSize;
	private int totalCount;
	private List<AboutMeListData> listItems;

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<AboutMeListData> getListItems() {
		return listItems;
	}
}
