/*
 * Drives LoginActivity against the stub backend, which is started and reset before each test.
 * logIn types the credentials, clicks log in and waits until the progress bar is no longer
 * visible, which marks that the answer was handled. A good login must open MainActivity, finish,
 * and store the user's fields in "loginPrefs". A wrong password or an unreadable answer must show
 * a toast and start nothing.
 */
package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Staff log in against the server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        // Waits on the progress bar rather than on a result, so the same helper serves both
        // success and failure.
        TestSupport.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    @Test
    public void logInSavesTheUserForTheOtherScreensAndOpensMain() {
        // On the stub server, "bat" with "1234" is the user whose uid is "1" and whose stored
        // values are checked below.
        logIn("bat", "1234");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        assertEquals("bat", prefs.getString("Username", null));
        assertEquals("1234", prefs.getString("Password", null));
        assertEquals("1", prefs.getString("uid", null));
        assertEquals("УБ88031215", prefs.getString("register", null));
        assertEquals("Борлуулалтын алба", prefs.getString("smartDep", null));
        assertEquals("batbayar@example.mn", prefs.getString("smartEmail", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        logIn("bat", "9999");
        // The toast repeats the message the server sent for the wrong password.
        assertEquals("Нэвтрэх нэр эсвэл нууц үг буруу байна.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // No uid is stored, so the failed attempt leaves no user behind.
        assertNull(activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("uid", null));
    }

    @Test
    public void unreadableAnswerShowsWhyAndDoesNotLogIn() throws Exception {
        // Every request now gets a body that the login handling cannot read, so the generic
        // parse-error message is expected.
        TestSupport.answerEveryRequestWith("{\"result_message\":\"Засвар хийж байна\"}");
        logIn("bat", "1234");
        assertEquals(SkyRequestError.parseError().getErrorMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
