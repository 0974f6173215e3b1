// Stand-in for the FenteNix pay SDK's logger.
package com.fentenix.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "FenteNix";

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}
}
