/*
 * Follows the home screen's help link into WebViewActivity, checks that it loads HELP_URL with
 * JavaScript off, and checks that the backend serves that page. It also checks that TextActivity
 * shows the text file named by its url extra.
 */
package com.raldeno.lxay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.my.TextActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebViewActivityTest extends AppTest {

    @Test
    public void helpPageFromHome() throws Exception {
        MainActivity m = start(MainActivity.class);
        click(m, R.id.tv_help);
        // The intent from the help tap is passed into start, so WebViewActivity receives the
        // extras MainActivity put on it.
        Intent intent = nextStarted(m);
        WebViewActivity w = start(WebViewActivity.class, intent);
        assertEquals(w.getString(R.string.help), text(w, R.id.txt_comm_head_title));
        WebView web = (WebView) w.findViewById(R.id.wv_content);
        assertEquals(ProjectConstant.HELP_URL, shadowOf(web).getLastLoadedUrl());
        // Unlike the turntable page, the help page runs with JavaScript disabled.
        assertTrue(!web.getSettings().getJavaScriptEnabled());
        // the page it loads is served
        try (InputStream in = new URL(ProjectConstant.HELP_URL).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
    }

    @Test
    public void textPageShowsTheServedFile() {
        TextActivity t = start(TextActivity.class, new Intent().putExtra("title", "夺宝规则").putExtra("url", "rule.txt"));
        assertEquals("夺宝规则", text(t, R.id.txt_comm_head_title));
        // The file arrives asynchronously, so the test waits until the content begins with the
        // title line and the first rule.
        waitUntil(() -> text(t, R.id.tv_content).startsWith("夺宝规则\n每件商品"));
    }
}
