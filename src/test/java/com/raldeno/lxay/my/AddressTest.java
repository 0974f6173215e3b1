/*
 * Drives the shipping address screen against the backend: pick taps a province, city or area
 * picker, waits for a new region dialog and chooses an item, and done taps save and waits for a
 * given toast. The field shown remembers the last region dialog, so the next pick waits for a
 * different one. One test saves a full address, checks the stored fields and checks that reopening
 * the screen fills them in. The other walks the save checks in order and ends on a region with no
 * districts.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends MyScreens {

    /**
     * The last region dialog clicked; it is null before the first pick.
     */
    private AlertDialog shown;

    /** Taps a picker and chooses item i of the region list the server sends. */
    private void pick(AddressActivity a, int picker, int i) {
        click(a, picker);
        // The dialog must be new, showing and not a progress dialog, because until the next region
        // list arrives the latest dialog is either a loading dialog or the previous picker.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != shown && d.isShowing() && !(d instanceof ProgressDialog);
        });
        shown = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(shown).clickOnItem(i);
    }

    private void done(AddressActivity a, String toast) {
        // Clearing toasts first stops an earlier toast with the same text from satisfying the
        // wait.
        ShadowToast.reset();
        click(a, R.id.txt_comm_head_right);
        waitForToast(toast);
    }

    @Test
    public void addsAnAddressAndShowsItNextTime() throws Exception {
        login(PHONE);
        AddressActivity a = start(AddressActivity.class);
        // Province item 1 with the first city and district gives the region checked below.
        pick(a, R.id.tv_sel_province, 1);
        pick(a, R.id.tv_sel_city, 0);
        pick(a, R.id.tv_sel_area, 0);
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_phone, "13812345678");
        type(a, R.id.et_address, "科技园1号");
        done(a, "操作成功");
        assertTrue(a.isFinishing());
        // Reads the address the backend holds for user 10001; the joined string checks province,
        // city, area, areaId and recipient in one comparison.
        JsonObject addr = (JsonObject) backend(user("10001"), "addr");
        assertEquals("广东省深圳市南山区440305张三", addr.get("province").getAsString() + addr.get("city").getAsString()
                + addr.get("area").getAsString() + addr.get("areaId").getAsString() + addr.get("recrive").getAsString());

        AddressActivity b = start(AddressActivity.class);
        waitUntil(() -> text(b, R.id.et_name).equals("张三"));
        assertEquals("13812345678", text(b, R.id.et_phone));
        assertEquals("科技园1号", text(b, R.id.et_address));
        assertEquals("广东省深圳市南山区", text(b, R.id.tv_sel_province) + text(b, R.id.tv_sel_city) + text(b, R.id.tv_sel_area));
    }

    @Test
    public void checksInOrderThenATwoLevelRegion() throws Exception {
        login(PHONE);
        AddressActivity a = start(AddressActivity.class);
        // Waiting out the loading dialog keeps its result from landing over the fields typed next.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the saved address (none) has landed
        a.findViewById(R.id.et_name).requestFocus();
        type(a, R.id.et_name, "一二三四五六七八九十");
        // Typing ten characters triggers the length toast at once, before any save.
        assertEquals("收货人姓名最多10个字符", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "");
        done(a, "请输入收货人姓名");
        type(a, R.id.et_name, "李四");
        done(a, "请输入手机号");
        type(a, R.id.et_phone, "12345");
        done(a, "手机号格式不正确");
        type(a, R.id.et_phone, "13812345678");
        done(a, "请输入详细地址");
        type(a, R.id.et_address, "皇后大道1号");
        done(a, "请选择省份");
        pick(a, R.id.tv_sel_province, 3); // 香港
        done(a, "请选择城市");
        pick(a, R.id.tv_sel_city, 0);
        done(a, "请选择区县");
        click(a, R.id.tv_sel_area); // no districts: the city stands for the area
        waitUntil(() -> text(a, R.id.tv_sel_area).equals("香港岛"));
        done(a, "操作成功");
        assertEquals("810100", ((JsonObject) backend(user("10001"), "addr")).get("areaId").getAsString());
    }
}
