/*
 * Drives the community screen in Robolectric against the backend that the ForumTest helpers call,
 * with the seeded tags and posts. The tests read the first tag tab's rows and tap avatars, rows
 * and pictures to check the intents those taps start. They also switch tags, fire event 523 on the
 * default EventBus to force a reload, and write a post through PostActivity. open() is the shared
 * entry point, and the tabs are looked up by child index of R.id.container, so tab i is the i-th
 * list added there.
 */
package com.raldeno.lxay.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.community.picture.SelectPicPopupWindowActivity;
import com.raldeno.lxay.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

/** Browse posts by tag; write a new post. */
public class CommunityActivityTest extends ForumTest {

    private CommunityActivity open() {
        CommunityActivity a = start(CommunityActivity.class);
        // Listing it here lets ForumTest.unregister() take it off EventBus after the test, since
        // the activity is not destroyed here.
        subscribers.add(a); // it unregisters itself only at destroy
        // page(a, 0) stays null until the container has its first child, so the null test must
        // come before the row count.
        waitUntil(() -> page(a, 0) != null && rows(page(a, 0)).getCount() > 0);
        return a;
    }

    /** The list of tag tab i. */
    private static PullToRefreshListView tab(CommunityActivity a, int i) {
        // getChildAt gives null for an index past the last child, which page() passes on instead
        // of throwing.
        return (PullToRefreshListView) ((android.view.ViewGroup) a.findViewById(R.id.container)).getChildAt(i);
    }

    private static ListView page(CommunityActivity a, int i) {
        // Returns null while tab i is not built, so waitUntil conditions can call it before the
        // tabs exist.
        return tab(a, i) == null ? null : tab(a, i).getRefreshableView();
    }

    @Test
    public void browsesPostsByTag() {
        CommunityActivity a = open();
        assertEquals("社区", text(a, R.id.txt_comm_head_title));
        assertEquals(View.GONE, a.findViewById(R.id.ib_comm_head_left).getVisibility());
        // row() asks the adapter for the view and measures it at 720 px width, so the assertions
        // read the values the adapter bound.
        View row = row(page(a, 0), 0);
        assertEquals("幸运星", text(row, R.id.tv_nickname));
        assertEquals("今天又参加了一期手环，祝大家好运！", text(row, R.id.tv_content));
        assertEquals("0", text(row, R.id.tv_zan));
        assertEquals("1", text(row, R.id.tv_pj));
        GridView grid = row.findViewById(R.id.gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // A post with one picture lays its grid out in a single column.
        assertEquals(1, grid.getNumColumns());

        row.findViewById(R.id.iv_header).performClick();
        // The avatar tap passes the author's id, 10002 for the first seed post, as taId.
        assertEquals("10002", nextStarted(a).getStringExtra("taId"));
        row.findViewById(R.id.ly).performClick();
        Intent detail = nextStarted(a);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("id", 0));
        assertEquals("10002", detail.getStringExtra("taId"));
        // Passing a freshly built item view at position 0 reaches the grid's item listener as a
        // real tap would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pager = nextStarted(a);
        assertEquals(Arrays.asList(RaldenoConfig.BASEROOT + "upload/images/post1_0.png"),
                pager.getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
        assertEquals(0, pager.getIntExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, -1));

        // the third tag has no posts
        byText(a.findViewById(R.id.ly), "闲聊").performClick();
        waitUntil(() -> a.findViewById(R.id.ly_empty_data).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_post);
        // The post button carries the tag that is selected, 3 for the third tab.
        assertEquals(3, nextStarted(a).getIntExtra("tagId", 0));
        click(a, R.id.txt_comm_head_right);
        assertEquals(AboutMeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** After a load-more, event 523 and a tag switch both start at page 0. */
    @Test
    public void reloadsStartAtPageZeroAfterLoadMore() throws Exception {
        // MING adds ten posts to tag 1, which with the seed post makes 11. Page 0 holds 10 of
        // them, and a load-more adds the eleventh.
        posts(as(MING), 1, 10);
        CommunityActivity a = open();
        ListView first = page(a, 0);
        assertEquals(10, rows(first).getCount());
        // true is the pull-up, which fetches the next page and appends it.
        pull(tab(a, 0), true);
        waitUntil(() -> rows(first).getCount() == 11);

        EventBus.getDefault().post(new EventBusUtil(523));
        // Falling back to 10 shows the 523 reload replaced the rows instead of appending page 0 to
        // them.
        waitUntil(() -> rows(first).getCount() == 10);
        // Ten distinct contents rule out a page fetched twice.
        assertEquals(10, new HashSet<>(contents(first)).size());
        // Newest first: 帖子9 was the last one posted.
        assertEquals("帖子9", contents(first).get(0));

        pull(tab(a, 0), true);
        waitUntil(() -> rows(first).getCount() == 11);
        byText(a.findViewById(R.id.ly), "夺宝心得").performClick();
        // The second tag has a single post, so its one row shows that the switch requested page 0
        // and not the page tab 0 had reached.
        waitUntil(() -> rows(page(a, 1)).getCount() > 0);
        assertEquals(Arrays.asList("十元专区的商品中奖率更高吗？"), contents(page(a, 1)));
        assertEquals(View.GONE, a.findViewById(R.id.ly_empty_data).getVisibility());
    }

    /** The screen leaves EventBus when it is destroyed. */
    @Test
    public void unregistersAtDestroy() {
        // Built through a controller so the test can drive the lifecycle to destroy. It is not
        // added to subscribers, because the activity must leave EventBus on its own.
        ActivityController<CommunityActivity> c = Robolectric.buildActivity(CommunityActivity.class,
                new Intent(app, CommunityActivity.class)).setup();
        waitUntil(() -> page(c.get(), 0) != null && rows(page(c.get(), 0)).getCount() > 0);
        assertTrue(EventBus.getDefault().isRegistered(c.get()));
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(c.get()));
    }

    /** Text plus a cropped picture, multipart blogAdd, then 523 shows the post in the community list. */
    @Test
    public void writesPostWithPicture() throws Exception {
        // ME's credentials are kept for reading the new post back from the server afterwards.
        String[] me = as(ME);
        CommunityActivity a = open();
        click(a, R.id.btn_post);
        // Starts PostActivity from the intent the community screen fired, carrying its tag.
        PostActivity p = start(PostActivity.class, nextStarted(a));
        click(p, R.id.txt_comm_head_right);
        // Submitting with no text is refused with this toast.
        waitForToast("请输入帖子内容");

        click(p, R.id.btn_add_picture);
        Intent pick = nextStarted(p);
        assertEquals(SelectPicPopupWindowActivity.class.getName(), pick.getComponent().getClassName());
        String path = picture();
        // Delivers the picker's result with request code 7 and the file path as the path extra;
        // the screen then shows one thumbnail.
        shadowOf(p).receiveResult(pick, 7, new Intent(pick).putExtra("path", path));
        assertEquals(1, ((android.view.ViewGroup) p.findViewById(R.id.ly_pictures)).getChildCount());

        ((android.widget.EditText) p.findViewById(R.id.et_content)).setText("新帖子");
        click(p, R.id.txt_comm_head_right);
        waitForToast("发布成功");
        assertTrue(p.isFinishing());
        // Reads the newest post of tag 1 straight from the server as ME.
        JsonObject top = api(me, "bbs/blogs.do", "tagId", "1").getAsJsonObject("info").getAsJsonArray("listItems")
                .get(0).getAsJsonObject();
        assertEquals("新帖子", top.get("content").getAsString());
        // One thumbnail on the server shows the picture went up with the post.
        assertEquals(1, top.getAsJsonArray("thumbImgs").size());
        // The list shows the new post first after the screen reloads.
        waitUntil(() -> "新帖子".equals(contents(page(a, 0)).get(0)));
    }
}
