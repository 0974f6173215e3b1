/*
 * Runs checkout flows against the backend: ApplyActivity started as the cart starts it,
 * ApplyResultActivity listing a placed order, and ComputationActivity showing how a sold-out
 * period is drawn. The backend is read through AppTest's post helper, and in one case through its
 * backend reflection helper. The checks confirm that coin balances, order rows and winners change
 * only as each flow allows. Payment screens that fail or cancel leave the order unpaid and the
 * balance unchanged.
 */
package com.raldeno.lxay.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.common.bean.Partake;
import com.raldeno.lxay.my.SnatchRecordActivity;
import com.raldeno.lxay.treasure.ComputationActivity;
import com.raldeno.lxay.wxapi.WXPayEntryActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;


public class CheckoutTest extends AppTest {

    /**
     * The user's coin balance, read from the server as a string.
     */
    private String rich() throws Exception {
        return post(ServerUrlConstant.USER_GET_RICH).getAsJsonObject("info").get("rich").getAsString();
    }

    /** ApplyActivity as the cart's 结算 starts it. */
    private ApplyActivity checkout(String lines, int money) {
        Intent in = new Intent();
        in.putExtra("shopcarInfo", lines);
        in.putExtra("money", money);
        ApplyActivity a = start(ApplyActivity.class, in);
        // The balance label is filled by a server reply, so the test waits for it before
        // returning.
        waitUntil(() -> text(a, R.id.tv_user_rich).contains("余额："));
        return a;
    }

    /**
     * One cart line in the JSON form shopcarInfo expects, for user 10001, with the share count
     * sent as a string.
     */
    private static String line(String activityId, int n) {
        return "{\"userId\":\"10001\",\"buySize\":\"" + n + "\",\"activityId\":\"" + activityId + "\"}";
    }

    @Test
    public void payWithCoinsOpensTheResult() throws Exception {
        login(PHONE);
        // Two shares priced 2 in total; the balance before paying is 500.
        ApplyActivity a = checkout("[" + line("10", 2) + "]", 2);
        assertEquals("商品合计：2元", text(a, R.id.tv_money));
        assertEquals("其他方式支付：2元", text(a, R.id.tv_other_money));
        assertEquals("余额支付（余额：500元）", text(a, R.id.tv_user_rich));
        // Paying by coins is selected before submitting.
        click(a, R.id.cb_payfor_duobaobi);
        click(a, R.id.tv_apply);
        waitForToast("订单提交成功");
        Intent result = nextStarted(a);
        assertEquals(ApplyResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(true, a.isFinishing());
        // 500 coins minus the 2 spent leaves 498.
        assertEquals("498", rich());
        // The order's detail row records the 2 shares bought.
        JsonObject row = post(ServerUrlConstant.ORDER_GETDETAIL, "orderId", result.getStringExtra("orderId"))
                .getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals("2", row.get("num").getAsString());
    }

    @Test
    public void resultListsTheOrderAndLinksOn() throws Exception {
        login(PHONE);
        // goods 3 directly, and period 4 (drawn) whose 2 shares move to goods 4's open period 3
        String orderId = post(ServerUrlConstant.ALIPAY_ADDORDER, "payType", "3", "shopcarInfo",
                "[" + line("3", 10) + "," + line("4", 2) + "]").get("info").getAsString();
        ApplyResultActivity a = start(ApplyResultActivity.class, new Intent().putExtra("orderId", orderId));
        ListView lv = a.findViewById(R.id.lv_order_detail);
        waitUntil(() -> lv.getAdapter() != null);
        // 10 shares plus 2 shares gives the 12 in the summary.
        assertEquals("您成功参与了12人次夺宝，请等待系统揭晓", text(a, R.id.tv_buy_desc));
        View direct = lv.getAdapter().getView(0, null, lv), moved = lv.getAdapter().getView(1, null, lv);
        assertEquals("(第1期)联想小新 笔记本电脑", ((TextView) direct.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("参与10人次", ((TextView) direct.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(true, ((TextView) direct.findViewById(R.id.tv_luck_num)).getText().toString().startsWith("幸运号码：1000"));
        // A directly bought row hides ll_desc, while the moved row explains the transfer in
        // tv_desc.
        assertEquals(View.GONE, direct.findViewById(R.id.ll_desc).getVisibility());
        assertEquals("(第3期)罗技 无线鼠标", ((TextView) moved.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("您参与了2人次，其中2人次已转入下一期", ((TextView) moved.findViewById(R.id.tv_desc)).getText().toString());

        click(a, R.id.tv_goto_treasure);
        Intent home = nextStarted(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The extra key "treasure" is what MainActivity's new-intent handling uses to select the
        // treasure tab.
        assertEquals("treasure", home.getStringExtra("treasure"));
        click(a, R.id.tv_look_activity);
        assertEquals(SnatchRecordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void unpaidCheckoutStaysOnThePage() throws Exception {
        login("13700000000"); // 200 coins
        // 140 + 100 = 240 shares against a 200-coin balance, so a coin payment must fall short.
        ApplyActivity a = checkout("[" + line("3", 140) + "," + line("1", 100) + "]", 240);
        click(a, R.id.tv_apply);
        // Submitting with no payment method chosen only shows a toast.
        waitForToast("请选择支付方式!");

        // short balance: the server answers status "0" with its message
        click(a, R.id.cb_payfor_duobaobi);
        click(a, R.id.tv_apply);
        waitForToast("夺宝币余额不足，请先充值");

        // the billing stand-ins never pay
        click(a, R.id.rb_wx_pay);
        click(a, R.id.tv_apply);
        Intent wx = nextStarted(a);
        // The WeChat entry screen finishes as soon as it is set up and reports 支付失败.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The toasts are cleared so that each following wait sees only a new toast.
        ShadowToast.reset();
        click(a, R.id.rb_ali_pay);
        click(a, R.id.tv_apply);
        waitForToast("支付失败");
        click(a, R.id.rb_aby_pay);
        click(a, R.id.tv_apply);
        waitForToast("支付未完成");
        click(a, R.id.rb_union_pay);
        click(a, R.id.tv_apply);
        Intent union = nextStarted(a);
        assertEquals(PayActivity.class.getName(), union.getComponent().getClassName());
        Activity pay = Robolectric.buildActivity(PayActivity.class, union).setup().get();
        // PayActivity's result is fed back to ApplyActivity as an activity result, which shows the
        // cancellation message, spaces included.
        shadowOf(a).receiveResult(union, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitForToast(" 你已取消了本次订单的支付！ ");

        // None of the failed attempts started a result page, closed the checkout or spent coins.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("200", rich());

        // only test code can make WeChat answer paid: then its order's result page opens
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, wx.putExtra("errCode", 0)).setup().get();
        Intent result = nextStarted(paid);
        assertEquals(ApplyResultActivity.class.getName(), result.getComponent().getClassName());
        // Reads the order straight from the backend's orders map and checks that its type field is
        // 1.
        assertEquals(1, backend(((Map<?, ?>) backend(null, "orders")).get(result.getStringExtra("orderId")), "type"));
    }

    @Test
    public void coinBuyOutIsDrawnByTheComputationRule() throws Exception {
        login(PHONE);
        // Ten shares of activity 10 are bought, matching the totalNum of 10 passed below, so the
        // period sells out and is drawn.
        post(ServerUrlConstant.ALIPAY_ADDORDER, "payType", "3", "shopcarInfo", "[" + line("10", 10) + "]");

        ComputationActivity c = start(ComputationActivity.class,
                new Intent().putExtra("id", "10").putExtra("totalNum", "10"));
        ListView lv = c.findViewById(R.id.lv_join_people);
        waitUntil(() -> lv.getAdapter() != null);
        // every record so far (16 < 60), newest first: the buy-out leads
        int n = lv.getAdapter().getCount();
        // The backend holds 16 participation records for this period.
        assertEquals(16, n);
        assertEquals("夺宝达人", ((Partake) lv.getAdapter().getItem(0)).getNickname());
        long sumA = 0;
        String prev = "9";
        for (int i = 0; i < n; i++) {
            Partake p = (Partake) lv.getAdapter().getItem(i);
            // Each calNum equals the digits of the record's time-of-day part from index 11; for
            // example, "10:15:30.123" gives 101530123.
            assertEquals(Long.parseLong(p.getTime().substring(11).replaceAll("\\D", "")), Long.parseLong(p.getCalNum()));
            // Times must not increase down the list; the initial prev of "9" sorts after any time
            // that starts with a digit.
            assertEquals(true, p.getTime().compareTo(prev) <= 0);
            prev = p.getTime();
            // Only records 5 through n-6 are summed, skipping five at each end; with n = 16 that
            // is indices 5 to 10.
            if (i >= 5 && i <= n - 6)
                sumA += Long.parseLong(p.getCalNum());
        }
        // Lucky number = sumA mod totalNum + 10000001; for example, sumA = 1234 gives 4 + 10000001
        // = 10000005.
        String lucky = String.valueOf(sumA % 10 + 10000001);
        assertEquals("=" + sumA, text(c, R.id.tv_numa));
        assertEquals("=10", text(c, R.id.tv_numb));
        assertEquals("幸运号码" + lucky, text(c, R.id.tv_lucknum));

        // The server's recorded winner has the same lucky number, and the buyer's nickname.
        JsonObject win = post(ServerUrlConstant.ACTIVITY_WINER, "activityId", "10").getAsJsonObject("info");
        assertEquals(lucky, win.get("luckynum").getAsString());
        assertEquals("夺宝达人", win.get("nickName").getAsString());
        // Goods 4 now has an open period 4 with all 10 shares left.
        JsonObject next = post(ServerUrlConstant.ACTIVITY_LAST_BYGOODSID, "goodsId", "4").getAsJsonObject("info");
        assertEquals("4", next.get("activitynum").getAsString());
        assertEquals("10", next.get("leftnum").getAsString());
        // Activity 10's status reads "2" once it has been drawn.
        assertEquals("2", post(ServerUrlConstant.ACTIVITY_DETAIL, "activityId", "10").getAsJsonObject("info")
                .get("status").getAsString());
    }
}
