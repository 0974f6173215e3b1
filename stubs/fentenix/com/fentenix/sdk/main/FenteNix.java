// Stand-in for the FenteNix pay SDK's entry point: no payment is made, every startPay answers a failure.
package com.fentenix.sdk.main;

import android.app.Activity;

import com.fentenix.interfaces.callback.IPayResultCallback;

public class FenteNix {
	/** Result code of a payment that did not happen (0 is paid, 4 is order placed). */
	private static final int PAY_FAIL = 2;

	private static String appId;

	public static void init(Activity activity, int orientation, String appId) {
		FenteNix.appId = appId;
	}

	public static void startPay(Activity activity, String params, IPayResultCallback callback) {
		callback.onPayResult(PAY_FAIL, null, "支付未完成");
	}
}
