/*
 * Tests the home tab, fragment 0 of MainActivity, against the seeded server data. start() opens
 * the activity, waits for the seven goods of the first page, and sets a and home, which every
 * helper reads. names() joins the goods names in adapter order, so a whole ordering can be
 * compared as one string. The tests cover the carousel, the latest-revealed grid and the shortcut
 * buttons, then the four sort orders with paging, then adding to the cart before and after login.
 */
package com.raldeno.lxay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.showorder.ShowOrderActivity;
import com.raldeno.lxay.treasure.ActivityDetailActivity;
import com.raldeno.lxay.treasure.CategoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreasureFragmentTest extends AppTest {

    private MainActivity a;
    private View home;

    private GridView start() {
        a = start(MainActivity.class);
        home = a.fragments.get(0).getView();
        GridView list = home.findViewById(R.id.lv_activity);
        // Seven items is the whole first page, and the check runs once the adapter is set.
        waitUntil(() -> list.getAdapter().getCount() == 7 && !list.getAdapter().isEmpty());
        return list;
    }

    private static String names(ListAdapter ad) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < ad.getCount(); i++)
            l.add(((Activitys) ad.getItem(i)).getGoodsName());
        return String.join(",", l);
    }

    private String clickAndName(int id) {
        home.findViewById(id).performClick();
        Intent in = nextStarted(a);
        return in.getComponent().getClassName();
    }

    @Test
    public void homeShowsCarouselRevealedGridAndShortcuts() {
        start();
        // carousel: banner 1 opens goods 1's period, banner 2 opens its page
        ViewPager vp = home.findViewById(R.id.vp_home);
        // The child count is awaited too, because clicks go to the pager's child views, which are
        // created after the adapter.
        waitUntil(() -> vp.getAdapter().getCount() == 2 && vp.getChildCount() == 2);
        Set<String> opened = new HashSet<>();
        // Each opened intent is reduced to its class, id, url and title, with absent extras
        // printed as null. A set makes the check independent of the order of the pager's children.
        for (int i = 0; i < 2; i++) {
            vp.getChildAt(i).performClick();
            Intent in = nextStarted(a);
            opened.add(in.getComponent().getShortClassName() + " " + in.getStringExtra("id") + " "
                    + in.getStringExtra("url") + " " + in.getStringExtra("title"));
        }
        assertEquals(Set.of(".treasure.ActivityDetailActivity 1 null null",
                ".WebViewActivity null " + ProjectConstant.HELP_URL + " null"),
                opened);

        // latest revealed: newest draw first, goods 4's second period drawn 60 s ago still counts down
        GridView grid = home.findViewById(R.id.gv_new_publish);
        // The grid's adapter may still be null while it loads.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        Winner first = (Winner) grid.getAdapter().getItem(0);
        // The first cell's countdown text is filled in after the data arrives, so it is awaited
        // before the cell is built.
        waitUntil(() -> !TextUtils.isEmpty(first.getCountDownTime()));
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("罗技 无线鼠标", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        // A cell still counting down shows tv_time, while the drawn cell below shows tv_status
        // instead.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_time).getVisibility());
        View done = grid.getAdapter().getView(1, null, grid);
        assertEquals("咖啡兑换券", ((TextView) done.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_status).getVisibility());
        grid.performItemClick(cell, 0, 0);
        assertEquals(first.getActivityid(), nextStarted(a).getStringExtra("id"));

        // shortcuts
        assertEquals(CategoryActivity.class.getName(), clickAndName(R.id.tv_classification));
        assertEquals(ShowOrderActivity.class.getName(), clickAndName(R.id.tv_show_order));
        home.findViewById(R.id.tv_help).performClick();
        Intent help = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助", help.getStringExtra("title"));
        assertEquals(ProjectConstant.HELP_URL, help.getStringExtra("url"));
        home.findViewById(R.id.tv_share).performClick();
        // Share needs a login; with no user it opens the dialog holding the phone field, which is
        // closed before the next tap.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));
        ShadowDialog.getLatestDialog().dismiss();
        home.findViewById(R.id.tv_look_all).performClick();
        // Look-all switches the main pager to the latest-revealed tab.
        assertEquals(MainActivity.TAB_NEW_PUBLISH, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void homeListSortsFourWaysAndPages() throws Exception {
        GridView list = start();
        // The order expected while the surplus sort is selected.
        String surplus = "罗技 无线鼠标,咖啡兑换券,小米手环2,美的 电饭煲,100元 购物卡,苹果 iPhone 7 32G,联想小新 笔记本电脑";
        assertEquals(surplus, names(list.getAdapter()));
        // Each sort button with the names it must produce; the wait is needed because each order
        // arrives with a reload.
        Object[][] sorts = {
                { R.id.rdoBtn_composite, "小米手环2,100元 购物卡,苹果 iPhone 7 32G,联想小新 笔记本电脑,美的 电饭煲,罗技 无线鼠标,咖啡兑换券" },
                { R.id.rdoBtn_newest1, "罗技 无线鼠标,咖啡兑换券,苹果 iPhone 7 32G,小米手环2,联想小新 笔记本电脑,美的 电饭煲,100元 购物卡" },
                { R.id.rdoBtn_total, "苹果 iPhone 7 32G,联想小新 笔记本电脑,100元 购物卡,美的 电饭煲,小米手环2,罗技 无线鼠标,咖啡兑换券" } };
        for (Object[] s : sorts) {
            home.findViewById((Integer) s[0]).performClick();
            waitUntil(() -> s[1].equals(names(list.getAdapter())));
        }
        // both groups follow each other
        assertEquals(true, ((android.widget.RadioButton) home.findViewById(R.id.rdoBtn_total1)).isChecked());

        // Row 0 is now the first item of the total sort; progress 100 of a maximum of 200 shows as
        // 50%.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("开奖进度 50%", ((TextView) row.findViewById(R.id.tv_schedule_num)).getText().toString());
        ProgressBar pb = row.findViewById(R.id.pb_schedule);
        assertEquals(200, pb.getMax());
        assertEquals(100, pb.getProgress());

        // pull up appends the (empty) page 1, pull down reloads page 0 in place
        PullToRefreshBase<?> sv = home.findViewById(R.id.msv_scrollview);
        // Pending loads are let finish before pulling, so the pulls start from a settled page.
        settle();
        pull(sv, true);
        waitUntil(() -> !sv.isRefreshing());
        // Page 1 is empty, so after the pull-up the names and their order stay those of the total
        // sort.
        assertEquals(sorts[2][1], names(list.getAdapter()));
        pull(sv, false);
        waitUntil(() -> !sv.isRefreshing());
        // Pulling down reloads page 0 in place, again with the same names in the same order.
        assertEquals(sorts[2][1], names(list.getAdapter()));
        // a pull-up before a new sort's first page arrives
        home.findViewById(R.id.rdoBtn_surplus).performClick();
        // The pull-up comes before the surplus page has arrived, and the list must still end up as
        // exactly the surplus page.
        pull(sv, true);
        waitUntil(() -> !sv.isRefreshing() && surplus.equals(names(list.getAdapter())));

        // The view was built under an earlier sort; only position 0 matters, so the expected id is
        // the current first item's.
        list.performItemClick(row, 0, 0);
        assertEquals(((Activitys) list.getAdapter().getItem(0)).getId(), nextStarted(a).getStringExtra("id"));
    }

    @Test
    public void addToCartAsksLoginThenAddsAndShowsBadge() throws Exception {
        GridView list = start();
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.tv_add_cart).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Without a login, adding to the cart opens the login dialog holding the phone field
        // instead.
        assertNotNull(d.findViewById(R.id.edt_phone));
        d.dismiss();

        login(PHONE);
        // The same row view is tapped again, now logged in.
        row.findViewById(R.id.tv_add_cart).performClick();
        TextView badge = a.findViewById(R.id.bd_cart_num);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        HashMap<String, String> p = new HashMap<>();
        p.put("ucode", "10001");
        p.put("token", SharedPreferencesUtil.get(app, "token"));
        JsonObject cart = JsonUtility.parse(HttpUtil.sendPOSTForString(ServerUrlConstant.SHOPCART_GET.getMethod(), p, "UTF-8"))
                .getAsJsonObject("info").getAsJsonArray("listItems").get(0).getAsJsonObject();
        assertEquals("罗技 无线鼠标", cart.get("goodsName").getAsString());
        // The first goods is expected to be added with a quantity of 2.
        assertEquals("2", cart.get("payNum").getAsString());
    }
}
