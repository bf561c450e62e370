package com.lorlezo.it.skytelburtgel.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.it.skytelburtgel.LoginActivity;
import com.lorlezo.it.skytelburtgel.MainActivity;
import com.lorlezo.it.skytelburtgel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * The start (host side, asserts nothing): runs the app from its launcher intent against the
 * stand-in server, follows every screen it opens, prints each one's class and writes its PNG to
 * target/screens/. System properties start.username / start.password are typed into the log-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        String user = System.getProperty("start.username", ""), pass = System.getProperty("start.password", "");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int n = 1; intent != null; n++) {
            if (intent.getComponent() == null) {
                System.out.println("start: the app opens another program: " + intent);
                return;
            }
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("start: screen " + n + ": " + a.getClass().getName());
            if (a instanceof LoginActivity && !user.isEmpty()) {
                ((EditText) a.findViewById(R.id.username)).setText(user);
                ((EditText) a.findViewById(R.id.password)).setText(pass);
            }
            if (a instanceof MainActivity) {
                RecyclerView list = a.findViewById(R.id.drawerList);
                waitFor(() -> list.getChildCount() > 0 || a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 20000);
            }
            snap(a, n);
            if (a instanceof LoginActivity && !user.isEmpty()) {
                a.findViewById(R.id.loginBtn).performClick();
            }
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 6000);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("start: message: " + ShadowToast.getTextOfLatestToast());
            }
            intent = next[0];
        }
        System.out.println("start: no further screen opened");
    }

    /** Idles the main looper until the condition holds or the time is up. */
    private static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void snap(Activity a, int n) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", n, a.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: wrote " + file);
    }
}
