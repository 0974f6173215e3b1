/*
 * Drives the login dialog that a logged-out tap on MainActivity's cart tab raises. It checks a
 * successful login, which stores the user and restarts MainActivity, and the order of
 * input-validation toasts. It also checks the register button.
 */
package com.raldeno.lxay.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.login.BeforeRegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginDialogTest extends AppTest {

    /**
     * Set by open() so the tests can read which activities MainActivity started.
     */
    private MainActivity main;

    /** Opens the dialog as a guarded action does: the cart tab tapped while logged out. */
    private Dialog open() {
        main = start(MainActivity.class);
        main.findViewById(R.id.ll_shopping_cart).performClick();
        Dialog login = null;
        // The last shown dialog that has an edt_phone field is taken as the login dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.edt_phone) != null) login = d;
        assertTrue(login.isShowing());
        return login;
    }

    private void tapLogin(Dialog d, String phone, String pwd) {
        ((EditText) d.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.edt_pw)).setText(pwd);
        // R.id.right is the login button; idling runs the toast or the request it triggers.
        d.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logInFromDialog() {
        // A preset count of 7 lets the final wait show that the cart count was refreshed from the
        // server after login.
        CartSize.getInstance().setCartSize(7);
        Dialog d = open();
        tapLogin(d, PHONE, PWD);
        // A successful login restarts MainActivity, closes the dialog and stores the id, phone and
        // a nonempty token.
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(d.isShowing());
        assertEquals("10001", SharedPreferencesUtil.get(app, "userId"));
        assertEquals(PHONE, SharedPreferencesUtil.get(app, "userPhone"));
        assertFalse(SharedPreferencesUtil.get(app, "token").isEmpty());
        waitUntil(() -> CartSize.getInstance().getCartSize() == 0);
    }

    @Test
    public void inputChecksInOrderAndRegisterButton() {
        Dialog d = open();
        // Each case passes every earlier check and fails exactly one: empty phone, a blank
        // password " ", a 7-digit phone, then a 5-character password below the 6-to-16 range. Each
        // toast is matched by index.
        String[][] cases = {{"", ""}, {PHONE, " "}, {"1380000", PWD}, {PHONE, "12345"}};
        String[] toasts = {"请填写手机号", "请填写登录密码", "电话号码格式错误", "密码长度应为6到16位"};
        for (int i = 0; i < cases.length; i++) {
            tapLogin(d, cases[i][0], cases[i][1]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // After all four failures the dialog is still open and nothing has been started.
        assertTrue(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // R.id.left, the register button, opens BeforeRegisterActivity and closes the dialog.
        d.findViewById(R.id.left).performClick();
        assertEquals(BeforeRegisterActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(d.isShowing());
    }
}
