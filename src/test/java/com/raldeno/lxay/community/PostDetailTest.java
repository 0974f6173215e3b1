/*
 * Tests the post detail screen on seed post 1, written by 10002 with one comment, and post 2,
 * written by ME as 10001. Around it the tests check ReportActivity and the share intent. open()
 * starts the detail with the extras the community list sends. comments() and send() wrap the
 * comment list and the send box, and detail() reads the post back from blogDetail.do to check its
 * counters and delete flag. Tests that expect event 523 call listen(this) first, so
 * ForumTest.onEvent records each message into events.
 */
package com.raldeno.lxay.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.share.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Read a post, comment, reply to a comment, praise, report, delete (detail), share. */
public class PostDetailTest extends ForumTest {

    /** The detail as CommunityActivity opens it, once its comments are shown. */
    private PostDetailActivity open(int id, String taId) {
        PostDetailActivity a = start(PostDetailActivity.class, new Intent().putExtra("id", id).putExtra("taId", taId));
        // Ready once the author's nickname is filled and at least one comment row exists; post 1
        // has one seed comment.
        waitUntil(() -> !text(a, R.id.tv_nickname).isEmpty() && rows(comments(a)).getCount() > 0);
        return a;
    }

    private static ListView comments(PostDetailActivity a) {
        return a.findViewById(R.id.listview);
    }

    private void send(PostDetailActivity a, String s) {
        ((EditText) a.findViewById(R.id.edit_send)).setText(s);
        click(a, R.id.tv_send);
    }

    private JsonObject detail(String[] who, int id) throws Exception {
        // The info object of blogDetail.do holds goodcount, replycount and delflag, read by the
        // tests below.
        return api(who, "bbs/blogDetail.do", "blogId", "" + id).getAsJsonObject("info");
    }

    @Test
    public void readsPostAndComments() throws Exception {
        as(ME);
        PostDetailActivity a = open(1, "10002");
        assertEquals("社区", text(a, R.id.txt_comm_head_title));
        assertEquals("幸运星", text(a, R.id.tv_nickname));
        assertEquals("今天又参加了一期手环，祝大家好运！", text(a, R.id.tv_content));
        assertEquals("0", text(a, R.id.tv_zan));
        assertEquals("1", text(a, R.id.tv_pj));
        // Another user's post offers 举报; on one's own post the same view reads 删除.
        assertEquals("举报", text(a, R.id.tv_report));
        assertEquals("全部评论（1）", text(a, R.id.tv_comment_num));
        View c = row(comments(a), 0);
        assertEquals("夺宝达人", text(c, R.id.tv_nickname));
        assertEquals("同祝好运", text(c, R.id.tv_content));

        GridView grid = a.findViewById(R.id.gridview);
        // Tapping the first picture sends the post's image list to the pager.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pager = nextStarted(a);
        assertEquals(Arrays.asList(RaldenoConfig.BASEROOT + "upload/images/post1_0.png"),
                pager.getStringArrayListExtra("image_urls"));
        // the author's avatar opens the author's page
        click(a, R.id.iv_header);
        Intent person = nextStarted(a);
        assertEquals(PersonCenterActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("10002", person.getStringExtra("taId"));
    }

    /** An empty text is refused; 140 characters only warn; the comment reloads the list and posts 523. */
    @Test
    public void commentsOnPost() throws Exception {
        // MING comments, so the counter starts from the one seed comment.
        String[] me = as(MING);
        listen(this);
        PostDetailActivity a = open(1, "10002");
        // Whitespace alone counts as empty.
        send(a, "   ");
        waitForToast("请输入评论内容");

        click(a, R.id.tv_pj);
        String text = "好".repeat(140);
        send(a, text);
        assertEquals("评论内容最大140字!", ShadowToast.getTextOfLatestToast());
        // The comment still goes through: the list grows from 1 to 2, the box is cleared and the
        // counter reads 2.
        waitUntil(() -> rows(comments(a)).getCount() == 2);
        assertEquals("", text(a, R.id.edit_send));
        assertEquals("2", text(a, R.id.tv_pj));
        assertEquals(text, text(row(comments(a), 1), R.id.tv_content));
        // Exactly one 523 message per comment.
        assertEquals(Arrays.asList(523), events);
        assertEquals(2, detail(me, 1).get("replycount").getAsInt());
    }

    /** Tapping a comment row turns the send into a reply to its author. */
    @Test
    public void repliesToComment() throws Exception {
        String[] me = as(MING);
        listen(this);
        PostDetailActivity a = open(1, "10002");
        // Tapping row 0, 夺宝达人's comment, makes that author the reply target shown in the hint.
        comments(a).performItemClick(row(comments(a), 0), 0, 0);
        assertEquals("@夺宝达人", ((EditText) a.findViewById(R.id.edit_send)).getHint().toString());
        send(a, "谢谢");
        waitUntil(() -> rows(comments(a)).getCount() == 2);
        // A reply is shown as 回复, the target's name, a colon, then the text.
        assertEquals("回复夺宝达人: 谢谢", text(row(comments(a), 1), R.id.tv_content));
        assertEquals(Arrays.asList(523), events);
        JsonObject reply = api(me, "bbs/blogReviews.do", "blogId", "1").getAsJsonObject("info")
                .getAsJsonArray("listItems").get(1).getAsJsonObject();
        // MING (10003) is recorded as the replier and 夺宝达人 as the person answered.
        assertEquals("10003", reply.get("operClientId").getAsString());
        assertEquals("夺宝达人", reply.get("refNickname").getAsString());
    }

    /** A reply to a row of a later page goes to it after a pull-down; a praise reloads page 0 alone. */
    @Test
    public void laterPageRowAfterReload() throws Exception {
        String[] xing = as(XING);
        // Ten XING comments and the seed one make 11. Page 0 holds 10, so XING's last comment sits
        // alone on page 1.
        for (int i = 0; i < 10; i++) api(xing, "bbs/blogReview.do", "blogId", "1", "content", "评论" + i);
        String[] me = as(MING);
        PostDetailActivity a = open(1, "10002");
        ListView lv = comments(a);
        PullToRefreshScrollView sv = a.findViewById(R.id.scrollview);
        pull(sv, true);
        waitUntil(() -> rows(lv).getCount() == 11);
        click(a, R.id.tv_zan);
        waitUntil(() -> "1".equals(text(a, R.id.tv_zan)));
        settle();
        // After the praise the list holds page 0 alone, 10 rows, not the 11 loaded before.
        assertEquals(10, rows(lv).getCount());

        pull(sv, true);
        waitUntil(() -> rows(lv).getCount() == 11);
        // Row 10, from page 1, makes XING the reply target.
        lv.performItemClick(row(lv, 10), 10, 10);
        pull(sv, false);
        // The pull-down reloads page 0 and drops row 10, but the target chosen from it stays.
        waitUntil(() -> rows(lv).getCount() == 10);
        send(a, "谢谢");
        // 12 comments: 11 before plus this reply.
        waitUntil(() -> "12".equals(text(a, R.id.tv_pj)));
        // With 10 per page, the twelfth comment is index 1 on page 1, and it names XING as the
        // person answered.
        JsonObject reply = api(me, "bbs/blogReviews.do", "blogId", "1", "page", "1").getAsJsonObject("info")
                .getAsJsonArray("listItems").get(1).getAsJsonObject();
        assertEquals("幸运星", reply.get("refNickname").getAsString());
    }

    /** A praise reloads the counters and posts 523; the server's refusal of a second one is toasted. */
    @Test
    public void praisesOnce() throws Exception {
        String[] me = as(MING);
        listen(this);
        PostDetailActivity a = open(1, "10002");
        click(a, R.id.tv_zan);
        waitUntil(() -> "1".equals(text(a, R.id.tv_zan)));
        assertEquals(Arrays.asList(523), events);
        // The server's goodcount follows the first praise.
        assertEquals(1, detail(me, 1).get("goodcount").getAsInt());
        click(a, R.id.tv_zan);
        waitForToast("您已经赞过了");
        // The refused second praise leaves the count at 1.
        assertEquals(1, detail(me, 1).get("goodcount").getAsInt());
    }

    /** Nothing ticked is refused; reasons 1 and 3 reach the server as "1,3,"; so does reason 6 off screen. */
    @Test
    public void reportsPost() throws Exception {
        String[] me = as(MING);
        PostDetailActivity a = open(1, "10002");
        click(a, R.id.tv_report);
        ReportActivity r = start(ReportActivity.class, nextStarted(a));
        assertEquals("举报", text(r, R.id.txt_comm_head_title));
        click(r, R.id.btn_finish);
        // Finishing with nothing ticked is refused.
        waitForToast("请选择举报内容");

        ListView reasons = r.findViewById(R.id.lv_report);
        reasons.getChildAt(0).findViewById(R.id.cb_report).performClick();
        // Children 0 and 2 are reasons 1 and 3 while the whole list is on screen.
        reasons.getChildAt(2).findViewById(R.id.cb_report).performClick();
        click(r, R.id.btn_finish);
        waitForToast("举报成功");
        assertTrue(r.isFinishing());
        String msg = api(me, "system/service.do").getAsJsonArray("info").get(0).getAsJsonObject().get("content").getAsString();
        // The service message names the two ticked reasons.
        assertTrue(msg, msg.contains("（垃圾广告、人身攻击）"));

        String[] xing = as(XING);
        ReportActivity small = start(ReportActivity.class, new Intent().putExtra("id", 1));
        ListView few = small.findViewById(R.id.lv_report);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) few.getLayoutParams();
        lp.height = few.getChildAt(0).getHeight() * 2; // a screen with room for two reasons
        // Weight 0 keeps the fixed height from being stretched by the layout weight.
        lp.weight = 0;
        few.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        few.getChildAt(0).findViewById(R.id.cb_report).performClick();
        // Scrolling to position 5 brings reason 6 into view as the last child drawn.
        few.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes count visible rows, not adapter positions, so the last child is reason 6.
        few.getChildAt(few.getChildCount() - 1).findViewById(R.id.cb_report).performClick();
        click(small, R.id.btn_finish);
        waitUntil(small::isFinishing);
        msg = api(xing, "system/service.do").getAsJsonArray("info").get(0).getAsJsonObject().get("content").getAsString();
        // Reason 1, ticked before the scroll, still counts together with reason 6.
        assertTrue(msg, msg.contains("（垃圾广告、其他）"));
    }

    /** My post reads 删除; confirmed, it is deleted, 523 posted, and reopening it closes with its toast. */
    @Test
    public void deletesOwnPost() throws Exception {
        String[] me = as(ME);
        listen(this);
        // Post 2 belongs to ME (10001), so the report view reads 删除.
        PostDetailActivity a = start(PostDetailActivity.class, new Intent().putExtra("id", 2).putExtra("taId", "10001"));
        waitUntil(() -> "删除".equals(text(a, R.id.tv_report)));
        click(a, R.id.tv_report);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog's positive button posted.
        shadowOf(Looper.getMainLooper()).idle();
        waitForToast("帖子删除成功");
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(523), events);
        // The server marks the post deleted with delflag 1.
        assertEquals(1, detail(me, 2).get("delflag").getAsInt());

        PostDetailActivity again = start(PostDetailActivity.class, new Intent().putExtra("id", 2));
        // Reopening the deleted post shows this toast and closes the screen.
        waitForToast("该帖子不存在或已被删除");
        assertTrue(again.isFinishing());
    }

    /** The share sheet gets the H5 page of the post, which the server serves. */
    @Test
    public void sharesPost() throws Exception {
        as(ME);
        PostDetailActivity a = open(1, "10002");
        click(a, R.id.tv_share);
        Intent share = nextStarted(a);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String url = share.getStringExtra("url");
        // The share URL is the H5 page, built from blogId and the user who shares, ME as 10001.
        assertEquals(RaldenoConfig.BASEROOT + "bbs/detail.do?blogId=1&userId=10001", url);
        // The first picture and the post's text become the share image and title.
        assertEquals(RaldenoConfig.BASEROOT + "upload/images/post1_0.png", share.getStringExtra("image"));
        assertEquals("今天又参加了一期手环，祝大家好运！", share.getStringExtra("title"));
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fetches the page itself and finds the seed comment in it.
        assertTrue(page.contains("同祝好运"));
    }
}
