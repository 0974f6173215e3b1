/*
 * Checks that TurnTableActivity, once logged in, loads the turntable page with JavaScript enabled
 * and the user's token in the URL. It also checks that its header menu opens the rules page in
 * WebViewActivity or opens LotteryActivity.
 */
package com.raldeno.lxay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.treasure.LotteryActivity;

import org.junit.Test;

public class TurnTableActivityTest extends AppTest {

    @Test
    public void turntablePageAndMenu() throws Exception {
        login(PHONE);
        TurnTableActivity a = start(TurnTableActivity.class);
        assertEquals("大转盘", text(a, R.id.txt_comm_head_title));
        WebView wv = a.findViewById(R.id.wv_content);
        assertEquals(true, wv.getSettings().getJavaScriptEnabled());
        // clientId and ucode both carry the logged-in user id 10001, and the token is the one
        // saved by login.
        assertEquals(RaldenoConfig.BASEROOT + "home/showTurntable.do?clientId=10001&token="
                + SharedPreferencesUtil.get(app, "token") + "&ucode=10001", shadowOf(wv).getLastLoadedUrl());

        click(a, R.id.ib_comm_head_right);
        // popupWindow, tvFirst and tvSecond are read directly from the activity's fields.
        assertEquals(true, a.popupWindow.isShowing());
        a.tvFirst.performClick();
        Intent rules = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("抽奖规则", rules.getStringExtra("title"));
        assertEquals(RaldenoConfig.BASEROOT + "home/showTurntableRule.do", rules.getStringExtra("url"));
        // The menu is opened again before its second item is tapped.
        click(a, R.id.ib_comm_head_right);
        a.tvSecond.performClick();
        assertEquals(LotteryActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
