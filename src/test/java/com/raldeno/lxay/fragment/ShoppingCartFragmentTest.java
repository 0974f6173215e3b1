/*
 * Tests the shopping-cart tab against a cart filled directly on the server. openCart() logs in,
 * adds three rows and places an order on activity 7, which the test relies on to show the third
 * row (activity 9) as drawn. It then opens the tab and sets the a, tab and lv fields that every
 * other helper reads, so each test calls it first. post() puts the same JSON under both dataInfo
 * and shopcarInfo, so one helper serves the cart and order endpoints, and serverCart() reads the
 * cart back for comparison with Map literals. The tests cover quantity buttons and typed
 * quantities, deleting with select-all, and a typed quantity below one step.
 */
package com.raldeno.lxay.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.cart.ApplyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ShoppingCartFragmentTest extends AppTest {

    /**
     * Set by openCart; null until a test calls it.
     */
    private MainActivity a;
    private View tab;
    private ListView lv;

    private String post(ServerUrlConstant url, String dataInfo) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("ucode", "10001");
        p.put("token", SharedPreferencesUtil.get(app, "token"));
        p.put("type", "1");
        p.put("payType", "3");
        p.put("dataInfo", dataInfo);
        p.put("shopcarInfo", dataInfo);
        // Each endpoint reads whichever of the two keys it expects, so the value is sent under
        // both.
        return HttpUtil.sendPOSTForString(url.getMethod(), p, "UTF-8");
    }

    /** The user's cart on the server: activityId -> payNum. */
    private Map<String, String> serverCart() throws Exception {
        // A TreeMap keeps the ids sorted, and Map.equals compares only entries, so it can be
        // compared with Map.of directly.
        Map<String, String> m = new TreeMap<>();
        // An empty dataInfo is sent for the read; each item of info.listItems contributes its id
        // and payNum.
        for (JsonElement e : JsonUtility.parse(post(ServerUrlConstant.SHOPCART_GET, "")).getAsJsonObject("info")
                .getAsJsonArray("listItems"))
            m.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("payNum").getAsString());
        return m;
    }

    /** Cart of 10001: goods 4 (step 2, 10 left), goods 3 (step 10) and goods 7's period 9, since drawn. */
    private void openCart() throws Exception {
        login(PHONE);
        // Two of activity 10 (row 0), ten of activity 3 (row 1) and two of activity 9 (row 2).
        post(ServerUrlConstant.SHOPCART_ADD, "[{\"activityId\":\"10\",\"num\":2},{\"activityId\":\"3\",\"num\":10},"
                + "{\"activityId\":\"9\",\"num\":2}]");
        post(ServerUrlConstant.ALIPAY_ADDORDER, "[{\"activityId\":\"7\",\"buySize\":10}]");
        a = start(MainActivity.class);
        click(a, R.id.ll_shopping_cart);
        tab = a.fragments.get(MainActivity.TAB_SHOPPING_CART).getView();
        lv = ((PullToRefreshListView) tab.findViewById(R.id.lv_cart)).getRefreshableView();
        // The item count text is set only once the cart has loaded, so it marks the tab as ready.
        waitUntil(() -> "共3件商品".equals(text(R.id.tv_cart_num)));
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        ListAdapter ad = lv.getAdapter();
        if (ad instanceof WrapperListAdapter)
            ad = ((WrapperListAdapter) ad).getWrappedAdapter();
        // A fresh row view is built with no convertView, so clicks act on it through the adapter's
        // listeners.
        return ad.getView(i, null, lv);
    }

    private void typeQty(View row, String qty) {
        row.findViewById(R.id.tv_join_num).performClick();
        // The dialog opened by tapping the quantity is taken to be the latest one.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_num)).setText(qty);
        d.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void cartShowsRowsAndChangesQuantities() throws Exception {
        openCart();
        // The total counts only the rows not yet drawn: 2 + 10 = 12, leaving out the drawn row's
        // 2.
        assertEquals("总计：12元", text(R.id.tv_cart_price));
        // The tab badge shows the row count of 3, not the unit count.
        assertEquals("3", ((TextView) a.findViewById(R.id.bd_cart_num)).getText().toString());
        View mouse = row(0);
        assertEquals("(第3期)罗技 无线鼠标", text(mouse, R.id.tv_name));
        assertEquals("总需10人次", text(mouse, R.id.tv_total));
        assertEquals("10", text(mouse, R.id.tv_surplus));
        assertEquals("2", text(mouse, R.id.tv_join_num));
        View drawn = row(2);
        assertEquals(View.VISIBLE, drawn.findViewById(R.id.tv_down).getVisibility());
        assertEquals(View.GONE, drawn.findViewById(R.id.ll_join).getVisibility());

        // steps of 2: "+" to 4, "-" back to 2, "-" again stops above 0
        mouse.findViewById(R.id.iv_add).performClick();
        assertEquals("4", text(mouse, R.id.tv_join_num));
        waitUntil(() -> "总计：14元".equals(text(R.id.tv_cart_price)));
        // The change must also reach the server: activity 10 now holds 4.
        assertEquals("4", serverCart().get("10"));
        mouse.findViewById(R.id.iv_del).performClick();
        waitUntil(() -> "总计：12元".equals(text(R.id.tv_cart_price)));
        mouse.findViewById(R.id.iv_del).performClick();
        // At one step, "-" leaves the quantity at 2 instead of going to 0.
        assertEquals("2", text(mouse, R.id.tv_join_num));

        // typed quantities: checked, rounded down to the step of 10, capped at what is left
        View laptop = row(1);
        typeQty(laptop, "");
        waitForToast("请输入购买数量");
        typeQty(laptop, "abc");
        waitForToast("购买数量格式不正确");
        typeQty(laptop, "25");
        // 25 is rounded down to the step of 10, giving 20, so the total becomes 2 + 20 = 22.
        assertEquals("20", text(laptop, R.id.tv_join_num));
        waitUntil(() -> "总计：22元".equals(text(R.id.tv_cart_price)));
        typeQty(laptop, "999");
        // 999 is capped at 140, and tv_auto becomes visible; the total becomes 2 + 140 = 142.
        assertEquals("140", text(laptop, R.id.tv_join_num));
        assertEquals(View.VISIBLE, laptop.findViewById(R.id.tv_auto).getVisibility());
        waitUntil(() -> "总计：142元".equals(text(R.id.tv_cart_price)));
        // The drawn row's quantity of 2 is still on the server, unchanged by the edits.
        assertEquals(Map.of("10", "2", "3", "140", "9", "2"), serverCart());

        // 结算: every row that is not drawn, and the total
        tab.findViewById(R.id.tv_cart_submit).performClick();
        Intent pay = nextStarted(a);
        assertEquals(ApplyActivity.class.getName(), pay.getComponent().getClassName());
        // The money extra equals the shown total of 142.
        assertEquals(142, pay.getIntExtra("money", 0));
        // Only rows 10 and 3 are sent, each with its goodsId; the drawn activity 9 is left out.
        assertEquals("[{\"userId\":\"10001\",\"buySize\":\"2\",\"activityId\":\"10\",\"goodsId\":\"4\"},"
                + "{\"userId\":\"10001\",\"buySize\":\"140\",\"activityId\":\"3\",\"goodsId\":\"3\"}]",
                pay.getStringExtra("shopcarInfo"));
    }

    @Test
    public void deleteSelectedRowsThenSelectAllSelectsAll() throws Exception {
        openCart();
        // otherTextView toggles edit mode, and its label switches to 完成.
        a.otherTextView.performClick();
        assertEquals("完成", a.otherTextView.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_del_bottom).getVisibility());
        tab.findViewById(R.id.tv_del_all).performClick();
        waitForToast("您未选择任何商品，请选择后操作！");

        row(0).findViewById(R.id.cb_cart).performClick();
        assertEquals("已选择1件商品", text(R.id.tv_select_num));
        tab.findViewById(R.id.iv_select_all).performClick();
        // Select-all includes the drawn row, making 3.
        assertEquals("已选择3件商品", text(R.id.tv_select_num));
        tab.findViewById(R.id.tv_del_all).performClick();
        // The confirm button of the delete dialog has the id au_login.
        ShadowDialog.getLatestDialog().findViewById(R.id.au_login).performClick();
        TextView badge = a.findViewById(R.id.bd_cart_num);
        waitUntil(() -> "0".equals(badge.getText().toString()) && lv.getAdapter().isEmpty());
        // Emptying the cart also takes the header back out of edit mode.
        assertEquals("编辑", a.otherTextView.getText().toString());
        assertEquals(Map.of(), serverCart());

        // a row added meanwhile, pulled in; the next select-all tap selects it
        post(ServerUrlConstant.SHOPCART_ADD, "[{\"activityId\":\"10\",\"num\":2}]");
        PullToRefreshListView ptr = tab.findViewById(R.id.lv_cart);
        // false pulls down, reloading the cart from the server.
        pull(ptr, false);
        waitUntil(() -> "共1件商品".equals(text(R.id.tv_cart_num)));
        a.otherTextView.performClick();
        tab.findViewById(R.id.iv_select_all).performClick();
        // A single select-all tap must give 1, so it has to act on the reloaded rows.
        assertEquals("已选择1件商品", text(R.id.tv_select_num));
    }

    @Test
    public void typedQuantityBelowOneStepKeepsOneStep() throws Exception {
        openCart();
        View laptop = row(1);
        typeQty(laptop, "5");
        // 5 is below one step of 10, and rounding down would give 0, so the quantity stays at one
        // step.
        assertEquals("10", text(laptop, R.id.tv_join_num));
        // Pending updates are let finish before the server cart is read.
        settle();
        assertEquals("10", serverCart().get("3"));
    }
}
