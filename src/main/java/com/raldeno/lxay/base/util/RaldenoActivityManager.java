/*
 * Keeps a static list of activities in the order they were opened. Lookups scan from the newest
 * end and skip any that are finishing.
 */
package com.raldeno.lxay.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开过的 Activity（BaseActivity/BaseFragmentActivity 在 onCreate 时加入）
 */
public class RaldenoActivityManager {

	/**
	 * Entries are removed only in add, so a finished activity may stay listed until the next add.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		// 已结束的不再保留
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		// Appending keeps the newest activity at the end, which the backward scans below rely on.
		activities.add(activity);
	}

	/**
	 * 最近打开、还未结束的该类 Activity，没有时返回 null
	 */
	public static Activity getActivityByClass(Class<?> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			// Matches the exact class, so a subclass instance is not returned when its parent
			// class is asked for.
			if (a.getClass() == cls && !a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * 最近打开、还未结束的 Activity（UpdateApkService 用它弹出更新提示），没有时返回 null
	 */
	public static Activity getCurrentActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}
}
