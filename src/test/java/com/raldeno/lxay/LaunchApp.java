/*
 * Starts the app's launcher activity under Robolectric and walks through each screen it opens, so
 * the final screen can be inspected by hand. A backend is reused if a socket connects on lxay.port
 * (default 8089); otherwise Backend.start runs one in this JVM. After each screen, the main looper
 * is idled in 10 ms steps until another activity starts, and that activity is built next. When
 * nothing more starts, the last screen's decor view is printed as an indented tree of visible
 * views and rendered to a PNG.
 */
package com.raldeno.lxay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;

import lxay.server.Backend;

/**
 * Starts the app for a person: the manifest's launcher activity under Robolectric, with the replacement backend
 * (started here unless one already answers), following each screen the app opens. Prints the screen the user
 * sees and writes it to target/launch.png. Run: mvn -q test -Dtest=LaunchApp
 * (-Dlxay.startups=N starts it as after N earlier starts, so the guide is skipped.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The connection only probes the port and is closed at once by try-with-resources; any
        // failure, such as a refused connection, falls through to starting the backend in-process.
        try (Socket s = new Socket("127.0.0.1", Integer.getInteger("lxay.port", 8089))) {
            System.out.println("using the running backend");
        } catch (Exception e) {
            Backend.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so a permission check during creation finds
        // READ_PHONE_STATE granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String startups = System.getProperty("lxay.startups");
        // Saved before the launcher activity is built, so whatever it reads from
        // APP_START_UP_TIMES during setup sees this value.
        if (startups != null) SharedPreferencesUtil.save(app, ProjectConstant.APP_START_UP_TIMES, startups);
        // The package manager resolves the manifest's launcher entry; its component class name is
        // then loaded by reflection and built as an Activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        while (true) {
            System.out.println("screen: " + screen.getClass().getName());
            Intent next = null;
            // Up to 300 rounds of 10 ms of looper time plus 10 ms of real sleep, about 3 s per
            // screen; the real sleep lets work on other threads, such as HTTP replies, finish and
            // post back to the main looper.
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // Walking stops when no activity started within the window, or when the intent has no
            // explicit component, which Class.forName could not load.
            if (next == null || next.getComponent() == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        print(root, "");
        // The decor view already has its laid-out size; under w360dp-h640dp-xhdpi that is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target directory must
        // already exist, as it does under Maven.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/launch.png");
    }

    private static void print(View v, String indent) {
        // A view that is not shown, or whose visible rectangle is empty, is skipped together with
        // its whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        // Views without an id (View.NO_ID is -1) have no resource entry name to look up.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        // Children are printed depth-first, each level indented two more spaces.
        if (v instanceof ViewGroup g)
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
    }
}
