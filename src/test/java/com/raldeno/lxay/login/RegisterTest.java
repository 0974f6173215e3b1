/*
 * Covers registering a new phone across two screens: the first takes the phone, an SMS code and
 * the agreement checkbox, the second takes a password for the phone and code it receives as
 * extras. withCode requests a code for NEW_PHONE and waits for the success toast, so each flow
 * test starts with an issued code. A finished registration logs the user in and saves phone, id
 * and token. The check tests step through each validation error in order and confirm that nothing
 * is started or saved.
 */
package com.raldeno.lxay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** BeforeRegisterActivity (phone + SMS code) and RegisterActivity (password). */
public class RegisterTest extends AppTest {

    private static final String NEW_PHONE = "13600000000";

    private BeforeRegisterActivity withCode() {
        BeforeRegisterActivity b = start(BeforeRegisterActivity.class);
        type(b, R.id.et_phone, NEW_PHONE);
        click(b, R.id.tv_get_code);
        waitForToast(b.getString(R.string.get_code_success));
        return b;
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        BeforeRegisterActivity b = withCode();
        assertEquals(b.getString(R.string.register_title), text(b, R.id.txt_comm_head_title));
        // The button label has become a countdown, which shows the code request went through.
        assertTrue(text(b, R.id.tv_get_code).endsWith("秒后重新获取"));
        String code = Sms.code(NEW_PHONE);
        type(b, R.id.et_code, code);
        ((CheckBox) b.findViewById(R.id.cb_agree)).setChecked(true);
        click(b, R.id.tv_next);
        Intent next = nextStarted(b);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NEW_PHONE, next.getStringExtra("phone"));
        // Unlike the reset flow, the code itself is handed to the password screen along with the
        // phone.
        assertEquals(code, next.getStringExtra("code"));

        RegisterActivity r = start(RegisterActivity.class, next);
        type(r, R.id.et_pwd, "abc123");
        type(r, R.id.et_repwd, "abc123");
        click(r, R.id.tv_next);
        assertEquals(MainActivity.class.getName(), nextStarted(r).getComponent().getClassName());
        assertEquals(NEW_PHONE, SharedPreferencesUtil.get(app, "userPhone"));
        // The new account is expected to get id 10004, and a non-empty token must be saved with
        // it.
        assertEquals("10004", SharedPreferencesUtil.get(app, "userId"));
        assertFalse(SharedPreferencesUtil.get(app, "token").isEmpty());
        assertEquals("1", Sms.loginStatus(NEW_PHONE, "abc123"));
    }

    @Test
    public void codeScreenChecks() throws Exception {
        BeforeRegisterActivity b = withCode();
        click(b, R.id.tv_next);
        // With the box unchecked, a toast refuses the step before any field is checked.
        assertEquals("注册时需同意注册声明", ShadowToast.getTextOfLatestToast());
        ((CheckBox) b.findViewById(R.id.cb_agree)).setChecked(true);
        type(b, R.id.et_phone, "");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.empty_phone), error(b, R.id.et_phone));
        // Ten digits fail the format check, not the empty check.
        type(b, R.id.et_phone, "1360000000");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.error_phone), error(b, R.id.et_phone));
        type(b, R.id.et_phone, NEW_PHONE);
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.empty_code), error(b, R.id.et_code));
        // Five digits are one short of the six a code needs.
        type(b, R.id.et_code, "12345");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.code_length_error), error(b, R.id.et_code));
        // Always differs from the issued code, so this reaches the wrong-code error.
        type(b, R.id.et_code, Sms.code(NEW_PHONE).equals("000000") ? "000001" : "000000");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.error_code), error(b, R.id.et_code));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void passwordScreenChecks() {
        RegisterActivity r = start(RegisterActivity.class,
                new Intent().putExtra("phone", NEW_PHONE).putExtra("code", "123456"));
        // Indexes line up across cases, fields and errors. For example, "abc12" is five
        // characters, under the six minimum, and "abc_123" breaks the letters-and-digits rule with
        // its underscore.
        String[][] cases = {{"", ""}, {"abc12", ""}, {"abc_123", ""}, {"abc123", ""}, {"abc123", "abc124"}};
        int[] fields = {R.id.et_pwd, R.id.et_pwd, R.id.et_pwd, R.id.et_repwd, R.id.et_repwd};
        String[] errors = {r.getString(R.string.empty_pwd), "密码长度应为6到16位", "密码只能是字母和数字",
                r.getString(R.string.empty_pwd), r.getString(R.string.pwd_error)};
        for (int i = 0; i < cases.length; i++) {
            type(r, R.id.et_pwd, cases[i][0]);
            type(r, R.id.et_repwd, cases[i][1]);
            click(r, R.id.tv_next);
            assertEquals(errors[i], error(r, fields[i]));
        }
        assertNull(shadowOf(r).getNextStartedActivity());
        // No userId is saved because none of the cases passes validation.
        assertEquals("", SharedPreferencesUtil.get(app, "userId"));
    }
}
