/*
 * Formats timestamps as date strings in fixed patterns, and millisecond counts as a countdown.
 */
package com.raldeno.lxay.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。refFormat* 的参数是秒（epoch seconds）
 */
public class TimeTool {

	public static String refFormatNowDate(long seconds) {
		// Multiplied by 1000 because Date takes milliseconds; the default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	public static String refFormatNowDay(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}

	/**
	 * 倒计时：毫秒数显示为 分:秒:百分秒，如 "02:59:87"
	 */
	public static String getCountDownTimes(String millis) {
		// Non-numeric text throws NumberFormatException. Negative values show as 00:00:00.
		long ms = Long.parseLong(millis);
		if (ms < 0) {
			ms = 0;
		}
		// Example: 179870 ms gives 02:59:87. Minutes are not capped at 59.
		return String.format(Locale.CHINA, "%02d:%02d:%02d", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
	}
}
