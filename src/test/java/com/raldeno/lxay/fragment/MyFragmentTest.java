/*
 * Logs in, then changes the nickname and places a coin order directly on the server, so the My tab
 * can only show the new figures by fetching them. The test opens the tab in MainActivity and waits
 * for those fetched values. It taps each entry row in turn and checks which activity it starts,
 * then checks the customer-service entry's extras. Finally it clears userId and pauses and resumes
 * the activity to check the logged-out display and that an entry asks for login.
 */
package com.raldeno.lxay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.community.MyPublishedActivity;
import com.raldeno.lxay.my.AddressActivity;
import com.raldeno.lxay.my.CodeActivity;
import com.raldeno.lxay.my.MyPublishActivity;
import com.raldeno.lxay.my.NewbieTaskActivity;
import com.raldeno.lxay.my.RechargeActivity;
import com.raldeno.lxay.my.RobMoneyActivity;
import com.raldeno.lxay.my.SnatchRecordActivity;
import com.raldeno.lxay.my.WinRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class MyFragmentTest extends AppTest {

    @Test
    public void myTabShowsTheServersFiguresAndOpensEntries() throws Exception {
        login(PHONE);
        // changed on the server since the login: the tab shows the fetched nickname and balance
        HashMap<String, String> p = new HashMap<>();
        // One map serves both posts, so the order post below also carries nickName, and the
        // nickname post carries only these first four keys.
        p.put("ucode", "10001");
        p.put("token", SharedPreferencesUtil.get(app, "token"));
        p.put("nickName", "新名字");
        HttpUtil.sendPOSTForString(ServerUrlConstant.CHANGE_NICKNAME.getMethod(), p, "UTF-8");
        p.put("payType", "3");
        p.put("shopcarInfo", "[{\"activityId\":\"10\",\"buySize\":2}]");
        // Two units of activity 10 paid with payType 3; after this the tab is expected to show a
        // balance of 498.
        HttpUtil.sendPOSTForString(ServerUrlConstant.ALIPAY_ADDORDER.getMethod(), p, "UTF-8");

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity a = c.get();
        click(a, R.id.ll_my);
        // The fragment's view is read after the tab click, and the same view object is used for
        // every check that follows.
        View tab = a.fragments.get(MainActivity.TAB_MY).getView();
        // Only the balance is awaited; the other three fields are read right after it, so they
        // must be set no later than the balance.
        waitUntil(() -> "余额：498元".equals(text(tab, R.id.tv_rich)));
        assertEquals("新名字", text(tab, R.id.tv_uname));
        assertEquals("积分：200", text(tab, R.id.tv_integral));
        assertEquals("推广ID：AB12CD", text(tab, R.id.tv_popularize));

        // Pairs of an entry view id and the activity class its click must start; the loop casts
        // each half back.
        Object[][] entries = { { R.id.tv_code, CodeActivity.class }, { R.id.tv_recharge, RechargeActivity.class },
                { R.id.tv_address, AddressActivity.class }, { R.id.tv_snatch_record, SnatchRecordActivity.class },
                { R.id.tv_win_record, WinRecordActivity.class }, { R.id.tv_to_publish, MyPublishActivity.class },
                { R.id.tv_rob_money, RobMoneyActivity.class }, { R.id.tv_new_task, NewbieTaskActivity.class },
                { R.id.tv_release, MyPublishedActivity.class }, { R.id.tv_service, WebViewActivity.class } };
        for (Object[] e : entries) {
            tab.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), nextStarted(a).getComponent().getClassName());
        }
        // The loop compared only class names, so the service entry is clicked a second time to
        // read the title and url extras.
        tab.findViewById(R.id.tv_service).performClick();
        Intent service = nextStarted(a);
        assertEquals("在线客服", service.getStringExtra("title"));
        assertEquals(ProjectConstant.SERVICE_URL, service.getStringExtra("url"));

        // logged out (e.g. from the settings) and back: blanks, and entries ask to log in
        SharedPreferencesUtil.save(app, "userId", "");
        // Pausing and resuming makes the fragment re-read the login state it shows, now with an
        // empty userId.
        c.pause().resume();
        assertEquals("暂未登录", text(tab, R.id.tv_uname));
        assertEquals("", text(tab, R.id.tv_rich));
        assertEquals("", text(tab, R.id.tv_integral));
        tab.findViewById(R.id.tv_recharge).performClick();
        // With no user, the recharge entry opens a dialog holding the phone field instead of
        // starting RechargeActivity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));
    }
}
