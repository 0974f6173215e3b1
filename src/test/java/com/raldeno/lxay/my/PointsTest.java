/*
 * Drives the points screens against the in-process backend. Each test logs in the phone user,
 * starts an activity and waits for the server's answer to reach the views. It then checks both the
 * screen and the backend's user fields, read by reflection. Sign-in and exchange compare the three
 * point labels joined by points(), the detail test seeds twelve records through the backend's
 * private addPoints, and the newbie test keeps one ActivityController so pause and resume reload
 * the task states after the backend is changed behind the app.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.constant.ProjectConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;

import lxay.server.Backend;

/** Points: sign-in, exchange, detail, newbie tasks. */
public class PointsTest extends MyScreens {

    /**
     * Joins the current, today and total point labels with single spaces so one comparison checks
     * all three; each label keeps its own prefix, e.g. "我的积分：200 今日积分：0 累计积分：200".
     */
    private static String points(android.app.Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.tv_integral)).getText() + " "
                + ((android.widget.TextView) a.findViewById(R.id.tv_today_integral)).getText() + " "
                + ((android.widget.TextView) a.findViewById(R.id.tv_total_integral)).getText();
    }

    @Test
    public void signsInDaily() throws Exception {
        login(PHONE);
        RobMoneyActivity a = start(RobMoneyActivity.class);
        // The user starts at 200 points with none today; one sign-in adds 10 to each of the three
        // counters, giving 210, 10 and 210.
        waitUntil(() -> points(a).equals("我的积分：200 今日积分：0 累计积分：200"));
        click(a, R.id.tv_sign);
        waitForToast("今日成功签到，获得10积分");
        waitUntil(() -> points(a).equals("我的积分：210 今日积分：10 累计积分：210"));
        // The app's cached user is updated as well as the labels.
        assertEquals("210", DbdrApplication.getmUser().getIntegral());
        // Each of these three clicks only opens another screen; the test checks the intent each
        // one started.
        click(a, R.id.tv_change_money);
        assertEquals(ChangeIntegralActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.tv_integral_detail);
        assertEquals(IntegralDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.tv_help);
        Intent help = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(ProjectConstant.HELP_URL, help.getStringExtra("url"));
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        login(PHONE);
        RobMoneyActivity a = start(RobMoneyActivity.class);
        click(a, R.id.tv_sign);
        waitForToast("今日成功签到，获得10积分");
        click(a, R.id.tv_sign);
        waitForToast("今天已经签到过了"); // status 0 with its message
        // 200 + 10 from the first sign-in only: the refused second one adds nothing.
        assertEquals(210, backend(user("10001"), "points"));
    }

    @Test
    public void exchangesPointsForCoins() throws Exception {
        login(PHONE);
        // 1000 points are set on the server's record, and the screen must show them before an
        // option is picked, hence the startsWith wait.
        setBackend(user("10001"), "points", 1000);
        ChangeIntegralActivity a = start(ChangeIntegralActivity.class);
        GridView options = a.findViewById(R.id.gv_integrals);
        waitUntil(() -> options.getAdapter() != null && points(a).startsWith("我的积分：1000"));
        assertEquals(4, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1); // 5 coins
        click(a, R.id.tv_change_money);
        ListView history = a.findViewById(R.id.lv_change_record);
        // The option at position 1 costs 500 points, so 1000 − 500 = 500 is shown once the history
        // list has loaded.
        waitUntil(() -> history.getAdapter() != null && points(a).startsWith("我的积分：500 "));
        assertEquals("5", rowText(history, 0, R.id.tv_type));
        assertEquals("已审核", rowText(history, 0, R.id.tv_integral));
        // 500 coins at the start plus the 5 exchanged gives 505.
        assertEquals(505, backend(user("10001"), "rich"));
    }

    @Test
    public void pointsDetailPaged() throws Exception {
        login(PHONE);
        Object u = user("10001");
        // addPoints is private to the server class, so it is looked up by its exact parameter
        // types and opened with setAccessible.
        Method add = Backend.class.getDeclaredMethod("addPoints", u.getClass(), int.class, String.class);
        add.setAccessible(true);
        // Twelve records with amounts 1 to 12, newest last, so the first page of ten starts with
        // "任务12 +12" and the second pull adds the last two, ending with "任务1".
        for (int i = 1; i <= 12; i++)
            add.invoke(null, u, i, "任务" + i);
        // the first page fails; a pull-up then loads it
        IntegralDetailActivity a = pullUpAfterFailedFirstPage(IntegralDetailActivity.class, new Intent(), R.id.lv_integral_record);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_integral_record);
        ListView lv = ptr.getRefreshableView();
        waitUntil(() -> rows(lv) != null);
        assertEquals(10, rows(lv).getCount());
        assertEquals("任务12 +12", rowText(lv, 0, R.id.tv_type) + " " + rowText(lv, 0, R.id.tv_integral));
        // The next page holds the remaining two records: 10 + 2 = 12 rows.
        pull(ptr, true);
        waitUntil(() -> rows(lv).getCount() == 12);
        assertEquals("任务1", rowText(lv, 11, R.id.tv_type));
    }

    @Test
    public void newbieRewardWaitsForTheRechargeTask() throws Exception {
        login(PHONE);
        // Built through a controller so the same instance can be paused and resumed below.
        ActivityController<NewbieTaskActivity> c = Robolectric.buildActivity(NewbieTaskActivity.class,
                new Intent(app, NewbieTaskActivity.class)).setup();
        NewbieTaskActivity a = c.get();
        waitUntil(() -> text(a, R.id.tv_join_one).equals("已完成")); // he has joined periods
        // The award button is not clickable while tasks are still open.
        assertFalse(a.findViewById(R.id.tv_get_award).isClickable());
        click(a, R.id.tv_know_activity); // reading the page does the task
        Intent know = nextStarted(a);
        assertEquals(ProjectConstant.GET_TASK_INTEGRAL + "?userId=10001&status=0", know.getStringExtra("url"));
        // The test fetches the task URL itself because WebViewActivity is not run here; the
        // request is what marks the reading task done on the server.
        new URL(know.getStringExtra("url")).openStream().close();
        setBackend(user("10001"), "invited", true); // a friend used his code
        click(a, R.id.tv_recharge);
        Intent recharge = nextStarted(a);
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        RechargeActivity r = start(RechargeActivity.class, recharge);
        click(r, R.id.tv_twenty);
        click(r, R.id.tv_ok);
        waitForToast("支付失败"); // billing never pays
        // Pause and resume make the screen ask the server again; invite and reading are now done,
        // but recharge is not, because the failed payment credited nothing.
        c.pause().resume();
        waitUntil(() -> text(a, R.id.tv_invite).equals("已完成") && text(a, R.id.tv_know_activity).equals("已完成"));
        assertFalse(text(a, R.id.tv_recharge).equals("已完成"));
        assertFalse(a.findViewById(R.id.tv_get_award).isClickable());

        setBackend(user("10001"), "recharged", true); // credited by the server only
        c.pause().resume();
        // With every task done on the server, the reloaded screen enables the award.
        waitUntil(() -> a.findViewById(R.id.tv_get_award).isClickable());
        ShadowToast.reset();
        click(a, R.id.tv_get_award);
        waitForToast("成功领取5夺宝币");
        // 500 coins plus the 5-coin award gives 505.
        assertEquals(505, backend(user("10001"), "rich"));
    }
}
