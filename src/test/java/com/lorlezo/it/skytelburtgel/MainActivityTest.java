/*
 * Drives MainActivity for user "bat" from stored preferences, against the reset stub backend, with
 * the number list in drawerList filled one page at a time (12 rows, then 6 more). The touch
 * helpers send real MotionEvents to the RecyclerView and advance the main looper, so taps, long
 * presses and flings go through the list's own listeners. The tests cover loading the next page at
 * the end of the list, search and clear, deleting by long press, the four buttons of
 * ChooseActivity, and the menu. Answers arrive on other threads, so waits and short sleeps follow
 * each action.
 */
package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlezo.it.skytelburtgel.QRScan.QRScanPassport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

/** MainActivity and its menu, with the number list of the logged-in user "bat" (id 1, 18 numbers). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws InterruptedException {
        BackendServer.start();
        BackendServer.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", "bat").putString("Password", "1234").putString("uid", "1").commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.drawerList);
        // The fragment asks for page 1 twice at once (onCreateView and its post): after the first
        // answer, give the second one time to arrive so that it cannot replace the rows later.
        TestSupport.waitFor(() -> count() == 12);
        Thread.sleep(1000);
        // After the sleep, the rows must also be laid out as child views before row() can read
        // them.
        TestSupport.waitFor(() -> count() == 12 && list.getChildCount() > 0);
    }

    private int count() {
        // Adapter rows, or 0 while the adapter is unset.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Reads visible child i; only laid-out children exist, not every adapter row.
     */
    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.numberName)).getText().toString();
    }

    /**
     * Every event of one gesture carries the same down time, so the list sees a single gesture.
     */
    private void touch(int action, float x, float y, long down) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Presses the row's centre and holds it for hold of looper time: one second opens the
     * long-press dialog, 50 ms is a tap.
     */
    private void press(int i, Duration hold) {
        View r = list.getChildAt(i);
        float x = r.getX() + r.getWidth() / 2f, y = r.getY() + r.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    /** The user flings the list up by steps of 60 px, then lets the answers that follow arrive. */
    private void fling(int steps) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, down);
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each step moves the finger 60 px up after 50 ms, so 20 steps move it 1200 px.
            touch(MotionEvent.ACTION_MOVE, 100, list.getHeight() - 10 - i * 60, down);
        }
        touch(MotionEvent.ACTION_UP, 100, list.getHeight() - 10 - steps * 60, down);
        // One second of looper time lets the fling settle, the sleep lets the page request be
        // answered, and idle delivers that answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsFirstPageAndLoadsTheNextAtTheEnd() throws InterruptedException {
        assertEquals("99110001", row(0));
        // Fewer children than rows shows that the end of the list is off screen, so reaching it
        // needs scrolling.
        assertTrue(list.getChildCount() < 12);
        fling(20);
        // 12 rows of page one plus 6 of page two.
        TestSupport.waitFor(() -> count() == 18);
        // the fling's settling and idle states at the end ask for page 2 only, not page 3 as well
        assertFalse(ShadowToast.showedToast("Татаж дууслаа"));
    }

    @Test
    public void searchNarrowsTheListOrShowsTheEmptyViewEmptyTextWarnsClearGivesPageOne() throws InterruptedException {
        activity.findViewById(R.id.search).performClick();
        // Searching with empty text only shows this toast.
        assertEquals("Хайх утасны дугаараа оруулна уу", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.searchText)).setText("9911001");
        activity.findViewById(R.id.search).performClick();
        // "9911001" matches three numbers, the first of them 99110010.
        TestSupport.waitFor(() -> count() == 3);
        assertEquals("99110010", row(0));
        // the found rows are not followed by a page of the full list
        fling(2);
        // Still 3 after the fling, so no page was appended to the results.
        assertEquals(3, count());
        ((EditText) activity.findViewById(R.id.searchText)).setText("555");
        activity.findViewById(R.id.search).performClick();
        // "555" matches nothing: the empty view shows and the list is hidden.
        TestSupport.waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        activity.findViewById(R.id.clear).performClick();
        // clear brings back page one and empties the search text.
        TestSupport.waitFor(() -> count() == 12 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.searchText)).getText().toString());
    }

    @Test
    public void longPressYesDeletesTheNumberOnTheServerAndReloads() {
        // A one-second hold opens the dialog; its positive button removes 99110001 from the server
        // state, and the reloaded list starts with 99110002.
        press(0, Duration.ofSeconds(1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> list.getChildCount() > 0 && row(0).equals("99110002"));
        assertFalse(BackendServer.state().optJSONArray("numbers").toString().contains("99110001"));
        // Deleting starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOpensChooseWhoseFourButtonsForwardTheNumber() {
        // A short press on row 2 opens ChooseActivity with that row's number.
        press(2, Duration.ofMillis(50));
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("99110003", choose.getStringExtra("phoneNumber"));
        int[] buttons = {R.id.fingerBtn, R.id.formBtn, R.id.childFormBtn, R.id.qrscan};
        Class<?>[] screens = {FingerPrintActivity.class, FormActivity.class, ChildActivity.class, QRScanPassport.class};
        for (int i = 0; i < 4; i++) {
            // A fresh ChooseActivity for each button, because each click finishes the screen.
            ChooseActivity c = Robolectric.buildActivity(ChooseActivity.class, choose).setup().get();
            c.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(c).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("99110003", next.getStringExtra("phoneNumber"));
            assertTrue(c.isFinishing());
        }
    }

    @Test
    public void menuOpensNumberSearchAndSerialRange() {
        // clickMenuItem goes through the activity's menu handling, just as a user's tap does.
        shadowOf(activity).clickMenuItem(R.id.action_number_search);
        assertEquals(NumberSearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_serial);
        assertEquals(ILoveYou3000.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
