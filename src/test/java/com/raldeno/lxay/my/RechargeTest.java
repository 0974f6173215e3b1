/*
 * Checks the recharge screen, where each confirm creates an order on the server and starts the
 * chosen payment channel. Every channel here ends unpaid. The tests therefore read the orders back
 * as sorted "payType:amount:paid" strings and check that the user stayed on the screen and kept
 * his coins.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.raldeno.lxay.R;
import com.raldeno.lxay.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RechargeTest extends MyScreens {

    /** The recharge orders on the server as "payType:amount:paid", sorted. */
    private static List<String> orders() {
        // Sorted, so the check does not depend on the map's iteration order.
        List<String> l = new ArrayList<>();
        for (Object o : ((Map<?, ?>) backend(null, "orders")).values())
            l.add(backend(o, "type") + ":" + backend(o, "amount") + ":" + backend(o, "paid"));
        Collections.sort(l);
        return l;
    }

    private void confirm(RechargeActivity a, String toast) {
        // Cleared first, so the wait sees this click's toast and not an earlier one with the same
        // text.
        ShadowToast.reset();
        click(a, R.id.tv_ok);
        waitForToast(toast);
    }

    @Test
    public void presetThenCustomAmountsAreEachSent() throws Exception {
        login(PHONE);
        RechargeActivity a = start(RechargeActivity.class);
        click(a, R.id.tv_fifty);
        confirm(a, "支付失败");
        // Tapping the custom field switches from the preset to a typed amount.
        click(a, R.id.et_custom);
        EditText custom = a.findViewById(R.id.et_custom);
        custom.setText("30");
        confirm(a, "支付失败");
        // the edited amount is sent, not the first custom one
        custom.setText("40");
        confirm(a, "支付失败");
        // Three orders of type 0: the 50 preset, then 30 and 40 typed.
        assertEquals(List.of("0:30:false", "0:40:false", "0:50:false"), orders());
        assertFalse(a.isFinishing());
    }

    @Test
    public void customAmountChecks() throws Exception {
        login(PHONE);
        RechargeActivity a = start(RechargeActivity.class);
        // The custom field is selected but still empty.
        click(a, R.id.et_custom);
        confirm(a, "请选择充值金额!");
        ((EditText) a.findViewById(R.id.et_custom)).setText("1");
        // 1 is below the minimum of 2.
        confirm(a, "充值金额不能小于2元");
        ((EditText) a.findViewById(R.id.et_custom)).setText("10000000000");
        confirm(a, "请输入正确的充值金额");
        // None of the failed checks created an order.
        assertEquals(List.of(), orders());
    }

    @Test
    public void everyChannelAnswersUnpaidAndTheUserStays() throws Exception {
        login(PHONE);
        RechargeActivity a = start(RechargeActivity.class);
        click(a, R.id.tv_twenty);
        confirm(a, "支付失败"); // Alipay, the default
        click(a, R.id.rb_wx_pay);
        ShadowToast.reset();
        click(a, R.id.tv_ok);
        // The WeChat result arrives in WXPayEntryActivity, which the test builds from the started
        // intent.
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted(a)).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        click(a, R.id.rb_union_pay);
        click(a, R.id.tv_ok);
        Intent pay = nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("00", pay.getStringExtra("mode"));
        // The UnionPay activity is run, and its result is handed back to the recharge screen as an
        // activity result.
        ShadowActivity payer = shadowOf(Robolectric.buildActivity(PayActivity.class, pay).setup().get());
        shadowOf(a).receiveResult(pay, payer.getResultCode(), payer.getResultIntent());
        assertEquals(" 你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());
        click(a, R.id.rb_aby_pay);
        confirm(a, "支付未完成"); // FenteNix
        // Types 0, 1, 2 and 4, one per channel, each for 20 and each unpaid.
        assertEquals(List.of("0:20:false", "1:20:false", "2:20:false", "4:20:false"), orders());
        assertFalse(a.isFinishing());
        assertEquals(false, backend(user("10001"), "recharged"));
        // The user still has his starting 500 coins.
        assertEquals(500, backend(user("10001"), "rich"));
    }
}
