// Stand-in for the FenteNix pay SDK's WeChat wap pay screen: only what OrderResponseCallback and PayFailDialogListener use.
package com.fentenix.pay.channel.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.fentenix.interfaces.bean.PayInfoBean;

public class WeixinWapPayActivity extends Activity {
	String orderId;
	PayInfoBean orderInfo;
	PayInfoBean payInfo;
	WebView webView;
	Handler handler;
	long delayMillis;

	static void statisticsWeixinPay(int step) {
	}

	void openWeixinUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	void finishActivity() {
		finish();
	}
}
