package com.raldeno.lxay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.http.HttpUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.view.WaitingDialogControll;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import lxay.server.Backend;

/** Base of the app's tests: the replacement backend runs in-process, fresh from its seed for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Seed user with coins (password 123456). */
    protected static final String PHONE = "13800000000";
    protected static final String PWD = "123456";

    protected Application app;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
        // The app keeps these in statics, which outlive one test in the same sandbox.
        DbdrApplication.setmUser(null);
        DbdrApplication.isUserCheck = false;
        DbdrApplication.isTreasureRefresh = true;
        DbdrApplication.isCartNeedRefresh = false;
        RaldenoConfig.isUpdate = false;
        CartSize.getInstance().setCartSize(0);
        // A loading dialog left by an earlier test belongs to a dead window: dismissing it would throw.
        field(WaitingDialogControll.class, "dialog").set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Lets the requests still in flight answer, then lays out what the test left pending. A window
     * whose layout is still scheduled when the test ends keeps a token of the cleared queue, and
     * closing it in a later test (a late answer dismissing its dialog) would throw; a late answer
     * would also lay out an old list while the next test sets up.
     */
    @After
    public void idleMainLooper() {
        settle();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(app, cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private NetworkInfo net;

    /** Takes the network away (each request then fails at once) or gives it back. */
    protected void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (net == null) net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    /** Opens the screen with no network, so its first page fails, then pulls its list up with the network back. */
    protected <T extends Activity> T pullUpAfterFailedFirstPage(Class<T> cls, Intent i, int listId) throws Exception {
        online(false);
        T a = start(cls, i);
        online(true);
        pull(a.findViewById(listId), true);
        return a;
    }

    /** Idles the main looper until cond holds (background requests finish on real threads). */
    protected void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting");
    }

    /** Waits until every request sent so far has answered and its answer has been handled. */
    protected void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the given one started, waiting for it. */
    protected Intent nextStarted(Activity a) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The error the screen set on an input field, or null. */
    protected static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    protected static ListAdapter rows(AbsListView v) {
        ListAdapter a = v.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** A request straight to the backend, as the logged-in user when there is one. */
    protected JsonObject post(ServerUrlConstant url, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        p.put("ucode", SharedPreferencesUtil.get(app, "userId"));
        p.put("token", SharedPreferencesUtil.get(app, "token"));
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        try {
            return JsonUtility.parse(HttpUtil.sendPOSTForString(url.getMethod(), p, "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Enter pressed and released on a field. */
    protected static void enter(EditText et) {
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a pull does: the view refreshes and calls the screen's listener (the library calls it only from a touch gesture). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected static void pull(PullToRefreshBase<?> v, boolean up) throws Exception {
        v.setRefreshing(false);
        PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) field(PullToRefreshBase.class, "mOnRefreshListener2").get(v);
        if (up) l.onPullUpToRefresh(v);
        else l.onPullDownToRefresh(v);
    }

    /** A field of a backend object, or a static field of Backend when o is null (they are package-private). */
    public static Object backend(Object o, String name) {
        try {
            return field(o == null ? Backend.class : o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void setBackend(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    private static Field field(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in as the program does after a successful login: prefs, token, the saved user. */
    protected User login(String phone) throws Exception {
        HashMap<String, String> p = new HashMap<>();
        p.put("phone", phone);
        p.put("password", MD5.GetMD5Code(PWD));
        p.put("deviceType", "android");
        String result = HttpUtil.sendPOSTForString(ServerUrlConstant.USER_LOGIN.getMethod(), p, "UTF-8");
        User user = JsonUtility.fromJson(JsonUtility.parse(result).get("info"), User.class);
        SharedPreferencesUtil.save(app, "userId", user.getUcode());
        SharedPreferencesUtil.save(app, "userName", user.getNickname());
        SharedPreferencesUtil.save(app, "userPhone", phone);
        SharedPreferencesUtil.save(app, "userPwd", user.getPassWord());
        SharedPreferencesUtil.save(app, "token", JsonUtility.parse(result).get("token").getAsString());
        DbdrApplication.setmUser(user);
        ObjUtil.saveObject(app, "user", user);
        return user;
    }
}
