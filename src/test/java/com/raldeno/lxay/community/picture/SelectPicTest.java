/*
 * Drives the picture popup through three flows, each on a fresh popup opened with index 9: a
 * camera result whose output file is gone, a camera result with a real image that goes on to the
 * crop screen, and the album button. takePhoto() taps the camera button and returns the capture
 * intent, so the test can find the output file in EXTRA_OUTPUT and act as the camera. The crop
 * screen is started from the exact intent the popup launched. Its result intent is then fed back
 * to the popup, so the popup's own result can be compared with what the crop screen returned.
 */
package com.raldeno.lxay.community.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Camera photo → CropImageUIActivity → result 7 with "path" back to the popup's caller; the album. */
public class SelectPicTest extends AppTest {

    /** The popup as PostActivity opens it, after the user tapped 拍照; returns the camera intent. */
    private Intent takePhoto(SelectPicPopupWindowActivity p) {
        click(p, R.id.btn_take_photo);
        // The capture intent is the one the popup starts in answer to the click, and the assertion
        // below rejects anything else.
        Intent camera = nextStarted(p);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        return camera;
    }

    private SelectPicPopupWindowActivity popup() {
        // Index 9 is expected to travel unchanged into the crop intent and back out in the popup's
        // result.
        return start(SelectPicPopupWindowActivity.class, new Intent().putExtra("index", 9));
    }

    @Test
    public void takesAndCropsPicture() throws Exception {
        SelectPicPopupWindowActivity failed = popup();
        Intent camera = takePhoto(failed);
        // The popup names the file the camera must write, so the test reads that path and plays
        // the camera's part by creating or deleting the file.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Removing the file makes RESULT_OK arrive with no photo behind it, which the popup must
        // answer with the error toast and by finishing.
        photo.delete();
        shadowOf(failed).receiveResult(camera, Activity.RESULT_OK, null);
        waitForToast("相机异常，请重试");
        assertTrue(failed.isFinishing());

        SelectPicPopupWindowActivity p = popup();
        camera = takePhoto(p);
        // photo still holds the path from the first popup's capture intent, so the filepath check
        // below only passes if the second popup asks for the same output file; the parent
        // directory is created in case it is missing.
        photo.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/placeholder.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextStarted(p);
        assertEquals(CropImageUIActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(9, crop.getIntExtra("index", 0));
        assertEquals(photo.getAbsolutePath(), crop.getStringExtra("filepath"));

        CropImageUIActivity c = start(CropImageUIActivity.class, crop);
        click(c, R.id.save);
        waitUntil(c::isFinishing);
        assertEquals(7, shadowOf(c).getResultCode());
        Intent cropped = shadowOf(c).getResultIntent();
        String path = cropped.getStringExtra("path");
        // The path doubles as the failure message, and a non-zero length shows that the cropped
        // image was actually written.
        assertTrue(path, new File(path).length() > 0);

        // Handing back the same crop intent lets Robolectric match this result to the request the
        // popup made.
        shadowOf(p).receiveResult(crop, 7, cropped);
        assertTrue(p.isFinishing());
        assertEquals(7, shadowOf(p).getResultCode());
        assertEquals(path, shadowOf(p).getResultIntent().getStringExtra("path"));
        assertEquals(9, shadowOf(p).getResultIntent().getIntExtra("index", 0));

        SelectPicPopupWindowActivity album = popup();
        click(album, R.id.btn_pick_photo_more);
        assertEquals(AlbumActivity.class.getName(), nextStarted(album).getComponent().getClassName());
        assertTrue(album.isFinishing());
    }
}
