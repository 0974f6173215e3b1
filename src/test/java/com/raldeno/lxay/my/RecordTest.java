/*
 * Checks the record screens of user 10001 and of another user against the seeded backend:
 * participation by tab, lucky numbers, wins and another user's page. Lists are read through rows()
 * and single rows are built with row() so their buttons can be clicked. started() then reads which
 * screen each click opened and with which extra. The win tests first create eleven won periods
 * through win(), so the win list needs more than one page of ten.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.common.adapter.OtherUserWinActivityAdapter;
import com.raldeno.lxay.common.adapter.WinnerOrderAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Partake;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** Participation records, lucky numbers, wins and another user's page. */
public class RecordTest extends MyScreens {

    /**
     * Items on these lists are Activitys; only their ids are compared.
     */
    private static String id(ListAdapter rows, int pos) {
        return ((Activitys) rows.getItem(pos)).getId();
    }

    private String started(android.app.Activity a, String extra) {
        Intent i = nextStarted(a);
        // Strips the package, e.g. ".ActivityDetailActivity" becomes "ActivityDetailActivity", and
        // appends the named extra.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra(extra);
    }

    @Test
    public void myParticipationRecordsByTab() throws Exception {
        login(PHONE);
        SnatchRecordActivity a = start(SnatchRecordActivity.class);
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_activity)).getRefreshableView();
        waitUntil(() -> rows(lv) != null);
        assertEquals(4, rows(lv).getCount()); // periods 8, 4, 2, 5, the latest joined first
        // Row 2 is period 2, still open, so it offers "追加" to buy more.
        View open = row(lv, 2);
        assertEquals("(第1期)小米手环2", ((TextView) open.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("追加", ((TextView) open.findViewById(R.id.tv_add)).getText().toString());
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.ll_win).getVisibility()); // period 4 is drawn
        open.findViewById(R.id.tv_add).performClick();
        assertEquals("ActivityDetailActivity 2", started(a, "id"));
        open.findViewById(R.id.tv_look_num).performClick();
        Intent nums = nextStarted(a);
        assertEquals(MyLuckNumActivity.class.getName(), nums.getComponent().getClassName());
        // The numbers screen gets both the period id and the user id.
        assertEquals("2 10001", nums.getStringExtra("id") + " " + nums.getStringExtra("userId"));
        // Tapping the row itself opens period 5's detail.
        tapRow(lv, 3);
        assertEquals("ActivityDetailActivity 5", started(a, "id"));

        // The ongoing tab keeps periods 2 and 5 and the ended tab keeps 8 and 4, each in the full
        // list's order.
        click(a, R.id.rb_show_ongoing);
        waitUntil(() -> rows(lv).getCount() == 2 && id(rows(lv), 0).equals("2") && id(rows(lv), 1).equals("5"));
        click(a, R.id.rb_show_end);
        waitUntil(() -> rows(lv).getCount() == 2 && id(rows(lv), 0).equals("8") && id(rows(lv), 1).equals("4"));
    }

    @Test
    public void myLuckyNumbersInAGrid() throws Exception {
        login("13700000000");
        MyLuckNumActivity a = start(MyLuckNumActivity.class, new Intent().putExtra("id", "7"));
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_lucknum)).getRefreshableView();
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getNumColumns());
        assertEquals(10, grid.getAdapter().getCount()); // he bought all ten shares of period 7
        // Numbers run from 10000001 to 10000010, one per share.
        for (int i = 0; i < 10; i++)
            assertEquals(String.valueOf(10000001 + i), ((Partake) grid.getAdapter().getItem(i)).getNum());
    }

    @Test
    public void myWinsPageAndReloadOnResume() throws Exception {
        login(PHONE);
        String first = null;
        // Eleven wins, bought 600, 601 … 610 s back; only the first, the most recent, is marked as
        // shown.
        for (int i = 0; i < 11; i++) {
            Object p = win("10001", 600000 + i * 1000L);
            if (i == 0) {
                setBackend(p, "shown", true);
                first = (String) backend(p, "id");
            }
        }
        ActivityController<WinRecordActivity> c = Robolectric.buildActivity(WinRecordActivity.class,
                new Intent(app, WinRecordActivity.class)).setup();
        WinRecordActivity a = c.get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_win_record)).getRefreshableView();
        waitUntil(() -> rows(lv) != null);
        assertEquals(10, rows(lv).getCount());
        // The most recent win, bought 600 s back, is row 0.
        assertEquals(first, id(rows(lv), 0));
        View shown = row(lv, 0);
        TextView button = shown.findViewById(R.id.tv_show_order);
        assertEquals("已晒单", button.getText().toString());
        assertFalse(button.isClickable());
        // the row recycled for a win without a show reads "晒单" on its live button
        View notShown = rows(lv).getView(1, shown, lv);
        // Fetching position 1 with the shown row as convertView reuses its views, so the very
        // button read above must now be clickable and read "晒单".
        assertTrue(button.isClickable());
        assertEquals("晒单", button.getText().toString());
        String second = id(rows(lv), 1);
        button.performClick();
        assertEquals("ToPublishActivity " + second, started(a, "id"));
        notShown.findViewById(R.id.tv_write_address).performClick();
        Intent address = nextStarted(a);
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(second + " 咖啡兑换券", address.getStringExtra("activityId") + " " + address.getStringExtra("name"));
        notShown.findViewById(R.id.tv_look_num).performClick();
        assertEquals("MyLuckNumActivity " + second, started(a, "id"));
        tapRow(lv, 1);
        assertEquals("ActivityDetailActivity " + second, started(a, "id"));

        // The pull adds the eleventh win to the first ten.
        pull((PullToRefreshListView) a.findViewById(R.id.lv_win_record), true);
        waitUntil(() -> rows(lv).getCount() > 10);
        // coming back after a load-more shows page 0 again, without duplicates
        c.pause().resume();
        // Back to exactly one page of ten.
        waitUntil(() -> rows(lv).getCount() == 10);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 10; i++)
            ids.add(id(rows(lv), i));
        // Ten distinct ids: the reload replaced the list instead of appending to it.
        assertEquals(10, ids.size());
    }

    @Test
    public void listsLoadAfterAFailedPage() throws Exception {
        login(PHONE);
        for (int i = 0; i < 11; i++)
            win("10001", 600000 + i * 1000L);
        online(false); // each first page fails
        SnatchRecordActivity s = start(SnatchRecordActivity.class);
        MyLuckNumActivity n = start(MyLuckNumActivity.class, new Intent().putExtra("id", "2"));
        WinRecordActivity w = start(WinRecordActivity.class);
        PullToRefreshListView sp = s.findViewById(R.id.lv_activity), wp = w.findViewById(R.id.lv_win_record);
        PullToRefreshGridView np = n.findViewById(R.id.gv_lucknum);
        online(true);
        pull(sp, true);
        pull(np, true);
        pull(wp, true);
        settle();
        // After one pull, each list shows its first page: ten participations, some lucky numbers
        // and ten wins.
        waitUntil(() -> rows(sp.getRefreshableView()).getCount() == 10 && np.getRefreshableView().getAdapter().getCount() > 0
                && rows(wp.getRefreshableView()).getCount() == 10);
        online(false); // a later page fails, then loads on the next pull
        // This pull fails offline; the next one must load the same page.
        pull(wp, true);
        online(true);
        pull(wp, true);
        waitUntil(() -> rows(wp.getRefreshableView()).getCount() > 10);
    }

    @Test
    public void anotherUsersPage() throws Exception {
        login(PHONE);
        OtherUserActivity a = start(OtherUserActivity.class,
                new Intent().putExtra("id", "10003").putExtra("nickname", "小明").putExtra("avatar", ""));
        PullToRefreshListView ptr = a.findViewById(R.id.lv_content);
        ListView lv = ptr.getRefreshableView();
        assertEquals("小明", text(a, R.id.tv_uname));
        assertFalse(ptr.isPullToRefreshEnabled()); // no pulling, so no endless spinner
        waitUntil(() -> rows(lv) != null);
        // Five records of user 10003.
        assertEquals(5, rows(lv).getCount());
        View row = row(lv, 1); // period 6, still open
        assertEquals("跟买", ((TextView) row.findViewById(R.id.tv_add)).getText().toString());
        assertEquals("查看号码>>", ((TextView) row.findViewById(R.id.tv_look_num)).getText().toString());
        row.findViewById(R.id.tv_look_num).performClick();
        // The click passes this user's id, not the logged-in one.
        assertEquals("MyLuckNumActivity 10003", started(a, "userId"));

        click(a, R.id.rb_show_ongoing);
        // Each tab puts in a different adapter type, so the wait checks the type.
        waitUntil(() -> rows(lv) instanceof OtherUserWinActivityAdapter);
        assertEquals("(第1期)咖啡兑换券", rowText(lv, 0, R.id.tv_name));
        click(a, R.id.rb_show_end);
        waitUntil(() -> rows(lv) instanceof WinnerOrderAdapter);
        assertEquals("第一次中奖", rowText(lv, 0, R.id.tv_desc));
    }
}
