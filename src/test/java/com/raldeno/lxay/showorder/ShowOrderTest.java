/*
 * Checks the win-show list, its detail page, the fragment form of the list and the big-image
 * viewer against data holding one show. The list test reads the first row from the wrapped adapter
 * and taps its parts one by one, each tap giving the intent it started. It then follows the row
 * into the detail page, whose product link is checked last. The fragment test hosts the list in a
 * bare activity and checks that a pull replaces the adapter, and the viewer test counts the pages
 * made from two urls.
 */
package com.raldeno.lxay.showorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.view.touchgallery.PicDetialActivity;
import com.raldeno.lxay.my.OtherUserActivity;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowOrderTest extends AppTest {

    /**
     * The row comes from the adapter and is not part of the activity's layout, so the child is
     * found inside the row rather than the activity.
     */
    private Intent tap(android.app.Activity a, View v, int id) {
        v.findViewById(id).performClick();
        return nextStarted(a);
    }

    @Test
    public void showOrdersListAndDetail() {
        ShowOrderActivity a = start(ShowOrderActivity.class);
        assertEquals("用户晒单", text(a, R.id.txt_comm_head_title));
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_show_order)).getRefreshableView();
        waitUntil(() -> lv.getAdapter() != null && !lv.getAdapter().isEmpty());
        // The list's adapter is a wrapper, so the count of real rows is read from the wrapped
        // adapter; 1 means the single show.
        ListAdapter ad = ((WrapperListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(1, ad.getCount());
        View row = ad.getView(0, null, lv);
        assertEquals("小明", text(row, R.id.tv_name));
        assertEquals("第一次中奖", text(row, R.id.tv_desc));
        assertEquals("咖啡券已经收到，谢谢平台！", text(row, R.id.tv_desc_detail));
        assertEquals("(第1期)咖啡兑换券", text(row, R.id.tv_activity_name));
        // The counter shows the first of two pictures, the same two paths the image tap passes on
        // below.
        assertEquals("1/2", text(row, R.id.tv_order_image_num));

        Intent user = tap(a, row, R.id.iv_headimage);
        assertEquals(OtherUserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10003", user.getStringExtra("id"));
        assertEquals("小明", user.getStringExtra("nickname"));
        assertEquals("7", tap(a, row, R.id.tv_activity_name).getStringExtra("id"));
        Intent pics = tap(a, row, R.id.iv_order_image);
        assertEquals(PicDetialActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(2, pics.getStringArrayListExtra("picpath").size());

        Intent detail = tap(a, row, R.id.rl_user_info);
        assertEquals(ShowOrderDetilActivity.class.getName(), detail.getComponent().getClassName());
        ShowOrderDetilActivity d = start(ShowOrderDetilActivity.class, detail);
        // The detail fills in after a load, so the join count is awaited before the other fields
        // are read.
        waitUntil(() -> text(d, R.id.tv_win_joinnum).equals("10"));
        assertEquals("小明", text(d, R.id.tv_name));
        assertEquals("第一次中奖", text(d, R.id.tv_desc));
        assertEquals("(第1期)咖啡兑换券", text(d, R.id.tv_activity_name));
        assertEquals(true, text(d, R.id.tv_win_lucknum).startsWith("1000"));
        assertEquals(true, text(d, R.id.tv_win_date).startsWith("揭晓时间："));
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_images)).getAdapter().getCount());
        click(d, R.id.tv_activity_name);
        Intent act = nextStarted(d);
        assertEquals(ActivityDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("7", act.getStringExtra("id"));
    }

    /** The fragment's list reloads on a pull and ends its refresh. */
    @Test
    public void fragmentPullReloads() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ShowOrderFragment f = new ShowOrderFragment();
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        PullToRefreshListView ptr = f.getView().findViewById(R.id.lv_show_order);
        waitUntil(() -> ptr.getRefreshableView().getAdapter() != null);
        ListAdapter first = ptr.getRefreshableView().getAdapter();
        pull(ptr, false);
        waitUntil(() -> !ptr.isRefreshing());
        assertEquals(1, ((WrapperListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
        // A different adapter object after the pull shows the list was rebuilt from the new load.
        assertNotSame(first, ptr.getRefreshableView().getAdapter());
    }

    @Test
    public void bigImagesSlideTheGivenUrls() {
        ShowBigImagesActivity a = start(ShowBigImagesActivity.class,
                new Intent().putExtra("urls", new String[] { "http://127.0.0.1/a.png", "http://127.0.0.1/b.png" }));
        assertEquals("查看大图", text(a, R.id.txt_comm_head_title));
        // The pager is the first child of the slide view.
        ViewPager vp = (ViewPager) ((android.view.ViewGroup) a.findViewById(R.id.ssv_big_images)).getChildAt(0);
        assertEquals(2, vp.getAdapter().getCount());
    }
}
