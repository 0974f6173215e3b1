/*
 * Handles the server's reply to an order-creation request for the WeChat WAP payment screen,
 * steering the owning WeixinWapPayActivity by the return code. It first logs the response, copies
 * a non-empty order id into the activity and WeixinPayHandler.mCallback, and records a statistics
 * event. Code 0 reads a url out of the pay-parameter JSON and either opens it as a weixin link or
 * loads it in the activity's WebView, then schedules a delayed message on the activity's handler.
 * Codes 6110 and 6111 go to onQueryPrev and other codes go to onOrderFail. A null response,
 * missing data or an exception ends in finishActivity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.os.Message;
import android.text.TextUtils;

import com.fentenix.interfaces.AbstractAsyncTask;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.PayInfoBean;
import com.fentenix.interfaces.network.protocol.response.OrderMsgResponse;
import com.fentenix.utils.LogUtil;
import com.fentenix.utils.StatUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class OrderResponseCallback implements AbstractAsyncTask.Callback {
    final WeixinWapPayActivity activity;

    OrderResponseCallback(WeixinWapPayActivity weixinWapPayActivity) {
        this.activity = weixinWapPayActivity;
    }

    @Override
    public final void onCallback(Object obj) {
        // The cast sits before the try block, so an object of another type throws out of
        // onCallback instead of reaching the catch at the end.
        OrderMsgResponse orderMsgResponse = (OrderMsgResponse) obj;
        if (orderMsgResponse == null) {
            LogUtil.error("resp is null ");
            this.activity.finishActivity();
            return;
        }
        String str;
        try {
            LogUtil.debug(" -------------order id : " + orderMsgResponse.OrderID);
            LogUtil.debug("++++++++++++++code :" + orderMsgResponse.getRetCode());
            LogUtil.debug("++++++++++++++PayParam :" + orderMsgResponse.getPayParam());
            LogUtil.debug("++++++++++++++PayChannel :" + orderMsgResponse.getPayChannel_child());
            // The activity's orderId is overwritten only by a non-empty id. When the response has
            // none, the earlier value stays, and that value is what onOrderFail reports below.
            if (!TextUtils.isEmpty(orderMsgResponse.getOrderID())) {
                this.activity.orderId = orderMsgResponse.getOrderID();
                if (WeixinPayHandler.mCallback != null) {
                    WeixinPayHandler.mCallback.updateOrderID(this.activity.orderId);
                }
            }
            // Example: retCode 0 with an empty fee ID gives {"code":"0","PayType":"recharge"}. A
            // non-empty fee ID gives PayType "pay".
            Map hashMap = new HashMap();
            hashMap.put("code", orderMsgResponse.getRetCode() + "");
            if (TextUtils.isEmpty(this.activity.orderInfo.getFeeID())) {
                hashMap.put("PayType", "recharge");
            } else {
                hashMap.put("PayType", "pay");
            }
            StatUtil.onEvent("wechatpay_interface", hashMap);
            if (orderMsgResponse.getRetCode() == 0) {
                if (TextUtils.isEmpty(orderMsgResponse.getPayParam())) {
                    this.activity.finishActivity();
                    return;
                }
                // payInfo is stored on the activity before the url is checked, so it is set even
                // on paths that then finish.
                this.activity.payInfo = new PayInfoBean();
                this.activity.payInfo.setPayParam(orderMsgResponse.getPayParam());
                this.activity.payInfo.setOrderID(orderMsgResponse.getOrderID());
                try {
                    JSONObject jSONObject = new JSONObject(orderMsgResponse.getPayParam());
                    // isNull is true both for a missing key and for a JSON null. Either case
                    // yields an empty url and finishes the activity.
                    if (jSONObject.isNull("url")) {
                        str = "";
                    } else {
                        str = jSONObject.getString("url");
                    }
                    if (TextUtils.isEmpty(str)) {
                        this.activity.finishActivity();
                        return;
                    } else if (str.startsWith("weixin")) {
                        this.activity.openWeixinUrl(str);
                        return;
                    } else {
                        String referer = PayConfigHelper.getInstance().getWeiXin_Referer();
                        LogUtil.error("--当前weixin_referer--：" + referer);
                        // With a configured referer, the page is loaded with Referer and
                        // Upgrade-Insecure-Requests headers. Without one, it is loaded with no
                        // extra headers.
                        if (TextUtils.isEmpty(referer)) {
                            this.activity.webView.loadUrl(str);
                        } else {
                            Map hashMap2 = new HashMap();
                            hashMap2.put("Referer", referer);
                            hashMap2.put("Upgrade-Insecure-Requests", "1");
                            this.activity.webView.loadUrl(str, hashMap2);
                        }
                        // Message what=1 goes to the activity's handler only after a successful
                        // WebView load, delayed by the activity's delayMillis.
                        Message message = new Message();
                        message.what = 1;
                        this.activity.handler.sendMessageDelayed(message, this.activity.delayMillis);
                        return;
                    }
                } catch (Exception e) {
                    this.activity.finishActivity();
                    return;
                }
            } else if (orderMsgResponse.getRetCode() == 6111 || orderMsgResponse.getRetCode() == 6110) {
                if (WeixinPayHandler.mCallback != null) {
                    WeixinPayHandler.mCallback.onQueryPrev(orderMsgResponse.getOrderID(), this.activity.orderInfo.getPayChannel(), orderMsgResponse.getRetCode(), orderMsgResponse.getErrorMsg());
                }
                this.activity.finish();
                return;
            } else {
                // onOrderFail receives activity.orderId, which may come from an earlier step,
                // together with the response's code, message, pay info and view_Schema.
                WeixinWapPayActivity.statisticsWeixinPay(2);
                if (WeixinPayHandler.mCallback != null) {
                    WeixinPayHandler.mCallback.onOrderFail(this.activity.orderId, orderMsgResponse.getRetCode(), orderMsgResponse.getErrorMsg(), orderMsgResponse.getPayInfo(), orderMsgResponse.view_Schema);
                }
                this.activity.finish();
                return;
            }
        } catch (Exception e2) {
            LogUtil.error(e2.toString());
            this.activity.finishActivity();
        }
    }
}
