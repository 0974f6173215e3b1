package com.raldeno.lxay.community;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.AppTest;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the forum tests: calls made as another client, list rows, the pull-up gesture, EventBus 523. */
public abstract class ForumTest extends AppTest {

    protected static final String ME = PHONE, XING = "13900000000", MING = "13700000000";

    /** EventBus messages posted while a test subscribed with listen(). */
    protected final List<Integer> events = new ArrayList<>();
    protected final List<Object> subscribers = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusUtil e) {
        events.add(e.getMsgWhat());
    }

    protected void listen(Object subscriber) {
        EventBus.getDefault().register(subscriber);
        subscribers.add(subscriber);
    }

    @After
    public void unregister() {
        for (Object o : subscribers) EventBus.getDefault().unregister(o);
    }

    /** Logs the seed user in (the last one logged in is the app's user); returns {ucode, token}. */
    protected String[] as(String phone) throws Exception {
        return new String[] {login(phone).getUcode(), SharedPreferencesUtil.get(app, "token")};
    }

    /** A call to the backend made as that user, as another client would make it. */
    protected JsonObject api(String[] who, String path, String... kv) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("clientId", who[0]);
        p.put("token", who[1]);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return JsonUtility.parse(HttpUtil.sendPOSTForString(RaldenoConfig.BASEROOT + path, p, "UTF-8"));
    }

    protected void posts(String[] who, int tag, int n) throws Exception {
        for (int i = 0; i < n; i++)
            assertEquals("1", api(who, "bbs/blogAdd.do", "tagId", "" + tag, "content", "帖子" + i).get("status").getAsString());
    }

    /** A picture file on the device (the backend's placeholder PNG). */
    protected String picture() throws Exception {
        java.nio.file.Path f = Files.createTempFile("pic", ".png");
        f.toFile().deleteOnExit();
        Files.copy(Paths.get("stubs/server/placeholder.png"), f, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f.toString();
    }

    /** Row pos as the list draws it. */
    protected static View row(ListView lv, int pos) {
        View v = rows(lv).getView(pos, null, lv);
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        return v;
    }

    /** tv_content of every row. */
    protected static List<String> contents(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rows(lv).getCount(); i++) l.add(text(row(lv, i), R.id.tv_content));
        return l;
    }

    /** The view showing exactly this text. */
    protected static View byText(View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), t);
                if (f != null) return f;
            }
        return null;
    }

}
