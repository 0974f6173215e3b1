/*
 * Tests the person page, my published posts, the list of posts that relate to me, and a reply
 * started from that list, all against backend state seeded through the ForumTest api helpers.
 * Screens are built through ActivityController so a test can drive pause, stop, restart and
 * resume. pullUpFailsThenLoads and reloadsPageZero hold the checks the lists share: a failed
 * load-more ends its refresh, the next pull reaches 11 rows, and coming back replaces those 11
 * rows with page 0.
 */
package com.raldeno.lxay.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.HashSet;

/** A person's page, my posts with their delete, posts that relate to me, and a reply from there. */
public class MyForumTest extends ForumTest {

    private <T extends Activity> ActivityController<T> build(Class<T> cls, Intent i) {
        // setClass rewrites the intent's target, so callers pass only extras; setup() runs the
        // activity through create, start and resume.
        return Robolectric.buildActivity(cls, i.setClass(app, cls)).setup();
    }

    private static PullToRefreshListView ptr(Activity a) {
        return a.findViewById(R.id.listview);
    }

    private static ListView list(Activity a) {
        return ptr(a).getRefreshableView();
    }

    /** A pull-up without network ends its refresh, and the next one loads that page. */
    private void pullUpFailsThenLoads(Activity a) throws Exception {
        online(false);
        pull(ptr(a), true);
        // Right after the failed pull the list is no longer refreshing, so a second pull can
        // start.
        assertFalse(ptr(a).isRefreshing());
        online(true);
        pull(ptr(a), true);
        // With the network back, the pull fetches page 1: 10 rows from page 0 plus the one
        // remaining item.
        waitUntil(() -> rows(list(a)).getCount() == 11);
    }

    /** After a load-more, coming back to the screen shows page 0 again, once. */
    private void reloadsPageZero(ActivityController<?> c, Runnable back) throws Exception {
        ListView lv = list(c.get());
        pullUpFailsThenLoads(c.get());
        back.run();
        // Waits for any change away from 11 rows. The assertions below then require exactly one
        // page.
        waitUntil(() -> rows(lv).getCount() != 11);
        assertEquals(10, rows(lv).getCount());
        // Ten distinct contents rule out page 0 shown twice.
        assertEquals(10, new HashSet<>(contents(lv)).size());
    }

    @Test
    public void personPage() throws Exception {
        // XING adds ten posts to tag 1. Logging in ME afterwards makes ME the app's user who views
        // XING's page, taId 10002.
        posts(as(XING), 1, 10);
        as(ME);
        ActivityController<PersonCenterActivity> c = build(PersonCenterActivity.class, new Intent().putExtra("taId", "10002"));
        PersonCenterActivity a = c.get();
        waitUntil(() -> rows(list(a)).getCount() == 10 && "幸运星".equals(text(a, R.id.tv_name)));
        View top = row(list(a), 0);
        assertEquals("帖子9", text(top, R.id.tv_content));
        top.findViewById(R.id.ly).performClick();
        Intent detail = nextStarted(a);
        // Ids follow the two seed posts, so 帖子0 through 帖子9 are 3 through 12 and the newest is 12.
        assertEquals(12, detail.getIntExtra("id", 0));
        // Unlike the community list, the person page sends no taId with the detail intent.
        assertNull(detail.getStringExtra("taId"));
        click(a, R.id.tv_send);
        // Sending from the person page with an empty box is refused.
        waitForToast("请输入评论内容");

        // Pausing and resuming stands in for coming back to the screen.
        reloadsPageZero(c, () -> c.pause().resume());
        click(a, R.id.btn_back);
        assertTrue(a.isFinishing());
    }

    /** My posts, and deleting one from that list. */
    @Test
    public void myPosts() throws Exception {
        String[] me = as(ME);
        // Nine posts plus the picture post below, with ME's seed post, make 11. Page 0 shows 10
        // and a load-more adds one.
        posts(me, 1, 9);
        HashMap<String, String> p = new HashMap<>();
        p.put("clientId", me[0]);
        p.put("token", me[1]);
        p.put("tagId", "1");
        p.put("content", "有图");
        HashMap<String, String> f = new HashMap<>();
        f.put("image0", picture());
        // Multipart upload with the file under image0. The new post's id is kept for the delete
        // check.
        int pic = JsonUtility.parse(HttpUtil.sendPOSTWithFilesForString(RaldenoConfig.BASEROOT + "bbs/blogAdd.do", f, p, "UTF-8"))
                .getAsJsonObject("info").get("id").getAsInt();

        ActivityController<MyPublishedActivity> c = build(MyPublishedActivity.class, new Intent());
        MyPublishedActivity a = c.get();
        ListView lv = list(a);
        waitUntil(() -> rows(lv).getCount() == 10);
        assertEquals("我发布的", text(a, R.id.txt_comm_head_title));
        View row = row(lv, 0);
        assertEquals("有图", text(row, R.id.tv_content));
        // Own posts show the delete control and, with a picture, the grid.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ly_del).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.gridview).getVisibility());
        rows(lv).getView(1, row, lv); // the row recycled for a post without pictures
        // The recycled row hides the grid again for a post without pictures.
        assertEquals(View.GONE, row.findViewById(R.id.gridview).getVisibility());

        // A full stop and restart is the way back to this screen here.
        reloadsPageZero(c, () -> c.pause().stop().restart().start().resume());

        row(lv, 0).findViewById(R.id.ly_del).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog click posted.
        shadowOf(Looper.getMainLooper()).idle();
        waitForToast("帖子删除成功");
        // The deleted picture post leaves 9 rows, with 帖子8 now on top.
        assertEquals(9, rows(lv).getCount());
        assertEquals("帖子8", contents(lv).get(0));
        // The server keeps the post but marks delflag 1.
        assertEquals(1, api(me, "bbs/blogDetail.do", "blogId", "" + pic).getAsJsonObject("info").get("delflag").getAsInt());

        as(MING);
        MyPublishedActivity none = start(MyPublishedActivity.class);
        waitUntil(() -> none.findViewById(R.id.ly_empty_data).getVisibility() == View.VISIBLE);
        // MING has no posts, so the empty view shows with its message.
        assertEquals("您还没有发布过帖子", text(none, R.id.textview));
    }

    /** Posts that relate to me. */
    @Test
    public void relatesToMe() throws Exception {
        String[] xing = as(XING);
        String[] ming = as(MING);
        // XING and MING log in for their tokens first; ME logs in last so the app acts as ME.
        as(ME);
        api(xing, "bbs/blogPraise.do", "blogId", "2");
        // One praise and ten comments on ME's post 2 make 11 items: 10 on page 0 and 1 after a
        // load-more.
        for (int i = 0; i < 10; i++) api(ming, "bbs/blogReview.do", "blogId", "2", "content", "评论" + i);
        ActivityController<AboutMeActivity> c = build(AboutMeActivity.class, new Intent());
        AboutMeActivity a = c.get();
        ListView lv = list(a);
        waitUntil(() -> rows(lv).getCount() == 10);
        assertEquals("与我相关", text(a, R.id.txt_comm_head_title));
        View row = row(lv, 0);
        // The newest item is one of MING's comments, shown under MING's nickname.
        assertEquals("小明", text(row, R.id.tv_nickname));
        assertTrue(text(row, R.id.tv_content).startsWith("评论"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reply).getVisibility());
        assertEquals("@夺宝达人", text(row, R.id.tv_post_name));
        assertEquals("十元专区的商品中奖率更高吗？", text(row, R.id.tv_post_content));
        row.findViewById(R.id.iv_header).performClick();
        // The commenter's avatar opens MING's page, id 10003.
        assertEquals("10003", nextStarted(a).getStringExtra("taId"));
        row.findViewById(R.id.ly_my_post).performClick();
        Intent detail = nextStarted(a);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("id", 0));
        // The post part of the row opens post 2 with its author, 10001.
        assertEquals("10001", detail.getStringExtra("taId"));

        pullUpFailsThenLoads(a);
        // The oldest item, the praise, comes last at index 10 and has no reply button.
        View praise = row(lv, 10);
        assertEquals("幸运星", text(praise, R.id.tv_nickname));
        assertEquals("赞了你的帖子", text(praise, R.id.tv_content));
        assertEquals(View.GONE, praise.findViewById(R.id.btn_reply).getVisibility());
        c.pause().resume();
        waitUntil(() -> rows(lv).getCount() != 11);
        // Resuming reloads page 0, dropping the loaded eleventh row.
        assertEquals(10, rows(lv).getCount());
    }

    /** The btn_reply of a comment that relates to me opens the reply screen; an empty reply is refused. */
    @Test
    public void repliesFromAboutMe() throws Exception {
        String[] ming = as(MING);
        String[] me = as(ME);
        api(ming, "bbs/blogReview.do", "blogId", "2", "content", "问一下");
        AboutMeActivity a = start(AboutMeActivity.class);
        // MING's single comment gives a one-row list.
        waitUntil(() -> rows(list(a)).getCount() == 1);
        row(list(a), 0).findViewById(R.id.btn_reply).performClick();
        Intent i = nextStarted(a);
        assertEquals(2, i.getIntExtra("blogId", 0));
        // The reply intent names the post and the commenter being answered, MING as 10003.
        assertEquals("10003", i.getStringExtra("operClientId"));

        ReplyPostCommentActivity r = start(ReplyPostCommentActivity.class, i);
        assertEquals("回复评论", text(r, R.id.txt_comm_head_title));
        click(r, R.id.btn_post);
        // An empty reply is refused.
        waitForToast("请输入评论内容");
        ((EditText) r.findViewById(R.id.edit_content)).setText("谢谢");
        click(r, R.id.btn_post);
        waitForToast("回复成功");
        assertTrue(r.isFinishing());
        // The reply is read at index 1, after MING's comment at index 0.
        JsonObject reply = api(me, "bbs/blogReviews.do", "blogId", "2").getAsJsonObject("info")
                .getAsJsonArray("listItems").get(1).getAsJsonObject();
        // On the stored reply, operClientId is the replier, ME as 10001, and refNickname is the
        // person answered.
        assertEquals("10001", reply.get("operClientId").getAsString());
        assertEquals("小明", reply.get("refNickname").getAsString());
        assertEquals("谢谢", reply.get("content").getAsString());
    }
}
