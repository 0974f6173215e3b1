package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.share.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My invite code: the QR screens and entering a friend's code. */
public class CodeTest extends MyScreens {

    /**
     * Copies every pixel into an int array for RGBLuminanceSource, binarizes it and decodes it;
     * decode throws when no QR code is found, which fails the test.
     */
    private static String qr(Activity a) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void myQrCode() throws Exception {
        login(PHONE);
        CodeActivity a = start(CodeActivity.class);
        assertEquals("AB12CD", text(a, R.id.tv_code));
        // User 10001 with code AB12CD yields a link carrying both query parameters.
        String link = ServerUrlConstant.DOWNLOAD_APK.getMethod() + "?userId=10001&code=AB12CD";
        assertEquals(link, qr(a));
        click(a, R.id.rl_code);
        assertEquals(BigCodeActivity.class.getName(), started(a));
        // The big screen is started on its own and must encode the same link.
        assertEquals(link, qr(start(BigCodeActivity.class)));
        click(a, R.id.rl_write_code);
        assertEquals(WriteCodeActivity.class.getName(), started(a));
    }

    @Test
    public void qrCodeWithoutTheSavedUser() throws Exception {
        login(PHONE);
        // With no user object in memory or in storage, the expected link has only userId and no
        // code parameter.
        DbdrApplication.setmUser(null);
        ObjUtil.saveObject(app, "user", null);
        String link = ServerUrlConstant.DOWNLOAD_APK.getMethod() + "?userId=10001";
        assertEquals(link, qr(start(CodeActivity.class)));
        assertEquals(link, qr(start(BigCodeActivity.class)));
    }

    @Test
    public void entersAFriendsInviteCode() throws Exception {
        login(PHONE);
        WriteCodeActivity a = start(WriteCodeActivity.class);
        // The header's right button opens the share screen.
        click(a, R.id.txt_comm_head_right);
        assertEquals(ShareActivity.class.getName(), started(a));
        ((EditText) a.findViewById(R.id.et_invite_code)).setText("EF34GH");
        click(a, R.id.tv_ok);
        waitForToast("填写成功");
        assertTrue(a.isFinishing());
        // The backend records the code as used by 10001 and marks 10002 as invited, and 10001's
        // points are expected to be 250.
        assertEquals(true, backend(user("10001"), "inviteUsed"));
        assertEquals(true, backend(user("10002"), "invited"));
        assertEquals(250, backend(user("10001"), "points"));
    }

    @Test
    public void inviteCodeChecks() throws Exception {
        login(PHONE);
        WriteCodeActivity a = start(WriteCodeActivity.class);
        EditText code = a.findViewById(R.id.et_invite_code);
        click(a, R.id.tv_ok);
        assertEquals("请输入邀请码", String.valueOf(code.getError()));
        code.setText("EF34G");
        click(a, R.id.tv_ok);
        assertEquals("邀请码应为六位", String.valueOf(code.getError()));
        // Both length checks stay on the device, so no toast has appeared yet.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        code.setText("AB12CD"); // his own: the server answers status 0
        click(a, R.id.tv_ok);
        waitForToast("不能填写自己的邀请码");
        assertFalse(a.isFinishing());
        // A refused code leaves inviteUsed false.
        assertEquals(false, backend(user("10001"), "inviteUsed"));
    }
}
