package com.raldeno.lxay.community.bean;

import com.raldeno.lxay.community.ClassMatesListData;

/**
 * 与我相关中的帖子。
 */
public class AboutMeBlogData extends ClassMatesListData {
}
