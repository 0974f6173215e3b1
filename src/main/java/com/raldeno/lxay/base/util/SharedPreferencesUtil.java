/*
 * Reads and writes string values in a single private preferences file.
 */
package com.raldeno.lxay.base.util;

import android.content.Context;

import com.raldeno.lxay.base.constant.ProjectConstant;

/**
 * 用户信息等保存在一个 SharedPreferences 文件（ProjectConstant.USER_INFO）里
 */
public class SharedPreferencesUtil {

	public static void save(Context context, String key, String value) {
		// commit writes synchronously, so the value is on disk when save returns.
		context.getSharedPreferences(ProjectConstant.USER_INFO, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public static String get(Context context, String key) {
		return context.getSharedPreferences(ProjectConstant.USER_INFO, Context.MODE_PRIVATE).getString(key, "");
	}
}
