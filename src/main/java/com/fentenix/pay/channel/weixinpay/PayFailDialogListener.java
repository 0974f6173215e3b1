/*
 * Dialog button handler that treats the click as a payment failure. It closes the dialog, calls
 * onPayFail with the activity's order id, code 0, an empty message and null, and then finishes the
 * activity.
 */
package com.fentenix.pay.channel.weixinpay;

import android.content.DialogInterface;

final class PayFailDialogListener implements DialogInterface.OnClickListener {
    final WeixinWapPayActivity activity;

    PayFailDialogListener(WeixinWapPayActivity weixinWapPayActivity) {
        this.activity = weixinWapPayActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialogInterface.cancel();
        // Without a registered callback, the activity is only finished.
        if (WeixinPayHandler.mCallback != null) {
            WeixinPayHandler.mCallback.onPayFail(this.activity.orderId, 0, "", null);
        }
        this.activity.finish();
    }
}
