// Stand-in for the FenteNix pay SDK's WeChat pay handler; only its callback slot is used.
package com.fentenix.pay.channel.weixinpay;

public class WeixinPayHandler {
	static PayCallback mCallback;

	interface PayCallback {
		void onPayFail(String orderId, int code, String msg, String payInfo);

		void updateOrderID(String orderId);

		void onQueryPrev(String orderId, String payChannel, int code, String msg);

		void onOrderFail(String orderId, int code, String msg, String payInfo, String viewSchema);
	}
}
