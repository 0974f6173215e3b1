/*
 * Checks the live pickup page for the drawn period of goods 4, the page of a past live and the
 * video player. The live page gets the video url and must show the backend's winner, list one past
 * live that opens its own page, and link back to the item. Once its thumbnail shows it passes the
 * same url to the player. The past-live page masks the winner's phone in the name line, shows it
 * whole in the contact line, and its thumbnail starts a player that plays the url.
 */
package com.raldeno.lxay.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;

import org.junit.Test;

/** Car-pickup live of the seed's drawn period 4, its past lives, and the video player. */
public class CarLiveTest extends TreasureBase {

    /** The pickup video that the backend gives goods 4's drawn periods. */
    private static final String VIDEO = RaldenoConfig.BASEROOT + RaldenoConfig.BASEFILEROOT + "pickup4.mp4";

    @Test
    public void liveShowsWinnerAndPastLives() {
        String nick = winner("4").get("nickName").getAsString();
        GetCarLiveActivity a = start(GetCarLiveActivity.class,
                new Intent().putExtra("id", "4").putExtra("vedio_url", VIDEO));
        // The winner appears after a load, so its name is awaited before the other fields are
        // read.
        waitUntil(() -> text(a, R.id.tv_win_user).equals(nick));
        assertEquals("(第1期)", text(a, R.id.tv_periods));
        assertEquals("罗技 无线鼠标", text(a, R.id.tv_activity_name));
        ListView lv = rows(a, R.id.lv_old_activities, 1);
        assertEquals("第1期", text(row(lv, 0), R.id.tv_periods));
        tap(lv, 0);
        Intent past = nextStarted(a);
        assertEquals(OldGetCarLiveActivity.class.getName(), past.getComponent().getClassName());
        assertEquals("4", past.getStringExtra("id"));
        assertEquals("4", opens(a, a.findViewById(R.id.tv_go_now), ActivityDetailActivity.class)
                .getStringExtra("id"));
        // The thumbnail shows only after a load, so it is awaited before the tap.
        waitUntil(() -> a.findViewById(R.id.rl_video_thumb).getVisibility() == View.VISIBLE);
        assertEquals(VIDEO, opens(a, a.findViewById(R.id.rl_video_thumb), PlayVideoActivity.class).getStringExtra("url"));
    }

    @Test
    public void pullUpAfterFailedFirstPageShowsPastLives() throws Exception {
        rows(pullUpAfterFailedFirstPage(GetCarLiveActivity.class, id("4"), R.id.lv_old_activities), R.id.lv_old_activities, 1);
    }

    @Test
    public void pastLiveShowsMaskedWinnerAndPictures() {
        JsonObject w = winner("4");
        String phone = w.get("phone").getAsString();
        OldGetCarLiveActivity a = start(OldGetCarLiveActivity.class, new Intent().putExtra("id", "4"));
        waitUntil(() -> text(a, R.id.tv_phone).equals("联系电话:" + phone));
        // Masking keeps the first 3 digits and those from index 7 on; for an 11-digit number that
        // hides the middle 4.
        assertEquals("获奖者：" + phone.substring(0, 3) + "****" + phone.substring(7), text(a, R.id.tv_name));
        assertEquals("(第1期)", text(a, R.id.tv_periods));
        rows(a, R.id.lv_images, 1);
        waitUntil(() -> a.findViewById(R.id.rl_video_thumb).getVisibility() == View.VISIBLE);
        // The intent from the thumbnail tap is started as given, so the player runs with the url
        // the page passed.
        PlayVideoActivity p = start(PlayVideoActivity.class, opens(a, a.findViewById(R.id.rl_video_thumb), PlayVideoActivity.class));
        VideoView v = p.findViewById(R.id.vv_video);
        assertEquals(VIDEO, shadowOf(v).getVideoURIString());
        assertTrue(v.isPlaying());
    }
}
