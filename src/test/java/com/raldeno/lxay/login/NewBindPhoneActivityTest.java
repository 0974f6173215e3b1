/*
 * Covers binding a phone number after a third-party login that finds no phone on the account.
 * weChatLogin taps the WeChat button on a fresh login screen and returns the intent it starts,
 * which carries type, openid and userId into NewBindPhoneActivity. The main test requests an SMS
 * code and saves phone, code and password, then checks the stored user, the kept cart count and
 * that a later WeChat login skips binding. The other tests walk the screen's field checks and an
 * offline save.
 */
package com.raldeno.lxay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewBindPhoneActivityTest extends AppTest {

    /**
     * A phone distinct from PHONE, bound to the WeChat account in these tests.
     */
    private static final String NEW_PHONE = "13500000000";

    /** A WeChat login on the login screen; returns the intent it starts. */
    private Intent weChatLogin() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.iv_loginwx);
        return nextStarted(l);
    }

    @Test
    public void bindPhoneAfterWeChatLogin() throws Exception {
        Intent bind = weChatLogin();
        assertEquals(NewBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("WEIXIN", bind.getStringExtra("type"));
        // the new account already has a cart line (put there through its own token)
        JsonObject r = post(ServerUrlConstant.LOGIN_BYTYPE,
                "openId", bind.getStringExtra("openid"), "type", "WEIXIN");
        post(ServerUrlConstant.SHOPCART_ADD, "ucode", bind.getStringExtra("userId"),
                "token", r.get("token").getAsString(), "type", "2", "dataInfo", "[{\"activityId\":\"1\",\"num\":1}]");

        NewBindPhoneActivity a = start(NewBindPhoneActivity.class, bind);
        assertEquals("绑定手机号码", text(a, R.id.txt_comm_head_title));
        assertEquals("保存", text(a, R.id.txt_comm_head_right));
        type(a, R.id.et_phone, NEW_PHONE);
        click(a, R.id.tv_get_code);
        waitForToast(a.getString(R.string.get_code_success));
        assertTrue(text(a, R.id.tv_get_code).endsWith("秒后重新获取"));
        type(a, R.id.et_code, Sms.code(NEW_PHONE));
        type(a, R.id.et_pwd, "abc123");
        // The header's save button submits the whole form.
        click(a, R.id.txt_comm_head_right);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(bind.getStringExtra("userId"), SharedPreferencesUtil.get(app, "userId"));
        assertEquals(NEW_PHONE, SharedPreferencesUtil.get(app, "userPhone"));
        // the cart count is kept after binding
        waitUntil(() -> CartSize.getInstance().getCartSize() == 1);
        // The chosen password now logs in with the bound phone.
        assertEquals("1", Sms.loginStatus(NEW_PHONE, "abc123"));

        // the account now has a phone, so the next WeChat login goes straight in
        SharedPreferencesUtil.save(app, "userId", "");
        assertEquals(MainActivity.class.getName(), weChatLogin().getComponent().getClassName());
        assertEquals(bind.getStringExtra("userId"), SharedPreferencesUtil.get(app, "userId"));
    }

    @Test
    public void inputChecks() {
        NewBindPhoneActivity a = start(NewBindPhoneActivity.class, weChatLogin());
        // Requesting a code with no phone fails first on the empty phone.
        click(a, R.id.tv_get_code);
        assertEquals(a.getString(R.string.empty_phone), error(a, R.id.et_phone));
        // Rows are phone, code and password, and each row fixes the previous error. For example,
        // row 0 has a ten-digit phone and expects error_phone, while row 3 has a valid six-digit
        // code and an empty password.
        String[][] cases = {{"1350000000", "", ""}, {NEW_PHONE, "", ""}, {NEW_PHONE, "12345", ""},
                {NEW_PHONE, "123456", ""}, {NEW_PHONE, "123456", "abc12"}, {NEW_PHONE, "123456", "abc-123"}};
        int[] fields = {R.id.et_phone, R.id.et_code, R.id.et_code, R.id.et_pwd, R.id.et_pwd, R.id.et_pwd};
        String[] errors = {a.getString(R.string.error_phone), a.getString(R.string.empty_code),
                a.getString(R.string.code_length_error), a.getString(R.string.empty_pwd), "密码长度应为6到16位",
                "密码只能是字母和数字"};
        for (int i = 0; i < cases.length; i++) {
            type(a, R.id.et_phone, cases[i][0]);
            type(a, R.id.et_code, cases[i][1]);
            type(a, R.id.et_pwd, cases[i][2]);
            click(a, R.id.txt_comm_head_right);
            assertEquals(errors[i], error(a, fields[i]));
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noNetworkDoesNotCrash() {
        NewBindPhoneActivity a = start(NewBindPhoneActivity.class, weChatLogin());
        // Going offline only after the screen opens means the save step is the part that runs
        // without a network.
        online(false);
        type(a, R.id.et_phone, NEW_PHONE);
        type(a, R.id.et_code, "123456");
        type(a, R.id.et_pwd, "abc123");
        click(a, R.id.txt_comm_head_right);
        // The toast is read at once rather than waited for, so the no-network message must be
        // shown during the click.
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
