// Stand-in for the Alipay SDK's PayTask: every payment comes back cancelled by the user (6001), never paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
