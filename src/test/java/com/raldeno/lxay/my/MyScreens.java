package com.raldeno.lxay.my;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.raldeno.lxay.AppTest;

import java.lang.reflect.Method;
import java.util.Map;

import lxay.server.Backend;

/** What the My-screen tests share: the backend's state (package-private, so by reflection), a sure win, list rows. */
public abstract class MyScreens extends AppTest {

    static Object user(String ucode) {
        return ((Map<?, ?>) backend(null, "users")).get(ucode);
    }

    /** The user buys all 10 shares of the open period of goods 7, `ago` ms back (revealed after 180 s); returns it. */
    static Object win(String ucode, long ago) throws Exception {
        Object p = backend(((Map<?, ?>) backend(null, "goods")).get("7"), "cur");
        for (Method m : Backend.class.getDeclaredMethods())
            if (m.getName().equals("buy")) {
                m.setAccessible(true);
                synchronized (Backend.class) {
                    m.invoke(null, user(ucode), p, 10, System.currentTimeMillis() - ago);
                }
            }
        return p;
    }

    static View row(AbsListView v, int pos) {
        return rows(v).getView(pos, null, v);
    }

    static String rowText(AbsListView v, int pos, int id) {
        return ((TextView) row(v, pos).findViewById(id)).getText().toString();
    }

    /** A tap on row pos (counting the list's header rows as the list does). */
    static void tapRow(android.widget.ListView v, int pos) {
        v.performItemClick(null, pos + v.getHeaderViewsCount(), pos);
    }

}
