/*
 * Drives the category tab of MainActivity end to end: it switches to the tab, waits for the
 * category list to load four entries, taps the second one and checks the list screen it opens,
 * then exercises the search box first with an empty query and then with a filled one. The steps
 * reuse the same activity and tab view, so they must run in this order.
 */
package com.raldeno.lxay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.treasure.ActivityListActivity;
import com.raldeno.lxay.treasure.SearchActivtiy;

import org.junit.Test;

public class TypeFragmentTest extends AppTest {

    @Test
    public void categoriesOpenTheirListAndEnterSearchesOnce() {
        MainActivity a = start(MainActivity.class);
        click(a, R.id.ll_type);
        View tab = a.fragments.get(MainActivity.TAB_TYPE).getView();
        ListView lv = tab.findViewById(R.id.lv_categorys);
        // The adapter is filled asynchronously, so the test polls until it exists and holds
        // exactly four rows; getView below needs a populated adapter.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("电脑办公", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Position 1 is the second category; its name and id are expected to travel as the title
        // and id extras.
        lv.performItemClick(row, 1, 1);
        Intent list = nextStarted(a);
        assertEquals(ActivityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("电脑办公", list.getStringExtra("title"));
        assertEquals("2", list.getStringExtra("id"));

        EditText et = tab.findViewById(R.id.et_search);
        enter(et);
        // An empty query only sets an error on the field and must start nothing.
        assertEquals("请输入搜索内容", String.valueOf(et.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());

        // one Enter (down + up) opens the search once and hides the keyboard
        et.setText("小米");
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard first is what lets the assertion below prove that the Enter handler
        // hides it.
        imm.showSoftInput(et, 0);
        enter(et);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        Intent search = nextStarted(a);
        assertEquals(SearchActivtiy.class.getName(), search.getComponent().getClassName());
        assertEquals("小米", search.getStringExtra("keyword"));
        // A second started activity here would mean the down and up key events each triggered a
        // search.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
