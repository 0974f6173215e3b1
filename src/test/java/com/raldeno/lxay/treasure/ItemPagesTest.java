/*
 * Checks the pages the item detail links to, using goods 4 drawn once and show 7. The computation
 * page is compared with the records the backend returns for the same id, fetched first by a direct
 * post. The picture, past-winner and win-show pages are checked for row counts, row text and the
 * intents their parts start. A failed first page followed by a pull up must still show the past
 * winners.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.view.touchgallery.PicDetialActivity;
import com.raldeno.lxay.my.OtherUserActivity;
import com.raldeno.lxay.showorder.ShowOrderDetilActivity;

import org.junit.Test;

/** The pages an item's detail opens: computation, pictures, past winners, win-shows (seed goods 4 drawn once). */
public class ItemPagesTest extends TreasureBase {

    @Test
    public void computationListsRecordsAndNumbers() {
        // Fetching the records directly lets the screen be checked against the same data instead
        // of fixed values.
        JsonArray recs = post(ServerUrlConstant.CALCULATE_DETAIL, "activityId", "4").getAsJsonArray("info");
        JsonObject last = recs.get(recs.size() - 1).getAsJsonObject();
        ComputationActivity a = start(ComputationActivity.class, id("4").putExtra("totalNum", "10"));
        // The page lists one row per record.
        ListView lv = rows(a, R.id.lv_join_people, recs.size());
        JsonObject first = recs.get(0).getAsJsonObject();
        View row = row(lv, 0);
        assertEquals(first.get("time").getAsString(), text(row, R.id.tv_date));
        assertEquals("→" + first.get("calNum").getAsString(), text(row, R.id.tv_date_num));
        assertEquals(first.get("nickname").getAsString(), text(row, R.id.tv_name));
        // A is the last record's sumNum after an equals sign, and B is the totalNum extra of 10.
        assertEquals("=" + last.get("sumNum").getAsString(), text(a, R.id.tv_numa));
        assertEquals("=10", text(a, R.id.tv_numb));
        // The lucky number comes from the backend's winner of the same period.
        assertEquals("幸运号码" + winner("4").get("luckynum").getAsString(), text(a, R.id.tv_lucknum));

        View rules = a.findViewById(R.id.ll_rules);
        // The rules header toggles the panel: one click shows it, the next sets it GONE.
        click(a, R.id.rl_show_rules);
        assertEquals(View.VISIBLE, rules.getVisibility());
        click(a, R.id.rl_show_rules);
        assertEquals(View.GONE, rules.getVisibility());
    }

    @Test
    public void productPicturesAreListed() {
        // Goods 1 must list three pictures.
        rows(start(ImageDetailActivity.class, id("1")), R.id.lv_images, 3);
    }

    @Test
    public void pastWinnersOpenTheirPeriod() {
        JsonObject w = winner("4");
        OldActivitiesActivity a = start(OldActivitiesActivity.class, id("4"));
        ListView lv = rows(a, R.id.lv_old_activities, 1);
        View row = row(lv, 0);
        assertEquals("第1期", text(row, R.id.tv_periods));
        assertEquals(w.get("nickName").getAsString(), text(row, R.id.tv_win_user));
        assertEquals(w.get("luckynum").getAsString(), text(row, R.id.tv_luck_num));
        // The row's join count is the winner's num from the backend.
        assertEquals(w.get("num").getAsString(), text(row, R.id.tv_join_num));
        tap(lv, 0);
        Intent i = nextStarted(a);
        assertEquals(ActivityDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("4", i.getStringExtra("id"));
    }

    @Test
    public void pullUpAfterFailedFirstPageShowsPastWinners() throws Exception {
        rows(pullUpAfterFailedFirstPage(OldActivitiesActivity.class, id("4"), R.id.lv_old_activities), R.id.lv_old_activities, 1);
    }

    @Test
    public void winShowsOfAnItemAndWherePartsGo() {
        GoodShowOrdersActivity a = start(GoodShowOrdersActivity.class, id("7"));
        // no pull without a listener (its spinner would never stop)
        assertFalse(((PullToRefreshListView) a.findViewById(R.id.lv_show_order)).isPullToRefreshEnabled());
        ListView lv = rows(a, R.id.lv_show_order, 1);
        View row = row(lv, 0);
        assertEquals("小明", text(row, R.id.tv_name));
        assertEquals("第一次中奖", text(row, R.id.tv_desc));
        assertEquals("10003", opens(a, row.findViewById(R.id.iv_headimage), OtherUserActivity.class)
                .getStringExtra("id"));
        assertEquals(2, opens(a, row.findViewById(R.id.iv_order_image), PicDetialActivity.class)
                .getStringArrayListExtra("picpath").size());
        // For the detail text only the target class is checked; ShowOrderTest checks that detail
        // page in full.
        opens(a, row.findViewById(R.id.tv_desc_detail), ShowOrderDetilActivity.class);
        assertEquals("7", opens(a, row.findViewById(R.id.tv_activity_name), ActivityDetailActivity.class)
                .getStringExtra("id"));
    }
}
