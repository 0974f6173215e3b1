/*
 * Exercises the login screen: loginWith starts a fresh LoginActivity, fills phone and password and
 * taps login, and each test then checks what was started, whether the screen finished and what
 * landed in shared preferences. A successful password login stores the user's id, name, phone and
 * a token and refreshes the cart count. Failed input checks, a wrong password and a missing
 * network all leave userId empty. A QQ login of an account without a phone is routed to the
 * bind-phone screen instead of logging in.
 */
package com.raldeno.lxay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

    private LoginActivity loginWith(String phone, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        click(a, R.id.tv_login);
        return a;
    }

    @Test
    public void logInWithPhoneAndPassword() {
        // Seeds a non-zero count, so the wait below proves the count was refreshed from the server
        // rather than left unchanged.
        CartSize.getInstance().setCartSize(7);
        LoginActivity a = loginWith(PHONE, PWD);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("10001", SharedPreferencesUtil.get(app, "userId"));
        assertEquals("夺宝达人", SharedPreferencesUtil.get(app, "userName"));
        assertEquals(PHONE, SharedPreferencesUtil.get(app, "userPhone"));
        assertFalse(SharedPreferencesUtil.get(app, "token").isEmpty());
        // the seed user's cart is empty; the count comes from SHOPCART_GETNUM with the new token
        waitUntil(() -> CartSize.getInstance().getCartSize() == 0);
    }

    @Test
    public void inputChecksAndLinks() {
        // Every loginWith starts a new activity, so each error is read from a screen that saw only
        // its own input.
        LoginActivity a = loginWith("", PWD);
        assertEquals(a.getString(R.string.empty_phone), error(a, R.id.et_phone));
        a = loginWith("12800000000", PWD);
        assertEquals(a.getString(R.string.error_phone), error(a, R.id.et_phone));
        a = loginWith(PHONE, "12345");
        // Five and seventeen digits lie just outside the 6 to 16 range, and both give the same
        // length error.
        assertEquals("密码长度应为6到16位", error(a, R.id.et_pwd));
        a = loginWith(PHONE, "12345678901234567");
        assertEquals("密码长度应为6到16位", error(a, R.id.et_pwd));
        assertNull(shadowOf(a).getNextStartedActivity());
        // None of these attempts saved a user.
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));

        click(a, R.id.tv_forget_pwd);
        assertEquals(BeforeForgetPwdActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Forgot password leaves the login screen open, while register closes it.
        assertFalse(a.isFinishing());
        click(a, R.id.tv_register);
        assertEquals(BeforeRegisterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity a = loginWith(PHONE, "654321");
        // A wrong password is reported with a toast and no navigation.
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
    }

    @Test
    public void noNetworkSendsNothing() {
        // Clearing the active network makes the login stop at the connectivity check, with only a
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity a = loginWith(PHONE, PWD);
        waitForToast("网络不可用，请检查网络设置");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
    }

    @Test
    public void qqLoginOfNewAccountAsksToBindPhone() {
        LoginActivity a = start(LoginActivity.class);
        click(a, R.id.iv_loginqq);
        waitForToast(a.getString(R.string.auth_complete));
        Intent bind = nextStarted(a);
        assertEquals(NewBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("QQ", bind.getStringExtra("type"));
        // The openid starts with QQ_ and the account id is 10004; userId stays unsaved until a
        // phone is bound.
        assertTrue(bind.getStringExtra("openid").startsWith("QQ_"));
        assertEquals("10004", bind.getStringExtra("userId"));
        assertTrue(a.isFinishing());
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
    }
}
