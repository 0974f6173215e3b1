/*
 * Collects app-wide constants that other classes read statically: small numeric values,
 * third-party app identifiers, an image request code, a circle image type, a countdown length,
 * string type codes and a local icon cache path built from the external storage directory.
 */
package com.raldeno.lxay.common.config;

import android.os.Environment;

/**
 * 应用常用标示符定义常。
 * 
 */
public class   DbdrConfig {
 
	public final static int NUM_ONE = 1;
	public final static int NUM_OTHER = 2;
	public final static int NUM_TEN = 10;
	
	public final static int TWENTY = 20;
	public final static int FIFTY = 50;
	public final static int NUM_HANDRED = 100;
	public final static int ONEHANDRED = 100;
	public final static int TWOHANDRED = 200;
	public final static int FIVEHANDRED = 500;
	
	public static final String WX_APP_ID = "YOUR_WX_APP_ID"; 
	public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";
	
	public final static float Rate = 1.00f;
	/**
	 * 图片参数
	 */
	public final static int GET_IMAGE_RESULT = 100;
	//腾讯云通信APPID
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID"; 	
	/**
	 * 圆形图
	 */
	public final static String CIRCLE_TYPE = "circle";
	/**
	 * 倒计时时长（毫秒）
	 */
	public final static long COUNT_DOWN_TIME = 180000;
	/**
	 * These type codes are strings from "1" to "4", so they must be compared as strings and not as
	 * ints.
	 */
	public final static String TYPE_COMPOSITE = "1";
	public final static String TYPE_SURPLUS = "2";
	public final static String TYPE_NEWESt = "3";
	public final static String TYPE_TOTAL = "4";
	/**
	 * Computed once when the class loads, from the external storage root plus the wywg folder.
	 */
	public final static String ACCOUNT_DIR = Environment.getExternalStorageDirectory().getPath()+"/wywg/";
	// 图片缓存
	public final static String ACCOUNT_MAINTRANCE_ICON_CACHE = "icon_cache/";
	
	/**
	 * Both parts end in a slash, so the result is a directory path of the form
	 * root/wywg/icon_cache/.
	 */
	public final static String IMGPATH = ACCOUNT_DIR + ACCOUNT_MAINTRANCE_ICON_CACHE;
}
