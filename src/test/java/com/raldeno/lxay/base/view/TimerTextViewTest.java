package com.raldeno.lxay.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerTextViewTest {

    @Test
    public void countsDownThenAnnounces() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimerTextView view = new TimerTextView(activity, null);
        activity.setContentView(view);
        boolean[] ended = {false};
        view.setOnTimeEndListener(() -> ended[0] = true);
        view.setTimes(61_000);
        view.beginRun();
        assertEquals("1分0秒95", view.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61_000));
        assertEquals("揭晓中", view.getText().toString());
        assertTrue(ended[0]);
    }
}
