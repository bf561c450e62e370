package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The splash asks the server for the version and routes on it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private ShadowActivity splash;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** Starts the splash as the launcher does and waits for the screen it opens. */
    private Intent next() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = splash.getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void sameVersionOpensLoginAfterTheWaitWithoutSavedLoginElseMain() {
        long start = System.currentTimeMillis();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - start >= 2000);

        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
                .edit().putString("Username", "bat").putString("Password", "1234").commit();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void otherVersionOpensTheStorePage() throws JSONException, InterruptedException {
        BackendServer.state().put("version", "150301");
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlezo.it.skytelburtgel", store.getDataString());
        // the version is asked once, so the store page opens once
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.getNextStartedActivity());
    }

    @Test
    public void unreadableVersionAnswerShowsWhy() throws Exception {
        TestSupport.answerEveryRequestWith("{\"message\":\"Засвар хийж байна\"}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(SkyRequestError.parseError().getErrorMessage(), ShadowToast.getTextOfLatestToast());
    }
}
