/*
 * Robolectric tests of the number search screen, run against the local BackendServer. setUp starts
 * and resets the server, builds the screen, and polls until the default postpaid service has put
 * its first prefix into the number. The helpers read a TextView, click views in the order given,
 * and turn an adapter into strings. search() clicks the search button, then polls until the dialog
 * tagged "service_info" has a view whose progress bar is GONE. The tests cover prefixes per
 * service and paged pattern search, the service named by the launching intent, and how a picked
 * number opens person or organisation registration.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorlezo.it.skytelburtgel.Fragments.NumberDialogFragment;
import com.lorlezo.it.skytelburtgel.Model.NumberM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NumberSearchTest {
    /**
     * Rebuilt in setUp for every test; serviceAskedByTheCallerIsTheOneShown replaces it with a
     * screen opened by its own intent.
     */
    private NumberSearch activity;

    @Before
    public void setUp() {
        // The server is started and reset before the screen is built, so the prefixes loaded
        // during setup() come from the reset state.
        BackendServer.start();
        BackendServer.reset();
        activity = Robolectric.buildActivity(NumberSearch.class).setup().get();
        // postpaid is the default service; its first prefix starts the number
        waitFor(() -> text(R.id.selected_number).equals("9110"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * NumberM rows give their number and every other item is cast to String, so an adapter holding
     * any other type throws ClassCastException.
     */
    private static List<String> items(android.widget.Adapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            out.add(item instanceof NumberM ? ((NumberM) item).getNumberM() : (String) item);
        }
        return out;
    }

    /** Presses search and waits for the dialog's first page. */
    private View search() {
        press(R.id.number_search);
        // A one-element array, because the polling lambda can only capture effectively final
        // locals but has to hand the found fragment back out.
        NumberDialogFragment[] dialog = new NumberDialogFragment[1];
        waitFor(() -> {
            dialog[0] = (NumberDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("service_info");
            // The fragment and its view appear before the first page has arrived; waiting for the
            // progress bar to go means the list is already filled when it is read.
            return dialog[0] != null && dialog[0].getView() != null
                    && dialog[0].getView().findViewById(R.id.progressBar).getVisibility() == View.GONE;
        });
        return dialog[0].getView();
    }

    @Test
    public void prefixesPerServiceAndPatternSearchPageByPage() {
        Spinner spinner = activity.findViewById(R.id.spinner_new_number);
        // Postpaid, the default service, offers two prefixes, and the first one, 9110, is the one
        // setUp waited for.
        assertEquals(Arrays.asList("9110", "9191"), items(spinner.getAdapter()));

        // switching to prepaid reloads the prefixes (only activated ones) and restarts the number
        press(R.id.order_number_pre_service_container);
        // The prepaid prefixes reload without blocking the click, so the test polls the number
        // text until it starts with 9610.
        waitFor(() -> text(R.id.selected_number).equals("9610"));
        assertEquals(Arrays.asList("9610", "9611"), items(spinner.getAdapter()));
        assertTrue(((ToggleButton) activity.findViewById(R.id.order_number_pre_toggle)).isChecked());

        // A and B are two different digits, * any digit; 96100022 is reserved
        press(R.id.number_a, R.id.number_anonymous, R.id.number_b, R.id.number_anonymous);
        assertEquals("9610A*B*", text(R.id.selected_number));
        View dialog = search();
        ListView list = dialog.findViewById(R.id.number_list);
        // The ten numbers of the first page. 96100022 fits the pattern (A=0, *=0, B=2, *=2) but
        // does not appear, while 96100011 (A=0, B=1) does.
        List<String> page1 = Arrays.asList("96100011", "96101122", "96101234", "96102233", "96103311",
                "96103344", "96104455", "96105511", "96105566", "96105678");
        assertEquals(page1, items(list.getAdapter()));
        View next = dialog.findViewById(R.id.number_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.number_empty).getVisibility());

        // Next appends the second page to the same adapter, so the test waits for more than the
        // first ten rows.
        next.performClick();
        waitFor(() -> list.getAdapter().getCount() > 10);
        List<String> all = new ArrayList<>(page1);
        // Four more rows make 14, and Next hides because no further page exists.
        all.addAll(Arrays.asList("96106677", "96107788", "96108899", "96109900"));
        assertEquals(all, items(list.getAdapter()));
        assertEquals(View.GONE, next.getVisibility());

        // nothing matches: the empty text instead of a list
        ((NumberDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("service_info")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Four pattern characters were added, but five clears are pressed. The assertion below
        // shows that the extra clear leaves the prefix 9610 in place before four zeros complete
        // 96100000.
        press(R.id.number_clear, R.id.number_clear, R.id.number_clear, R.id.number_clear, R.id.number_clear);
        press(R.id.number_0, R.id.number_0, R.id.number_0, R.id.number_0);
        assertEquals("96100000", text(R.id.selected_number));
        View empty = search();
        assertEquals(0, ((ListView) empty.findViewById(R.id.number_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.number_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.number_next).getVisibility());
    }

    @Test
    public void serviceAskedByTheCallerIsTheOneShown() {
        // TAG_INTENT carries the service name; with "prepaid" the screen starts on the prepaid
        // prefixes instead of the postpaid default.
        Intent prepaid = new Intent(activity, NumberSearch.class).putExtra(NumberSearch.TAG_INTENT, "prepaid");
        activity = Robolectric.buildActivity(NumberSearch.class, prepaid).setup().get();
        waitFor(() -> text(R.id.selected_number).equals("9610"));
        assertTrue(((ToggleButton) activity.findViewById(R.id.order_number_pre_toggle)).isChecked());
    }

    @Test
    public void pickedNumberOpensPersonOrOrganisationRegistration() {
        View dialog = search();
        ListView list = dialog.findViewById(R.id.number_list);
        // The default postpaid search with no pattern fills a first page of exactly ten rows.
        assertEquals(10, list.getAdapter().getCount());

        // Person is pressed before any number is picked: only a toast appears, and no activity is
        // started.
        dialog.findViewById(R.id.number_person).performClick();
        assertEquals("Дугаараа сонгоно уу", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 2 is clicked with position and id 2. The dialog records the pick in its static
        // fields isNumClicked and selection.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(NumberDialogFragment.isNumClicked);
        assertEquals(2, NumberDialogFragment.selection);
        // Only the picked row shows its toggle; the others keep it INVISIBLE.
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_number_toggle).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.adapter_number_toggle).getVisibility());

        dialog.findViewById(R.id.number_person).performClick();
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchFingerPrintActivity.class.getName(), person.getComponent().getClassName());
        // Row 2 of the postpaid list, 91102020, is passed on as the phoneNumber extra.
        assertEquals("91102020", person.getStringExtra("phoneNumber"));

        dialog.findViewById(R.id.number_org).performClick();
        Intent org = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrgActivity.class.getName(), org.getComponent().getClassName());
        // The organisation button hands on the same picked number.
        assertEquals("91102020", org.getStringExtra("phoneNumber"));
    }
}
