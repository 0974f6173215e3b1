/*
 * Treats null and whitespace-only strings alike as empty.
 */
package com.raldeno.lxay.jpush;

public class ExampleUtil {

	/**
	 * null 或只有空白时为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
