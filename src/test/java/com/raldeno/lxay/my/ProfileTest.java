/*
 * Exercises the profile screens. Each test logs in, opens one screen, fills its fields and presses
 * save in the title bar. It then checks the places that must agree: the server's user record read
 * by reflection, the cached user in DbdrApplication, and the copies kept on the device in the
 * saved "user" object and the shared preferences. The check tests press save with bad input step
 * by step, read each field's error text, and end with the server record unchanged.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Profile: avatar, nickname, password, phone. */
public class ProfileTest extends MyScreens {

    /**
     * Save is the right-hand text of the common header.
     */
    private void save(Activity a) {
        click(a, R.id.txt_comm_head_right);
    }

    @Test
    public void changesTheAvatar() throws Exception {
        login(PHONE);
        UserInfoActivity a = start(UserInfoActivity.class);
        // Nickname, phone and push id as seeded for user 10001.
        assertEquals("夺宝达人 13800000000 AB12CD",
                text(a, R.id.tv_nickname) + " " + text(a, R.id.tv_phone) + " " + text(a, R.id.tv_push_id));
        click(a, R.id.rl_head_image);
        // The avatar row asks for a picture with startActivityForResult, so the test answers it
        // itself below.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        File f = new File(app.getFilesDir(), "me.png");
        // A copy in the app's files gives the upload a real file, whose path is all the result
        // carries, in "path".
        Files.copy(Paths.get("stubs/server/placeholder.png"), f.toPath());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
        // The server's avatar field leaves its seeded "avatar.png" once the upload is stored.
        waitUntil(() -> !"avatar.png".equals(backend(user("10001"), "avatar")));
        String stored = (String) backend(user("10001"), "avatar");
        // The new name is a key in the server's stored files, so the upload itself arrived.
        assertTrue(((Map<?, ?>) backend(null, "files")).containsKey(stored));
        waitUntil(() -> DbdrApplication.getmUser().getAvatar().endsWith("/" + stored));
        // The user object saved on disk also has the new avatar, so it survives a restart.
        assertTrue(((User) ObjUtil.readObject(app, "user")).getAvatar().endsWith("/" + stored));
    }

    @Test
    public void changesTheNicknameForGood() throws Exception {
        login(PHONE);
        ChangeNicknameActivity a = start(ChangeNicknameActivity.class);
        assertEquals("夺宝达人", ((EditText) a.findViewById(R.id.et_nickname)).getHint().toString());
        type(a, R.id.et_nickname, "新名字");
        save(a);
        // The screen finishes only after the server accepts the change.
        waitUntil(a::isFinishing);
        assertEquals("新名字", backend(user("10001"), "nick"));
        assertEquals("新名字", SharedPreferencesUtil.get(app, "userName"));
        // after a restart the saved "user" has the new nickname
        DbdrApplication.setmUser(null);
        // With the in-memory user cleared, UserInfoActivity must show the nickname from the saved
        // copy.
        assertEquals("新名字", text(start(UserInfoActivity.class), R.id.tv_nickname));
    }

    @Test
    public void changesTheNicknameWithoutTheSavedUser() throws Exception {
        login(PHONE);
        // Both the cached and the saved user are removed first; the new name must still reach the
        // preferences.
        DbdrApplication.setmUser(null);
        ObjUtil.saveObject(app, "user", null);
        ChangeNicknameActivity a = start(ChangeNicknameActivity.class);
        type(a, R.id.et_nickname, "新名字");
        save(a);
        waitUntil(a::isFinishing);
        assertEquals("新名字", SharedPreferencesUtil.get(app, "userName"));
    }

    @Test
    public void nicknameChecks() throws Exception {
        login(PHONE);
        ChangeNicknameActivity a = start(ChangeNicknameActivity.class);
        save(a);
        // An empty field is refused before any request is made.
        assertEquals("请输入昵称", error(a, R.id.et_nickname));
        // Nine characters, one over the limit of eight.
        type(a, R.id.et_nickname, "一二三四五六七八九");
        save(a);
        assertEquals("昵称最多8个字符", error(a, R.id.et_nickname));
        assertFalse(a.isFinishing());
    }

    @Test
    public void changesThePassword() throws Exception {
        login(PHONE);
        ChangePwdActivity a = start(ChangePwdActivity.class);
        type(a, R.id.et_old_pwd, PWD);
        type(a, R.id.et_new_pwd, "abc123");
        type(a, R.id.et_new_repwd, "abc123");
        save(a);
        waitUntil(a::isFinishing);
        // The server stores the lower-case MD5 of the new password.
        assertEquals(MD5.GetMD5Code("abc123").toLowerCase(), backend(user("10001"), "pwd"));
    }

    @Test
    public void passwordChecksAndAWrongOldPassword() throws Exception {
        login(PHONE);
        ChangePwdActivity a = start(ChangePwdActivity.class);
        save(a);
        assertEquals("请输入密码", error(a, R.id.et_old_pwd));
        // The old password now passes; an empty new password fails the length check.
        type(a, R.id.et_old_pwd, "654321");
        save(a);
        assertEquals("密码长度应为6到16位", error(a, R.id.et_new_pwd));
        // Seventeen characters, one over 16.
        type(a, R.id.et_new_pwd, "abc12345678901234");
        save(a);
        assertEquals("密码长度应为6到16位", error(a, R.id.et_new_pwd));
        // The right length, but the underscore is not a letter or digit.
        type(a, R.id.et_new_pwd, "abc_12");
        save(a);
        assertEquals("密码只能是字母和数字", error(a, R.id.et_new_pwd));
        type(a, R.id.et_new_pwd, "abc123");
        save(a);
        assertEquals("请输入密码", error(a, R.id.et_new_repwd));
        // Differs from the new password in its last character only.
        type(a, R.id.et_new_repwd, "abc124");
        save(a);
        assertEquals("两次输入的密码不一致", error(a, R.id.et_new_repwd));
        type(a, R.id.et_new_repwd, "abc123");
        save(a); // the server answers status 0: the old password is wrong
        waitForToast("原密码错误");
        assertFalse(a.isFinishing());
        // The stored hash is still that of the original password.
        assertEquals(MD5.GetMD5Code(PWD).toLowerCase(), backend(user("10001"), "pwd"));
    }

    @Test
    public void bindsANewPhone() throws Exception {
        login(PHONE);
        BindPhoneActivity a = start(BindPhoneActivity.class);
        type(a, R.id.et_phone, "13612345678");
        click(a, R.id.tv_get_code);
        waitForToast("验证码已发送");
        // After sending, the button shows a countdown and cannot be pressed.
        assertTrue(text(a, R.id.tv_get_code).endsWith("秒后重新获取"));
        assertFalse(a.findViewById(R.id.tv_get_code).isClickable());
        // The code is read from the server's map of sent codes, keyed by phone number.
        type(a, R.id.et_code, (String) ((Map<?, ?>) backend(null, "codes")).get("13612345678"));
        save(a);
        waitUntil(a::isFinishing);
        assertEquals("13612345678", backend(user("10001"), "phone"));
        assertEquals("13612345678", DbdrApplication.getmUser().getPhone());
    }

    @Test
    public void bindPhoneChecks() throws Exception {
        login(PHONE);
        BindPhoneActivity a = start(BindPhoneActivity.class);
        click(a, R.id.tv_get_code);
        assertEquals("请输入手机号", error(a, R.id.et_phone));
        // Ten digits: both get-code and save report a bad format.
        type(a, R.id.et_phone, "1361234567");
        click(a, R.id.tv_get_code);
        assertEquals("手机号格式不正确", error(a, R.id.et_phone));
        save(a);
        assertEquals("手机号格式不正确", error(a, R.id.et_phone));
        type(a, R.id.et_phone, "13612345678");
        save(a);
        assertEquals("请输入验证码", error(a, R.id.et_code));
        // Three characters fail the length check.
        type(a, R.id.et_code, "123");
        save(a);
        assertEquals("验证码长度不正确", error(a, R.id.et_code));
        click(a, R.id.tv_get_code);
        waitForToast("验证码已发送");
        String code = (String) ((Map<?, ?>) backend(null, "codes")).get("13612345678");
        // Picks a six-digit code that differs from the one sent.
        type(a, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        save(a); // compared with the code the server sent, before anything is sent
        assertEquals("验证码错误", error(a, R.id.et_code));
        assertFalse(a.isFinishing());
        // The phone stays the one the user logged in with.
        assertEquals(PHONE, backend(user("10001"), "phone"));
    }
}
