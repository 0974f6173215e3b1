package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;

import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.TreeMap;

/** Helpers of the treasure screens' tests: list rows, the cart header, direct backend calls. */
abstract class TreasureBase extends AppTest {

    static Intent id(String id) {
        return new Intent().putExtra("id", id);
    }

    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    static int count(ListView lv) {
        return lv.getAdapter() == null ? -1
                : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Waits until the list shows n rows of data. */
    ListView rows(Activity a, int id, int n) {
        ListView lv = list(a, id);
        waitUntil(() -> count(lv) == n && !lv.getAdapter().isEmpty());
        return lv;
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    static void tap(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(lv, i), p, p);
    }

    /** Taps v and returns the screen it opened, checking its class. */
    Intent opens(Activity a, View v, Class<?> cls) {
        v.performClick();
        Intent i = nextStarted(a);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The header's cart box (BadgeView wraps the cart button and takes its id): 0 = button, 1 = badge. */
    static View cart(Activity a, int child) {
        return ((ViewGroup) a.findViewById(R.id.ib_comm_head_right)).getChildAt(child);
    }

    static boolean loginDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.edt_phone) != null;
    }

    JsonObject winner(String activityId) {
        return post(ServerUrlConstant.ACTIVITY_WINER, "activityId", activityId).getAsJsonObject("info");
    }

    /** The logged-in user's cart on the server: activity id -> shares. */
    String serverCart() {
        Map<String, String> m = new TreeMap<>();
        post(ServerUrlConstant.SHOPCART_GET).getAsJsonObject("info").getAsJsonArray("listItems").forEach(e -> m.put(
                e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("payNum").getAsString()));
        return m.toString();
    }

}
