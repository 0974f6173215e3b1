/*
 * Tests the search screen. A keyword in the start intent runs a search, and tapping a result opens
 * its detail page with the activity id. The add buttons put shares in the server-side cart while
 * the header badge counts cart lines. The second test checks the guards: adding while logged out
 * opens the login dialog, and add-all with no loaded results fails and leaves the cart empty.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.lxay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivtiyTest extends TreasureBase {

    @Test
    public void searchesAndAddsResultsToCart() throws Exception {
        login(PHONE);
        SearchActivtiy a = start(SearchActivtiy.class, new Intent().putExtra("keyword", "小米"));
        ListView lv = rows(a, R.id.lv_search_result, 1);
        assertEquals("共搜索到1个相关商品", text(a, R.id.tv_search_result));
        View row = row(lv, 0);
        assertEquals("小米手环2", text(row, R.id.tv_name));
        tap(lv, 0);
        assertEquals("2", nextStarted(a).getStringExtra("id"));

        row.findViewById(R.id.tv_add_cart).performClick();
        waitForToast("全部添加成功。");
        // Child 1 of the cart box is the badge; it counts cart lines, not shares.
        assertEquals("1", ((TextView) cart(a, 1)).getText().toString());
        assertEquals("{2=2}", serverCart());

        // An empty text searches everything; add-all sends every loaded result.
        ((EditText) a.findViewById(R.id.et_esearch)).setText("");
        click(a, R.id.tv_search);
        waitUntil(() -> text(a, R.id.tv_search_result).equals("共搜索到7个相关商品") && count(lv) == 7);
        click(a, R.id.tv_add_all);
        waitUntil(() -> ((TextView) cart(a, 1)).getText().toString().equals("7"));
        // Activity 2 grows from 2 to 4 shares, so add-all adds to an existing line instead of
        // replacing it. The other six ids become new lines, giving the badge count of 7.
        assertEquals("{1=100, 10=2, 2=4, 3=10, 5=10, 6=2, 9=2}", serverCart());
    }

    @Test
    public void addNeedsLoginAndResults() throws Exception {
        SearchActivtiy a = start(SearchActivtiy.class, new Intent().putExtra("keyword", "小米"));
        ListView lv = rows(a, R.id.lv_search_result, 1);
        row(lv, 0).findViewById(R.id.tv_add_cart).performClick();
        assertTrue(loginDialogShown());

        login(PHONE);
        // Started without a keyword extra, so no search has run and no results are loaded when
        // add-all is clicked.
        SearchActivtiy b = start(SearchActivtiy.class);
        click(b, R.id.tv_add_all);
        assertEquals("加入购物车失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", serverCart());
        pull(b.findViewById(R.id.lv_search_result), true); // before any search: the first page, of everything
        rows(b, R.id.lv_search_result, 7);
    }
}
