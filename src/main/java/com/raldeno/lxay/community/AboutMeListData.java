/*
 * Holds one row of the related-to-me list as a pair: the post concerned (blog) and the action on
 * it (oper), both read through the getters by AboutMeActivity's adapter when it draws a row.
 */
package com.raldeno.lxay.community;

import com.raldeno.lxay.community.bean.AboutMeBlogData;
import com.raldeno.lxay.community.bean.AboutMeOperData;

/**
 * 与我相关列表项数据
 */
public class AboutMeListData {
    private AboutMeBlogData blog;
    private AboutMeOperData oper;

    public AboutMeBlogData getBlog() {
        return blog;
    }

    public void setBlog(AboutMeBlogData blog) {
        this.blog = blog;
    }

    public AboutMeOperData getOper() {
        return oper;
    }

    public void setOper(AboutMeOperData oper) {
        this.oper = oper;
    }
}
