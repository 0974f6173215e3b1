/*
 * Wraps the text unchanged in a new Spannable, turning null into an empty one.
 */
package com.raldeno.lxay.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * 表情文字：没有表情图片，原文以 Spannable 返回。
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
