/*
 * Drives the settings screen of a logged-in user through each action and checks where it leads.
 * Each link row is clicked and the next started intent is checked for its target class or url
 * extra. The version check must start the update service, whose run ends in a toast, and a set
 * RaldenoConfig.isUpdate makes a fresh start of the screen start it again. Clearing the cache must
 * delete a file placed there, and logout must finish the screen and clear the stored user while
 * keeping the token.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.update.UpdateApkService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class SettingTest extends MyScreens {

    @Test
    public void settingsPagesCacheVersionAndLogout() throws Exception {
        login(PHONE);
        // The token is read first so the last check can compare it with the value left after
        // logout.
        String token = SharedPreferencesUtil.get(app, "token");
        // A nonzero cart count is set so logout's reset to 0 can be seen.
        CartSize.getInstance().setCartSize(3);
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.tv_change_user);
        assertEquals(UserInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.tv_user_agreemen);
        assertEquals(ProjectConstant.USER_AGREEMENT_URL, nextStarted(a).getStringExtra("url"));
        click(a, R.id.tv_lottery_rule);
        assertEquals(ProjectConstant.RULE_URL, nextStarted(a).getStringExtra("url"));
        click(a, R.id.tv_about_us);
        assertEquals(ProjectConstant.ABOUT_US_URL, nextStarted(a).getStringExtra("url"));

        click(a, R.id.tv_check_version);
        assertTrue(DbdrApplication.isUserCheck);
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), check.getComponent().getClassName());
        // The shadow application only records the start request, so the service is built and
        // started by hand to produce the toast.
        Robolectric.buildService(UpdateApkService.class, check).create().startCommand(0, 1);
        waitForToast("已是最新版本");
        RaldenoConfig.isUpdate = true; // a newer version was found earlier: every return checks again
        start(SettingActivity.class);
        assertEquals(UpdateApkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        File cached = new File(a.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(a, R.id.ll_clear_cache);
        waitForToast("清理成功！");
        assertFalse(cached.exists());

        click(a, R.id.tv_login_out);
        assertTrue(a.isFinishing());
        // Joining the four stored values gives one string, so one comparison checks that every
        // field came back empty.
        assertEquals("", SharedPreferencesUtil.get(app, "userId") + SharedPreferencesUtil.get(app, "userName")
                + SharedPreferencesUtil.get(app, "userPwd") + SharedPreferencesUtil.get(app, "userPhone"));
        assertNull(ObjUtil.readObject(app, "user"));
        assertEquals(0, CartSize.getInstance().getCartSize());
        assertEquals(token, SharedPreferencesUtil.get(app, "token")); // local only: the token stays
    }
}
