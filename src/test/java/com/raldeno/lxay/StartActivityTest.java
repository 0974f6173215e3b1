/*
 * Checks StartActivity's routing after its start animation and GuideActivity's ways out. The value
 * stored under key "0" counts starts: the first start opens the guide, later starts open
 * MainActivity. With stored credentials, StartActivity logs in again and refreshes the token,
 * name, id and cart count, or logs out on a rejected password. Either way it still opens
 * MainActivity once.
 */
package com.raldeno.lxay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartActivityTest extends AppTest {

    /** Lets the 2 s start animation end and returns the names of every activity a started. */
    private List<String> afterAnimation(Activity a) {
        // 2500 ms of looper time passes the 2 s animation with margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        List<String> names = new ArrayList<>();
        // Every started intent is drained, so a duplicate start would show up as a second name.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void firstStartOpensGuideLaterStartsOpenMain() {
        Activity a = start(StartActivity.class);
        assertEquals(List.of(GuideActivity.class.getName()), afterAnimation(a));
        // The count under key "0" goes from empty to "1" here and to "2" on the next start, which
        // switches the route from guide to main.
        assertEquals("1", SharedPreferencesUtil.get(app, "0"));
        a = start(StartActivity.class);
        assertEquals(List.of(MainActivity.class.getName()), afterAnimation(a));
        assertEquals("2", SharedPreferencesUtil.get(app, "0"));
    }

    @Test
    public void storedPhoneAndPasswordLogInAgain() throws Exception {
        login(PHONE);
        String oldToken = SharedPreferencesUtil.get(app, "token");
        HashMap<String, String> p = new HashMap<>();
        // One share of activity 1 is added to the cart of user 10001 with the token from the first
        // login, so the refreshed cart count should read 1.
        p.put("ucode", "10001");
        p.put("token", oldToken);
        p.put("type", "2");
        p.put("dataInfo", "[{\"activityId\":\"1\",\"num\":1}]");
        HttpUtil.sendPOSTForString(ServerUrlConstant.SHOPCART_ADD.getMethod(), p, "UTF-8");
        // Clearing userName lets the assertion below prove that the re-login refilled it, and a
        // start count of "5" skips the guide.
        SharedPreferencesUtil.save(app, "userName", "");
        SharedPreferencesUtil.save(app, "0", "5");

        Activity a = start(StartActivity.class);
        // SHOPCART_GETNUM answers only for the fresh token the login saved.
        waitUntil(() -> CartSize.getInstance().getCartSize() == 1);
        // The re-login stored a token different from the first one.
        assertNotEquals(oldToken, SharedPreferencesUtil.get(app, "token"));
        assertEquals("夺宝达人", SharedPreferencesUtil.get(app, "userName"));
        assertEquals("10001", SharedPreferencesUtil.get(app, "userId"));
        assertEquals(List.of(MainActivity.class.getName()), afterAnimation(a)); // once, though the animation ends too
        assertTrue(a.isFinishing());
    }

    @Test
    public void rejectedStoredPasswordLogsOut() throws Exception {
        login(PHONE);
        // A 32-hex-digit hash that the backend rejects replaces the stored password, so the
        // automatic re-login fails.
        SharedPreferencesUtil.save(app, "userPwd", "0123456789abcdef0123456789abcdef");
        SharedPreferencesUtil.save(app, "0", "5");
        Activity a = start(StartActivity.class);
        waitForToast("手机号或密码错误");
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
        assertEquals("", SharedPreferencesUtil.get(app, "userPhone"));
        // Even after the failed login and logout, the animation still leads to MainActivity.
        assertEquals(List.of(MainActivity.class.getName()), afterAnimation(a));
    }

    @Test
    public void guideOpensMainBySwipePastEndOrTap() {
        GuideActivity g = start(GuideActivity.class);
        ViewPager vp = (ViewPager) g.findViewById(R.id.vpGuide);
        // Jumps to the last of the three pages (index 2) without animation.
        vp.setCurrentItem(2, false);
        // a drag at the last page that cannot move (idle without settling)
        float y = vp.getHeight() / 2f, x = vp.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Idling runs what the release posts, without letting any scroll settle, so the start of
        // MainActivity comes from the overscroll itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.isFinishing());

        g = start(GuideActivity.class);
        vp = (ViewPager) g.findViewById(R.id.vpGuide);
        vp.setCurrentItem(2, false);
        // Second route: each pager child with a click listener is tapped, and MainActivity is
        // started.
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).hasOnClickListeners()) vp.getChildAt(i).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
    }
}
