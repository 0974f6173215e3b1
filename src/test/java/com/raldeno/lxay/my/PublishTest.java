/*
 * Covers posting a win show and the list of one's own shows. open() first gives user 10001 a won
 * period through win(), bought ten minutes back so it is already revealed, and opens the post
 * screen for its id. Photos come back as a picked result of file paths. The screen copies them
 * into its image cache and uploads the copies on submit, and afterwards the cache is gone; the
 * tests read the outcome from the server's files and shows.
 */
package com.raldeno.lxay.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.album.PicturePickActivity;
import com.raldeno.lxay.base.file.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Posting a win show and listing my shows. */
public class PublishTest extends MyScreens {

    private ToPublishActivity open() throws Exception {
        login(PHONE);
        // 600000 ms is past the 180 s reveal, so the period counts as won when the screen loads.
        return start(ToPublishActivity.class, new Intent().putExtra("id", (String) backend(win("10001", 600000), "id")));
    }

    private void submit(Activity a) {
        click(a, R.id.txt_comm_head_right);
    }

    @Test
    public void postsAWinShowWithSeveralPhotos() throws Exception {
        ToPublishActivity a = open();
        click(a, R.id.iv_image);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PicturePickActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Up to nine pictures may be picked.
        assertEquals(9, pick.intent.getIntExtra("pictureNum", 0));
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getFilesDir(), "photo" + i + ".png");
            // Each file is the placeholder plus one trailing byte of 0, 1 or 2, so the uploads can
            // be told apart and their order read back.
            byte[] b = Arrays.copyOf(png, png.length + 1);
            b[png.length] = (byte) i; // three different files
            Files.write(f.toPath(), b);
            chosen.add(f.getPath());
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choicePicture", chosen));
        // With photos chosen, the single add image gives way to the grid.
        assertEquals(View.GONE, a.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.gv_images).getVisibility());
        // IMAGE_CACHE is a private static path, read by reflection.
        Field cache = ToPublishActivity.class.getDeclaredField("IMAGE_CACHE");
        cache.setAccessible(true);
        File copies = new File((String) cache.get(null));
        // One copy for each chosen photo.
        assertEquals(3, copies.list().length);
        ((EditText) a.findViewById(R.id.et_title)).setText("咖啡很好喝");
        submit(a);
        waitForToast("发布成功");
        assertEquals(MyPublishActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(copies.exists()); // the copies are deleted
        List<?> shows = (List<?>) backend(null, "shows");
        // The newest show is the last in the server's list.
        Object show = shows.get(shows.size() - 1);
        assertEquals("咖啡很好喝", backend(show, "title"));
        // each picture is uploaded from its own copy, and they keep the chosen order
        List<Byte> stored = new ArrayList<>();
        for (Object name : (List<?>) backend(show, "imgs")) {
            byte[] b = (byte[]) ((Map<?, ?>) backend(null, "files")).get(name);
            // The last byte of each stored file tells which photo it came from.
            stored.add(b[b.length - 1]);
        }
        assertEquals(List.of((byte) 0, (byte) 1, (byte) 2), stored);
    }

    /** Nine photos leave no add tile: the last photo can still be deleted, and then the add tile is back. */
    @Test
    public void fullGridDeletesLastPhotoAndAddsAgain() throws Exception {
        ToPublishActivity a = open();
        click(a, R.id.iv_image);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File f = new File(app.getFilesDir(), "photo" + i + ".png");
            Files.write(f.toPath(), Files.readAllBytes(Paths.get("stubs/server/placeholder.png")));
            chosen.add(f.getPath());
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choicePicture", chosen));
        GridView gv = a.findViewById(R.id.gv_images);
        assertEquals(9, gv.getAdapter().getCount());
        // Position 8 is the ninth photo; its image opens the delete dialog, whose confirm button
        // has the id au_login.
        gv.getAdapter().getView(8, null, gv).findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.au_login).performClick();
        assertEquals(9, gv.getAdapter().getCount()); // 8 photos and the add tile
        gv.getAdapter().getView(8, null, gv).findViewById(R.id.iv_image).performClick();
        // The add tile asks for just one more picture: 9 − 8 = 1.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("pictureNum", 0));
        FileUtil.DeleteFolder(Environment.getExternalStorageDirectory().getPath() + "/wywg/image_cache/"); // unsent copies
    }

    @Test
    public void showChecks() throws Exception {
        ToPublishActivity a = open();
        EditText title = a.findViewById(R.id.et_title);
        EditText content = a.findViewById(R.id.et_content);
        submit(a);
        assertEquals("请输入标题", String.valueOf(title.getError()));
        // 21 characters, one over the limit of 20.
        title.setText("一二三四五六七八九十一二三四五六七八九十一");
        submit(a);
        assertEquals("标题不能超过20字", String.valueOf(title.getError()));
        title.setText("好");
        // A string of 201 NUL characters, each replaced, gives 201 copies of one character.
        content.setText(new String(new char[201]).replace('\0', '字'));
        submit(a);
        assertEquals("晒单内容不能超过200字", String.valueOf(content.getError()));
        content.setText("");
        submit(a);
        // With valid text, the missing picture is reported by a toast, not as a field error.
        assertEquals("请选择晒单图片！", ShadowToast.getTextOfLatestToast());
        // Only the show already seeded on the server remains; nothing was posted.
        assertEquals(1, ((List<?>) backend(null, "shows")).size());
    }

    @Test
    public void myWinShows() throws Exception {
        // Another seeded user, who has one show.
        login("13700000000");
        MyPublishActivity a = start(MyPublishActivity.class);
        PullToRefreshListView ptr = a.findViewById(R.id.lv_my_publish);
        ListView lv = ptr.getRefreshableView();
        // Pull-to-refresh is off on this list.
        assertFalse(ptr.isPullToRefreshEnabled());
        waitUntil(() -> rows(lv) != null);
        assertEquals(1, rows(lv).getCount());
        assertEquals("第一次中奖", rowText(lv, 0, R.id.tv_desc));
        assertEquals("咖啡券已经收到，谢谢平台！", rowText(lv, 0, R.id.tv_desc_detail));
        tapRow(lv, 0);
        Intent detail = nextStarted(a);
        // The row opens the detail of period 7.
        assertEquals("7", detail.getStringExtra("id"));
    }
}
