/*
 * Checks the item detail screen in its ongoing, announced and countdown states against the seed
 * periods named below, and across reloads by a new intent. Most tests open a period id and wait
 * for the name to load before reading fields. Right after actions that reload, the participant
 * list is checked to be in step with its adapter. The countdown test edits the shared backend
 * under the Backend class lock to move a period's draw time, which sets how much of the reveal
 * remains. The last test covers a failing newest-period load and the login prompts of a logged-out
 * user.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.my.OtherUserActivity;
import com.raldeno.lxay.share.ShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import lxay.server.Backend;

/** Seed periods: 2 ongoing (goods 2, 3 buyers), 4 announced (goods 4, now in period 3 = id 10), 8 counting down. */
public class ActivityDetailActivityTest extends TreasureBase {

    /**
     * A non-empty name is the sign the detail load reached the screen; callers read other fields
     * only after it.
     */
    private ActivityDetailActivity open(String id) {
        ActivityDetailActivity a = start(ActivityDetailActivity.class, id(id));
        waitUntil(() -> !text(a, R.id.tv_activity_name).isEmpty());
        return a;
    }

    /** The rows the list lays out match its adapter (else the next layout throws IllegalStateException). */
    private static void assertListInStep(ListView lv) {
        // ListView.getCount is the count the list last took from its adapter, so equality shows
        // the adapter change was announced to the list.
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
    }

    private static boolean shown(ActivityDetailActivity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ongoingItemShowsProgressParticipantsAndButtons() throws Exception {
        login(PHONE);
        ActivityDetailActivity a = open("2");
        assertEquals("进行中", text(a, R.id.tv_activity_status));
        assertEquals("第1期", text(a, R.id.tv_periods));
        assertEquals("总需20人次", text(a, R.id.tv_total));
        // Worked numbers: 20 needed minus 6 bought leaves the 14 shown, and the progress bar holds
        // the 6 bought.
        assertEquals("14", text(a, R.id.tv_surplus));
        assertEquals(6, ((ProgressBar) a.findViewById(R.id.pb_schedule)).getProgress());
        assertTrue(text(a, R.id.tv_start_time).startsWith("开始时间："));
        assertTrue(shown(a, R.id.ll_ongoing_bottom));
        ListView people = rows(a, R.id.lv_join_people, 3);
        View newest = row(people, 0);
        assertEquals("夺宝达人", text(newest, R.id.tv_name));
        assertEquals("10001", opens(a, newest.findViewById(R.id.iv_headimage), OtherUserActivity.class)
                .getStringExtra("id"));

        assertEquals("2", opens(a, a.findViewById(R.id.tv_product_detail), ImageDetailActivity.class)
                .getStringExtra("id"));
        assertEquals("2", opens(a, a.findViewById(R.id.tv_old_announced), OldActivitiesActivity.class)
                .getStringExtra("id"));
        assertEquals("2", opens(a, a.findViewById(R.id.tv_share_order), GoodShowOrdersActivity.class)
                .getStringExtra("id"));
        Intent share = opens(a, a.findViewById(R.id.ib_comm_head_right2), ShareActivity.class);
        // The share url is the SHARE method path with the period id appended.
        assertEquals(ServerUrlConstant.SHARE.getMethod() + "2", share.getStringExtra("url"));
        assertTrue(share.getBooleanExtra("isActivity", false));
        assertEquals("小米手环2", share.getStringExtra("activityName"));

        // One add sets the server cart to {2=2}; the buy button then adds again before opening the
        // cart tab, so the server count reaches {2=4} while the badge stays at 1.
        click(a, R.id.tv_add_cart);
        waitUntil(() -> ((TextView) cart(a, 1)).getText().toString().equals("1"));
        assertEquals("{2=2}", serverCart());
        assertEquals("cart", opens(a, a.findViewById(R.id.tv_getGoods), MainActivity.class).getStringExtra("cart"));
        assertTrue(DbdrApplication.isCartNeedRefresh);
        // The second add completes after the cart tab was started, so it is awaited.
        waitUntil(() -> serverCart().equals("{2=4}"));
        assertEquals("1", ((TextView) cart(a, 1)).getText().toString());
    }

    @Test
    public void announcedItemShowsWinnerAndGoesToNewPeriod() {
        // The winner is read from the backend first so the screen can be compared with it.
        JsonObject w = winner("4");
        ActivityDetailActivity a = open("4");
        waitUntil(() -> shown(a, R.id.ll_end_bottom) && !text(a, R.id.tv_luck_num).isEmpty());
        assertEquals("已揭晓", text(a, R.id.tv_activity_status));
        assertEquals("获奖者：" + w.get("nickName").getAsString(), text(a, R.id.tv_name));
        assertEquals(w.get("luckynum").getAsString(), text(a, R.id.tv_luck_num));
        assertEquals("第1期", text(a, R.id.tv_periods));
        // The banner names period 3 while this page still shows the announced period 1.
        assertEquals("第3期正在火热进行中…", text(a, R.id.tv_new_periods));
        assertFalse(shown(a, R.id.ll_ongoing_bottom));

        Intent calc = opens(a, a.findViewById(R.id.tv_computation), ComputationActivity.class);
        assertEquals("4", calc.getStringExtra("id"));
        // The total of 10 is passed on, and the computation page shows it as its B value.
        assertEquals("10", calc.getStringExtra("totalNum"));
        assertEquals(w.get("userid").getAsString(),
                opens(a, a.findViewById(R.id.iv_headimage), OtherUserActivity.class).getStringExtra("id"));

        ListView people = rows(a, R.id.lv_join_people, 3);
        // The list is checked right after the tap, before any wait, because the reload starts from
        // this click and the list must stay in step at once.
        a.findViewById(R.id.tv_go_now).performClick();
        assertListInStep(people);
        // Going to the new period reloads in place: the status turns ongoing, the period reads 3
        // and the bottom bars swap.
        waitUntil(() -> text(a, R.id.tv_activity_status).equals("进行中"));
        assertEquals("第3期", text(a, R.id.tv_periods));
        assertTrue(shown(a, R.id.ll_ongoing_bottom) && !shown(a, R.id.ll_end_bottom));
    }

    /** Sets when the server drew a full period (its 3-minute reveal counts from then). */
    private static void drawnAgo(String id, long ms) throws Exception {
        // Held under the Backend class lock, as are the other edits of the shared backend maps in
        // this file.
        synchronized (Backend.class) {
            // fill becomes now minus ms, so a larger ms places the draw further back and leaves
            // less of the reveal.
            setBackend(((Map<?, ?>) backend(null, "periods")).get(id), "fill", System.currentTimeMillis() - ms);
        }
    }

    /** The countdown runs on the main thread and ends in the announced layout. */
    @Test
    public void countdownEndsInAnnouncedLayout() throws Exception {
        drawnAgo("8", 150000); // some 30 s left to count
        // The activity is only created here so the text watcher can be attached before start and
        // resume begin the countdown.
        ActivityController<ActivityDetailActivity> c = Robolectric.buildActivity(ActivityDetailActivity.class,
                id("8").setClass(app, ActivityDetailActivity.class)).create();
        ActivityDetailActivity a = c.get();
        // A one-slot array lets the anonymous watcher record a thread, since a captured local must
        // be effectively final.
        Thread[] offMain = {null};
        ((TextView) a.findViewById(R.id.tv_count_down)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any text change made off the main looper stores its thread; the test ends by
                // asserting none was seen.
                if (Looper.myLooper() != Looper.getMainLooper()) offMain[0] = Thread.currentThread();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        c.start().postCreate(null).resume().visible();
        waitUntil(() -> !text(a, R.id.tv_activity_name).isEmpty());
        assertEquals("揭晓倒计时", text(a, R.id.tv_activity_status));
        assertTrue(shown(a, R.id.ll_countdown) && !shown(a, R.id.ll_ongoing_bottom));
        // With under a minute left the text reads 0 minutes, then seconds, then a trailing
        // fraction.
        assertTrue(text(a, R.id.tv_count_down).matches("0分\\d+秒\\d+"));
        waitUntil(() -> shown(a, R.id.ll_end_bottom)); // the newest period is asked for at once
        Intent calc = opens(a, a.findViewById(R.id.tv_calculate), ComputationActivity.class);
        assertEquals("8", calc.getStringExtra("id"));

        drawnAgo("8", 200000); // the server reaches the reveal as the app's clock runs out
        // Advancing the main looper's clock by 40 s passes the about 30 s left, so all posted
        // ticks run and the countdown ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("揭晓中", text(a, R.id.tv_count_down));
        assertEquals("已揭晓", text(a, R.id.tv_activity_status));
        assertTrue(shown(a, R.id.rl_has_announced) && !shown(a, R.id.ll_countdown));
        // The lucky number is read only after the server has reached the reveal.
        String lucky = winner("8").get("luckynum").getAsString();
        waitUntil(() -> text(a, R.id.tv_luck_num).equals(lucky));
        // A null slot means every countdown text change ran on the main thread.
        assertNull(offMain[0]);
    }

    /** A new id shows that item's participants from page 0. */
    @Test
    public void newIntentShowsParticipantsOfNewItem() throws Exception {
        Intent first = id("2").setClass(app, ActivityDetailActivity.class);
        ActivityController<ActivityDetailActivity> c = Robolectric.buildActivity(ActivityDetailActivity.class, first)
                .setup();
        ActivityDetailActivity a = c.get();
        ListView people = rows(a, R.id.lv_join_people, 3);
        PullToRefreshBase<?> scroll = a.findViewById(R.id.prs_refresh);
        // A pull up moves paging on, so the reload below must start again from page 0.
        pull(scroll, true); // page 1: nothing more
        waitUntil(() -> !scroll.isRefreshing());
        // newIntent delivers id 5 to the same activity; the list must stay in step at once and
        // then hold only item 5's single participant.
        c.newIntent(id("5"));
        assertListInStep(people);
        waitUntil(() -> text(a, R.id.tv_activity_name).equals("美的 电饭煲"));
        rows(a, R.id.lv_join_people, 1);
        assertEquals("夺宝达人", text(row(people, 0), R.id.tv_name));
        assertEquals("10", text(row(people, 0), R.id.tv_join_num));
    }

    @Test
    public void failedNewestPeriodHidesBarAndAddNeedsLogin() throws Exception {
        Intent first = id("4").setClass(app, ActivityDetailActivity.class);
        ActivityController<ActivityDetailActivity> c = Robolectric.buildActivity(ActivityDetailActivity.class, first)
                .setup();
        ActivityDetailActivity a = c.get();
        waitUntil(() -> shown(a, R.id.ll_end_bottom));
        // The same lock as drawnAgo guards the edit of the shared goods map.
        synchronized (Backend.class) {
            ((Map<?, ?>) backend(null, "goods")).remove("4"); // the goods is gone: its newest period answers status "0"
        }
        // Delivering the same id again reloads; the failed newest-period answer must show the
        // toast and hide the end bar.
        c.newIntent(id("4"));
        waitForToast("商品不存在");
        waitUntil(() -> !shown(a, R.id.ll_end_bottom));
        // No login was made in this test, so both cart actions must raise the login dialog and
        // start no screen.
        ActivityDetailActivity b = open("2");
        click(b, R.id.tv_add_cart);
        assertTrue(loginDialogShown());
        click(b, R.id.tv_getGoods);
        assertTrue(loginDialogShown());
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
