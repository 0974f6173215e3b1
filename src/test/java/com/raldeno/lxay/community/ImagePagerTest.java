/*
 * Opens the full-screen image pager with two image URLs and index 1. It checks the indicator text
 * and the pager position, then taps the header's right button and expects a toast naming the file
 * that was written.
 */
package com.raldeno.lxay.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The big images of a post, opened at the tapped one; 保存 keeps the shown one. */
public class ImagePagerTest extends AppTest {

    @Test
    public void showsImagesFullScreen() {
        String root = RaldenoConfig.BASEROOT + "upload/images/";
        ImagePagerActivity a = start(ImagePagerActivity.class, new Intent()
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(root + "post1_0.png", root + "show1_0.png")))
                .putExtra("image_index", 1));
        // The indicator reads index plus one over the count: 1 + 1 = 2 of 2 images.
        assertEquals("2/2", text(a, R.id.indicator));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        click(a, R.id.txt_comm_head_right);
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        // substring(6) drops the six-character prefix 图片已保存到 and leaves the saved path.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(6)).exists());
    }
}
