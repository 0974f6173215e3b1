/*
 * Exercises MainActivity's bottom tabs and header against the backend, using AppTest's start,
 * click, text and login helpers. Logged out, guarded tabs show a login dialog or open
 * LoginActivity and keep the pager off the guarded page. Logged in, the tabs, cart badge, header
 * buttons, new-intent tab switching and the double-back exit warning are checked. A final case
 * makes the stored token stale and checks the forced logout.
 */
package com.raldeno.lxay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.login.LoginActivity;
import com.raldeno.lxay.my.SettingActivity;
import com.raldeno.lxay.my.TiXingActivity;
import com.raldeno.lxay.treasure.SearchActivtiy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

public class MainActivityTest extends AppTest {

    /**
     * Compares only the class name of the next started intent's component.
     */
    private void assertNext(MainActivity m, Class<?> cls) {
        assertEquals(cls.getName(), nextStarted(m).getComponent().getClassName());
    }

    /** The last login dialog shown (request spinners are dialogs too). */
    private Dialog loginDialog() {
        Dialog login = null;
        // Scans every dialog shown so far; a later match replaces an earlier one, and the
        // edt_phone field marks it as the login dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.edt_phone) != null) login = d;
        assertTrue(login.isShowing());
        return login;
    }

    @Test
    public void loggedOutTabsAskForLogin() {
        // A nonzero count is set so the GONE badge shows that being logged out hides it regardless
        // of the count.
        CartSize.getInstance().setCartSize(4);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        assertEquals(View.GONE, m.findViewById(R.id.bd_cart_num).getVisibility());
        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);

        // Tapping the cart tab while logged out shows the login dialog instead of switching pages,
        // so the pager stays on item 0.
        click(m, R.id.ll_shopping_cart);
        Dialog old = loginDialog();
        old.dismiss();
        assertEquals(0, pager.getCurrentItem());
        // The my tab, logged out, opens LoginActivity rather than a dialog.
        click(m, R.id.ll_my);
        assertNext(m, LoginActivity.class);

        pager.setCurrentItem(MainActivity.TAB_MY);
        // Idling runs the work posted by the page change, which raises a fresh login dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(old, loginDialog());
        // Paging straight to the my tab is redirected to the new-publish tab, and the header title
        // follows it.
        assertEquals(MainActivity.TAB_NEW_PUBLISH, pager.getCurrentItem());
        assertEquals(m.getString(R.string.new_publish), text(m, R.id.txt_comm_head_title));

        // paged away and back, the tabs survive a pause
        click(m, R.id.ll_type);
        click(m, R.id.ll_get_treasure);
        // After get_treasure is tapped the pager is on item 0, and a pause and resume must keep it
        // there.
        c.pause().resume();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void loggedInTabsHeaderBadgeAndBack() throws Exception {
        // Logged in, the badge becomes visible and shows the count as text, 3 here.
        login(PHONE);
        CartSize.getInstance().setCartSize(3);
        MainActivity m = start(MainActivity.class);
        assertEquals(View.VISIBLE, m.findViewById(R.id.bd_cart_num).getVisibility());
        assertEquals("3", text(m, R.id.bd_cart_num));
        click(m, R.id.ib_comm_head_right);
        assertNext(m, SearchActivtiy.class);

        ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
        click(m, R.id.ll_shopping_cart);
        assertEquals(MainActivity.TAB_SHOPPING_CART, pager.getCurrentItem());
        // On the cart tab the header's right text toggles between 编辑 and 完成 on each tap.
        assertEquals("编辑", text(m, R.id.txt_comm_head_right));
        click(m, R.id.txt_comm_head_right);
        assertEquals("完成", text(m, R.id.txt_comm_head_right));

        click(m, R.id.ll_my);
        assertEquals(MainActivity.TAB_MY, pager.getCurrentItem());
        // On the my tab the header's left and right buttons open TiXingActivity and
        // SettingActivity.
        click(m, R.id.ib_comm_head_left);
        assertNext(m, TiXingActivity.class);
        click(m, R.id.ib_comm_head_right);
        assertNext(m, SettingActivity.class);

        // other screens switch tabs by starting MainActivity, which reaches the running one only as singleTask
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(m.getComponentName(), 0).launchMode);
        // Only the presence of each extra key selects a tab; the empty values are not used.
        m.onNewIntent(new Intent().putExtra("cart", ""));
        assertEquals(MainActivity.TAB_SHOPPING_CART, pager.getCurrentItem());
        m.onNewIntent(new Intent().putExtra("showOrder", ""));
        assertEquals(MainActivity.TAB_TYPE, pager.getCurrentItem());
        m.onNewIntent(new Intent().putExtra("treasure", ""));
        assertEquals(MainActivity.TAB_GET_TREASURE, pager.getCurrentItem());

        // The first back only warns; 3 s later the warning starts over (a second back within 3 s
        // calls System.exit, which a test JVM cannot take).
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(m.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 3000 ms expires the warning window, and resetting the
        // toasts ensures the next assertion sees a toast from the second back press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        ShadowToast.reset();
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(m.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        // The second press landed after the window, so it warned again instead of exiting.
        assertTrue(!m.isFinishing());
    }

    @Test
    public void staleTokenForcesLogout() throws Exception {
        login(PHONE);
        // the same account logs in on another device, so the stored token goes stale
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", PHONE);
        // The password is hashed with the app's own MD5 helper before the login request, and the
        // new login invalidates the earlier token.
        p.put("password", MD5.GetMD5Code(PWD));
        HttpUtil.sendPOSTForString(ServerUrlConstant.USER_LOGIN.getMethod(), p, "UTF-8");
        // A nonzero count lets the assertion below show that logout resets it to 0.
        CartSize.getInstance().setCartSize(2);

        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_shopping_cart);
        waitForToast("你的账号已在其他设备上登录,请重新登录");
        // The forced logout clears both the stored user id and the stored password.
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
        assertEquals("", SharedPreferencesUtil.get(app, "userPwd"));
        assertEquals(0, CartSize.getInstance().getCartSize());
        Intent next;
        // Started intents are drained until LoginActivity appears, since other activities may
        // start before it.
        do next = nextStarted(m); while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        // LoginActivity is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
