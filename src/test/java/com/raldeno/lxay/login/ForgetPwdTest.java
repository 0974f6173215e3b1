/*
 * Covers the password reset flow across two screens: the first collects a phone and an SMS code
 * issued by the backend, the second sets a new password for the phone it receives as the phone
 * extra. withCode performs the shared first step, requesting a code for PHONE and waiting for the
 * success toast, so each test begins with a code already issued. The field checks run in order,
 * each fixing the previous error before provoking the next. Sms reads the issued code and probes
 * the login status on the server to confirm the change.
 */
package com.raldeno.lxay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;

import org.junit.Test;

/** BeforeForgetPwdActivity (phone + SMS code) and ForgetPwdActivity (new password). */
public class ForgetPwdTest extends AppTest {

    private BeforeForgetPwdActivity withCode() {
        BeforeForgetPwdActivity b = start(BeforeForgetPwdActivity.class);
        type(b, R.id.et_phone, PHONE);
        click(b, R.id.tv_get_code);
        // Waiting for the toast means the backend has stored the code before Sms.code reads it.
        waitForToast(b.getString(R.string.get_code_success));
        return b;
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        BeforeForgetPwdActivity b = withCode();
        assertEquals(b.getString(R.string.forget_title), text(b, R.id.txt_comm_head_title));
        // Once the code is sent, the button label turns into a countdown ending in the retry text.
        assertTrue(text(b, R.id.tv_get_code).endsWith("秒后重新获取"));
        type(b, R.id.et_code, Sms.code(PHONE));
        click(b, R.id.tv_next);
        Intent next = nextStarted(b);
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        // The first screen finishes itself after handing the phone over.
        assertTrue(b.isFinishing());

        ForgetPwdActivity f = start(ForgetPwdActivity.class, next);
        type(f, R.id.et_pwd, "abc1234");
        type(f, R.id.et_repwd, "abc1234");
        click(f, R.id.tv_next);
        waitForToast(f.getString(R.string.change_pwd_success));
        assertTrue(f.isFinishing());
        // The new password is accepted ("1") and the old PWD is refused ("0"), so the change
        // reached the server.
        assertEquals("1", Sms.loginStatus(PHONE, "abc1234"));
        assertEquals("0", Sms.loginStatus(PHONE, PWD));
    }

    @Test
    public void codeScreenChecks() throws Exception {
        BeforeForgetPwdActivity b = withCode();
        type(b, R.id.et_phone, "");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.empty_phone), error(b, R.id.et_phone));
        type(b, R.id.et_phone, "23800000000");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.error_phone), error(b, R.id.et_phone));
        type(b, R.id.et_phone, PHONE);
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.empty_code), error(b, R.id.et_code));
        type(b, R.id.et_code, "1234");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.code_length_error), error(b, R.id.et_code));
        // Chooses a six-digit code that always differs from the issued one, so the wrong-code
        // branch is reached whatever code was sent.
        type(b, R.id.et_code, Sms.code(PHONE).equals("000000") ? "000001" : "000000");
        click(b, R.id.tv_next);
        assertEquals(b.getString(R.string.error_code), error(b, R.id.et_code));
        type(b, R.id.et_phone, "13900000000"); // the code was sent for another number
        type(b, R.id.et_code, Sms.code(PHONE));
        click(b, R.id.tv_next);
        // Gives the same error as a wrong code, because the code is checked against the phone now
        // in the field.
        assertEquals(b.getString(R.string.error_code), error(b, R.id.et_code));
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void passwordScreenChecks() {
        ForgetPwdActivity f = start(ForgetPwdActivity.class, new Intent().putExtra("phone", PHONE));
        // Each row is a password and its repeat; cases, fields and errors line up by index. For
        // example, row 1 has 17 characters, one over the 16 limit, and expects the length error on
        // et_pwd, while row 2 fails on its space.
        String[][] cases = {{"", ""}, {"abcdefghij1234567", ""}, {"abc 123", ""}, {"abc123", ""}, {"abc123", "abc1234"}};
        int[] fields = {R.id.et_pwd, R.id.et_pwd, R.id.et_pwd, R.id.et_repwd, R.id.et_repwd};
        String[] errors = {f.getString(R.string.empty_pwd), "密码长度应为6到16位", "密码只能是字母和数字",
                f.getString(R.string.empty_pwd), f.getString(R.string.pwd_error)};
        for (int i = 0; i < cases.length; i++) {
            type(f, R.id.et_pwd, cases[i][0]);
            type(f, R.id.et_repwd, cases[i][1]);
            click(f, R.id.tv_next);
            assertEquals(errors[i], error(f, fields[i]));
        }
        assertNull(shadowOf(f).getNextStartedActivity());
        // Nothing passed validation, so the screen stays open.
        assertFalse(f.isFinishing());
    }
}
