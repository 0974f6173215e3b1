/*
 * Reads the display metrics of the activity's resources, so the values follow the current
 * orientation.
 */
package com.raldeno.lxay.base.util;

import android.app.Activity;

/**
 * 屏幕宽高（像素）
 */
public class WindowSizeUtil {

	public static int getWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
