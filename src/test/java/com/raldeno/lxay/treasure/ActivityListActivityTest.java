/*
 * Checks the list of one goods class, opened with a title and class id as the category screen
 * does. A logged-in user sees the class's two items, opens one, adds one to the cart and reaches
 * the cart tab. A logged-out user gets the login dialog from both the add button and the cart
 * icon, and a pull up after a failed first load still brings the first page.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityListActivityTest extends TreasureBase {

    private ActivityListActivity open() {
        return start(ActivityListActivity.class, new Intent().putExtra("title", "电脑办公").putExtra("id", "2"));
    }

    @Test
    public void listsOneClassAndAddsToCart() throws Exception {
        login(PHONE);
        ActivityListActivity a = open();
        assertEquals("电脑办公", text(a, R.id.txt_comm_head_title));
        ListView lv = rows(a, R.id.lv_activity, 2);
        View row = row(lv, 0);
        assertEquals("联想小新 笔记本电脑", text(row, R.id.tv_name));
        assertEquals("罗技 无线鼠标", text(row(lv, 1), R.id.tv_name));
        tap(lv, 1);
        // The second row opens the detail of its period, id 10.
        assertEquals("10", nextStarted(a).getStringExtra("id"));

        row.findViewById(R.id.tv_add_cart).performClick();
        waitUntil(() -> ((TextView) cart(a, 1)).getText().toString().equals("1"));
        assertEquals("{3=10}", serverCart()); // a ten-share item goes in by 10

        // The cart icon is index 0 and its count badge index 1, which the add above updated.
        assertEquals("cart", opens(a, cart(a, 0), MainActivity.class).getStringExtra("cart"));
    }

    @Test
    public void loggedOutCartAndAddOpenLogin() {
        ActivityListActivity a = open();
        ListView lv = rows(a, R.id.lv_activity, 2);
        row(lv, 0).findViewById(R.id.tv_add_cart).performClick();
        assertTrue(loginDialogShown());
        // The dialog is dismissed so the next check sees the one the cart icon raises.
        ShadowDialog.getLatestDialog().dismiss();
        cart(a, 0).performClick();
        assertTrue(loginDialogShown());
    }

    @Test
    public void pullUpAfterFailedFirstPageShowsFirstPage() throws Exception {
        rows(pullUpAfterFailedFirstPage(ActivityListActivity.class, new Intent().putExtra("id", "2"), R.id.lv_activity),
                R.id.lv_activity, 2);
    }
}
