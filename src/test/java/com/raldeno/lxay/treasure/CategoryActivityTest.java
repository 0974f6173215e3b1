/*
 * Checks the category screen: its list of four classes opens the class list with a title and id,
 * and the search box acts on Enter. An empty query sets the field error and starts nothing. A
 * filled query starts exactly one search with the keyword and hides the soft keyboard shown just
 * before.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.raldeno.lxay.R;

import org.junit.Test;

public class CategoryActivityTest extends TreasureBase {

    @Test
    public void opensClassListsAndSearchesOnEnterOnce() {
        CategoryActivity a = start(CategoryActivity.class);
        ListView lv = rows(a, R.id.lv_categorys, 4);
        assertEquals("手机数码", text(row(lv, 0), R.id.tv_name));
        tap(lv, 1);
        Intent i = nextStarted(a);
        assertEquals(ActivityListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("电脑办公", i.getStringExtra("title"));
        assertEquals("2", i.getStringExtra("id"));

        EditText et = a.findViewById(R.id.et_search);
        enter(et);
        // String.valueOf turns the error CharSequence into text for the comparison.
        assertEquals(a.getString(R.string.search_empty_error), String.valueOf(et.getError()));
        assertNull(shadowOf(a).getNextStartedActivity());

        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the last check proves the search hid it.
        imm.showSoftInput(et, 0);
        et.setText("手环");
        enter(et);
        i = nextStarted(a);
        assertEquals(SearchActivtiy.class.getName(), i.getComponent().getClassName());
        assertEquals("手环", i.getStringExtra("keyword"));
        assertNull(shadowOf(a).getNextStartedActivity()); // one search per Enter
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
