/*
 * Small checks: network connectivity, blank strings, mainland mobile number format, and masking of
 * phone numbers for display.
 */
package com.raldeno.lxay.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class CommonUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * null 或空白字符串
	 */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 11 位大陆手机号：1 开头，第二位 3-9
	 */
	public static boolean isPhoneNumber(String phone) {
		// matches requires the whole string to fit, so leading spaces or a prefix make it fail.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 隐藏部分内容。type "1"：手机号保留前 3 位和后 4 位，中间换成 ****
	 */
	public static String hide(String s, String type) {
		if (isNull(s)) {
			return "";
		}
		if ("1".equals(type) && s.length() >= 7) {
			// Example: 13812345678 becomes 138****5678. Strings shorter than 7 characters, and any
			// other type, come back unchanged.
			return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
		}
		return s;
	}
}
