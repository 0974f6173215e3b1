/*
 * Checks the message centre. TiXingActivity lists notices whose rows open different screens, and
 * when started with any extras it shows the personal tab with win and system message summaries.
 * win adds a win message for a user on the backend, and MESSAGE_RECEIVED_ACTION makes the open
 * screen reload its summary. MsgActivity with type 0 lists win messages and marks parts of each
 * text with ForegroundColorSpan.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.treasure.ProblemActivity;

import org.junit.Test;

public class MessageTest extends MyScreens {

    @Test
    public void noticesThenPersonalMessages() throws Exception {
        login(PHONE);
        win("10001", 600000);
        TiXingActivity a = start(TiXingActivity.class);
        ListView notices = a.findViewById(R.id.lv_notice);
        // Rows arrive from the server, so the test waits until rows(notices) returns something.
        waitUntil(() -> rows(notices) != null);
        assertEquals("平台公告", rowText(notices, 2, R.id.tv_name));
        // Each notice routes differently: row 0 opens ProblemActivity, row 1 opens
        // WriteCodeActivity, and row 2 opens a web page built from BASEROOT and the notice id.
        tapRow(notices, 0);
        assertEquals(ProblemActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        tapRow(notices, 1);
        assertEquals(WriteCodeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        tapRow(notices, 2);
        Intent web = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(RaldenoConfig.BASEROOT + "webview/notice.do?id=3", web.getStringExtra("url"));

        // opened from a push: any extras select the personal tab
        TiXingActivity b = start(TiXingActivity.class, new Intent().putExtra("cn.jpush.android.ALERT", "x"));
        waitUntil(() -> text(b, R.id.tv_win_msg).startsWith("恭喜您在第2期咖啡兑换券中获得商品"));
        // The win badge is visible for unread messages, while the send badge stays hidden because
        // that list is empty.
        assertEquals(View.VISIBLE, b.findViewById(R.id.bv_win_msg).getVisibility());
        assertEquals("暂无相关消息", text(b, R.id.tv_send_msg));
        assertEquals(View.GONE, b.findViewById(R.id.bv_send_msg).getVisibility());
        click(b, R.id.ll_win_msg);
        Intent msg = nextStarted(b);
        assertEquals(MsgActivity.class.getName(), msg.getComponent().getClassName());
        // Type 0 selects the win message list.
        assertEquals(0, msg.getIntExtra("type", -1));
        // Opening the list must clear the first unread counter on the backend.
        waitUntil(() -> ((int[]) backend(user("10001"), "unread"))[0] == 0);

        win("10001", 500000); // a new message arrives and is pushed
        b.sendBroadcast(new Intent(TiXingActivity.MESSAGE_RECEIVED_ACTION));
        // The new win is expected to read as issue 3, so the summary must have been reloaded on
        // the broadcast.
        waitUntil(() -> text(b, R.id.tv_win_msg).startsWith("恭喜您在第3期"));
    }

    @Test
    public void winMessagesWithTheirHighlights() throws Exception {
        login(PHONE);
        win("10001", 600000);
        MsgActivity a = start(MsgActivity.class, new Intent().putExtra("type", 0));
        ListView list = a.findViewById(R.id.lv_msg);
        assertEquals("中奖消息", text(a, R.id.txt_comm_head_title));
        waitUntil(() -> rows(list) != null);
        Spanned s = (Spanned) ((android.widget.TextView) row(list, 0).findViewById(R.id.tv_msg)).getText();
        assertTrue(s.toString().startsWith("恭喜您在第2期咖啡兑换券中获得商品"));
        ForegroundColorSpan[] red = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // Exactly two coloured spans: the first covers the opening greeting and the second the
        // product name.
        assertEquals(2, red.length);
        assertEquals("恭喜您|咖啡兑换券", s.subSequence(s.getSpanStart(red[0]), s.getSpanEnd(red[0])) + "|"
                + s.subSequence(s.getSpanStart(red[1]), s.getSpanEnd(red[1])));
    }
}
