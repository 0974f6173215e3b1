/*
 * Tests the latest-revealed tab's paged list against coin purchases made directly on the server.
 * adapter() unwraps the wrapper a ListView with header or footer views puts around its adapter,
 * and rows() counts data rows only. waitForPageZero() requires both a new adapter instance and ten
 * distinct activity ids, which tells a fresh page-0 load apart from a refill or a duplicated page.
 * The first test checks page 0, the pull-up to page 1, the reload when the last countdown ends,
 * and the reload on returning to the activity. The second test alternates offline and online
 * pulls.
 */
package com.raldeno.lxay.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.PublishActivityAdapter;
import com.raldeno.lxay.common.bean.Winner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class NewPublishFragmentTest extends AppTest {

    private static PublishActivityAdapter adapter(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // With header or footer views, ListView wraps the adapter, so the wrapped one is taken;
        // the cast fails if the list ever holds another adapter type.
        return (PublishActivityAdapter) (ad instanceof WrapperListAdapter ? ((WrapperListAdapter) ad).getWrappedAdapter() : ad);
    }

    /** Rows the list shows (the count it was last notified of, less the pull views). */
    private static int rows(ListView lv) {
        // getCount includes the pull views; for example, 12 with one header and one footer gives
        // 10 rows, and no adapter at all gives 0.
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Page 0 again: ten rows, none twice. */
    private void waitForPageZero(ListView lv, PublishActivityAdapter old) {
        // Requiring a different adapter than old means the old adapter still showing ten rows does
        // not count as a reload.
        waitUntil(() -> adapter(lv) != old && rows(lv) == 10);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 10; i++)
            ids.add(((Winner) adapter(lv).getItem(i)).getActivityid());
        assertEquals(10, ids.size());
    }

    private String row(ListView lv, int i, int id) {
        // Passing a null convertView builds a fresh row from the adapter, whatever is on screen.
        return ((TextView) adapter(lv).getView(i, null, lv).findViewById(id)).getText().toString();
    }

    private void buyOut(String activityId) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("ucode", "10001");
        p.put("token", SharedPreferencesUtil.get(app, "token"));
        p.put("payType", "3");
        p.put("shopcarInfo", "[{\"activityId\":\"" + activityId + "\",\"buySize\":10}]");
        // Ten units of one activity paid with payType 3; the test relies on this buying out the
        // current period.
        HttpUtil.sendPOSTForString(ServerUrlConstant.ALIPAY_ADDORDER.getMethod(), p, "UTF-8");
    }

    @Test
    public void latestRevealedPagesAndReloadsPageZero() throws Exception {
        login(PHONE);
        // 8 more periods of goods 4 and 7 bought out with coins: 11 drawn, the newest 9 counting down
        for (int i = 0; i < 8; i++)
            buyOut(i % 2 == 0 ? "4" : "7");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        MainActivity a = c.get();
        click(a, R.id.ll_new_publish);
        PullToRefreshListView ptr = a.fragments.get(MainActivity.TAB_NEW_PUBLISH).getView().findViewById(R.id.lv_new_publish);
        ListView lv = ptr.getRefreshableView();
        // The first item's countdown text is filled in after the rows arrive, so both are awaited
        // together.
        waitUntil(() -> rows(lv) == 10 && !TextUtils.isEmpty(((Winner) adapter(lv).getItem(0)).getCountDownTime()));
        assertEquals(View.VISIBLE, adapter(lv).getView(0, null, lv).findViewById(R.id.rl_publish_status).getVisibility());
        assertEquals("咖啡兑换券", row(lv, 9, R.id.tv_name));
        assertEquals("小明", row(lv, 9, R.id.tv_win_user));
        assertEquals("10", row(lv, 9, R.id.tv_join_num));
        assertEquals(true, row(lv, 9, R.id.tv_open_time).startsWith("揭晓时间："));
        // The list position is 10 for data row 9 because of the single header, and the item is
        // expected to open activity 7.
        lv.performItemClick(adapter(lv).getView(9, null, lv), 10, 10);
        assertEquals("7", nextStarted(a).getStringExtra("id"));

        // pull up: page 1 is appended and shown
        pull(ptr, true);
        // Page 1 adds one row to the ten of page 0.
        waitUntil(() -> rows(lv) == 11);

        // the end of the last countdown reloads page 0, not page 1 again
        PublishActivityAdapter old = adapter(lv);
        // Each pass moves the server time of every row still counting down to 180 s after its draw
        // time (a time of 1000 becomes 1180000 ms), until the old adapter's refresh flag reads
        // false.
        waitUntil(() -> {
            for (int i = 0; i < 11; i++) {
                Winner w = (Winner) old.getItem(i);
                if (w.isDown())
                    w.setServerTime(String.valueOf(Long.parseLong(w.getTime()) * 1000 + 180000));
            }
            return !old.getIsNeedRefresh();
        });
        // Gives the main looper 50 ms so the reload posted when the countdown ended can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitForPageZero(lv, old);

        // after a load-more, coming back with the tab's refresh set shows page 0 once
        pull(ptr, true);
        waitUntil(() -> rows(lv) == 11);
        // Clicking the tab again while already on it comes before leaving the activity; stop and
        // restart must then show page 0 once, not the paged list.
        click(a, R.id.ll_new_publish);
        PublishActivityAdapter paged = adapter(lv);
        c.pause().stop().restart().start().resume();
        waitForPageZero(lv, paged);
    }

    /** After a failed first page and a failed pull-up, pulls up show pages 0 and 1. */
    @Test
    public void failedLoadsAreAskedAgain() throws Exception {
        login(PHONE);
        for (int i = 0; i < 8; i++)
            buyOut(i % 2 == 0 ? "4" : "7");
        // Offline from the start, so the tab's first page-0 request fails.
        online(false);
        MainActivity a = start(MainActivity.class);
        click(a, R.id.ll_new_publish);
        PullToRefreshListView ptr = a.fragments.get(MainActivity.TAB_NEW_PUBLISH).getView().findViewById(R.id.lv_new_publish);
        online(true);
        // After the failed first load, a pull-up must fetch page 0, which gives ten rows.
        pull(ptr, true);
        waitUntil(() -> rows(ptr.getRefreshableView()) == 10);
        online(false);
        // This pull-up fails offline; the next one online must still fetch page 1, giving 11 rows.
        pull(ptr, true);
        online(true);
        pull(ptr, true);
        waitUntil(() -> rows(ptr.getRefreshableView()) == 11);
    }
}
