/*
 * Tests the lottery screen against the backend. spinUntilWin requests the turntable page over HTTP
 * with the stored token until the page reports a prize, so a win exists before the screen loads.
 * The first test finds that win in the shared list. Then, logged in as a user with no wins, it
 * checks that the own-wins tab shows a placeholder. The second test checks paging after a failed
 * first page.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.User;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LotteryActivityTest extends TreasureBase {

    /** Spins the turntable page as the user does until a prize is won. */
    private void spinUntilWin(User u) throws Exception {
        // The token is read from the app's shared preferences, so a login must have stored it
        // before this call; login(PHONE) in the argument list runs first.
        String url = RaldenoConfig.BASEROOT + "home/showTurntable.do?spin=1&ucode=" + u.getUcode() + "&token="
                + SharedPreferencesUtil.get(app, "token");
        // Each pass is a separate spin request. The loop stops at the first page that contains the
        // prize text, and the 20 tries keep a run of losing spins from hanging the test.
        for (int i = 0; i < 20; i++) {
            try (InputStream in = new URL(url).openStream()) {
                if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("恭喜您获得")) return;
            }
        }
        throw new AssertionError("no prize in 20 spins");
    }

    @Test
    public void showsEveryonesWinsOrMine() throws Exception {
        spinUntilWin(login(PHONE));
        login("13900000000");
        LotteryActivity a = start(LotteryActivity.class);
        ListView lv = rows(a, R.id.lv_lottery, 1);
        assertEquals("中奖人：夺宝达人", text(row(lv, 0), R.id.tv_user_name));
        assertTrue(text(row(lv, 0), R.id.tv_data).startsWith("中奖时间："));

        // The own-wins tab lists only the second user's prizes. With none, the adapter reports
        // empty, and row 0 is a plain TextView holding NO_MSG instead of a data row.
        a.findViewById(R.id.rb_my_lottery).performClick();
        waitUntil(() -> lv.getAdapter().isEmpty());
        assertEquals(ProjectConstant.NO_MSG, ((TextView) row(lv, 0)).getText().toString());
    }

    @Test
    public void pullUpAfterFailedFirstPageShowsFirstPage() throws Exception {
        // The spin makes sure the first page has data, so after recovering from the failed load
        // the list must show exactly one row.
        spinUntilWin(login(PHONE));
        rows(pullUpAfterFailedFirstPage(LotteryActivity.class, new Intent(), R.id.lv_lottery), R.id.lv_lottery, 1);
    }
}
