/*
 * Checks that the question list shows three rows, each with a numbered title and its question.
 * Tapping a row must open WebViewActivity with that question as title and a URL under the backend
 * root.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.config.RaldenoConfig;

import org.junit.Test;

public class ProblemActivityTest extends TreasureBase {

    @Test
    public void listsQuestionsAndOpensAnswerPage() {
        ProblemActivity a = start(ProblemActivity.class);
        ListView lv = rows(a, R.id.lv_problem, 3);
        assertEquals("2.", text(row(lv, 1), R.id.tv_title));
        assertEquals("怎样计算幸运号码？", text(row(lv, 1), R.id.tv_problem));
        // Index 1 is the second data row; tap shifts it past any header views, as a real click
        // would.
        tap(lv, 1);
        Intent i = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("怎样计算幸运号码？", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").startsWith(RaldenoConfig.BASEROOT));
    }
}
