/*
 * Opens the share sheet from the home tab's shortcut and checks the three ways it closes. A share
 * target finishes it with a success toast, cancel finishes it with no new toast, and a touch
 * outside the panel finishes it while a click on the panel does not.
 */
package com.raldeno.lxay.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends AppTest {

    /** The home tab's 分享 shortcut (logged in), as the user opens the share sheet. */
    private Intent fromHome() {
        MainActivity m = start(MainActivity.class);
        click(m, R.id.tv_share);
        // The target class is asserted before returning, so each test starts from the intent the
        // home screen built.
        Intent i = nextStarted(m);
        assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void shareDownloadLinkThenClose() throws Exception {
        login(PHONE);
        Intent intent = fromHome();
        ShareActivity s = start(ShareActivity.class, intent);
        click(s, R.id.ll_wx);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());

        s = start(ShareActivity.class, intent);
        // The toast count is taken before cancel so the next check shows that cancel adds none.
        int toasts = ShadowToast.shownToastCount();
        click(s, R.id.tv_cancel);
        assertTrue(s.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        s = start(ShareActivity.class, intent);
        click(s, R.id.ll_pop_layout);
        assertFalse(s.isFinishing());
        long t = SystemClock.uptimeMillis();
        s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(s.isFinishing());
    }
}
