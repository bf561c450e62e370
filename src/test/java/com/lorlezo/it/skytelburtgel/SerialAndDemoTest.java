package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorlezo.it.skytelburtgel.Adapter.ActionAdapter;
import com.lorlezo.it.skytelburtgel.Model.NumberItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SerialAndDemoTest {
    private ILoveYou3000 serials;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("uid", "1").commit();
        serials = Robolectric.buildActivity(ILoveYou3000.class).setup().get();
    }

    private String endSerial(String start, String quantity) {
        ((EditText) serials.findViewById(R.id.serialbeg)).setText(start);
        EditText quantityField = serials.findViewById(R.id.quantity);
        quantityField.setText(quantity);
        quantityField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return ((EditText) serials.findViewById(R.id.serialend)).getText().toString();
    }

    @Test
    public void endSerialFollowsStartAndQuantity() {
        assertEquals("1149", endSerial("1100", "50"));
        assertEquals("0051", endSerial("0042", "10"));
        assertEquals("A104", endSerial("A100", "5"));
    }

    @Test
    public void organisationRangeIsSentAndCheckedAgainstTheStock() throws Exception {
        // start and quantity typed without pressing Done: the end is computed on send
        ((EditText) serials.findViewById(R.id.serialbeg)).setText("1100");
        ((EditText) serials.findViewById(R.id.quantity)).setText("50");
        ((EditText) serials.findViewById(R.id.phoneNumber)).setText("99110001");
        ((RadioButton) serials.findViewById(R.id.rdBaiguullaga)).setChecked(true);
        ((EditText) serials.findViewById(R.id.register)).setText("5301238");
        Button send = serials.findViewById(R.id.sendBtn);
        send.performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        JSONArray issued = BackendServer.state().getJSONArray("serialsIssued");
        JSONObject last = issued.getJSONObject(issued.length() - 1);
        assertEquals("105518011100", last.getString("beg"));
        assertEquals("105518011149", last.getString("end"));
        assertEquals("5301238", last.getString("ebarimtReg"));
        assertEquals("1", last.getString("userId"));

        // the same range again is no longer in stock: the server's refusal is shown
        String accepted = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        send.performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(!ShadowToast.getTextOfLatestToast().equals(accepted));
        assertEquals(issued.length(), BackendServer.state().getJSONArray("serialsIssued").length());
    }

    @Test
    public void shortPhoneNumberIsToldAndNotSentOrganisationNeedsARegister() {
        endSerial("1100", "50");
        ((RadioButton) serials.findViewById(R.id.rdHuwihun)).setChecked(true);
        ((EditText) serials.findViewById(R.id.phoneNumber)).setText("9911");
        serials.findViewById(R.id.sendBtn).performClick();
        assertTrue(ShadowToast.showedToast("Та дугаараа оруулна уу."));
        assertEquals(View.GONE, serials.findViewById(R.id.progressBar).getVisibility());
        ((EditText) serials.findViewById(R.id.phoneNumber)).setText("99110001");
        ((RadioButton) serials.findViewById(R.id.rdBaiguullaga)).setChecked(true);
        serials.findViewById(R.id.sendBtn).performClick();
        assertEquals("Та регистрийн дугаараа оруулна уу", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoToastsTheCheckedNames() {
        com.lorlezo.it.skytelburtgel.Test demo = Robolectric.buildActivity(com.lorlezo.it.skytelburtgel.Test.class).setup().get();
        ListView list = demo.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        demo.findViewById(R.id.button).performClick();
        assertEquals("Selected items are:  Tom Donald", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionAdapterShowsEachNumber() {
        ArrayList<NumberItem> numbers = new ArrayList<>();
        for (String n : new String[]{"99110001", "99110002"}) {
            NumberItem item = new NumberItem();
            item.setNumber(n);
            numbers.add(item);
        }
        ListView list = new ListView(serials);
        ActionAdapter adapter = new ActionAdapter(serials, numbers);
        list.setAdapter(adapter);
        for (int i = 0; i < numbers.size(); i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(numbers.get(i).getNumber(), ((TextView) row.findViewById(R.id.name)).getText().toString());
            // with no click listener the row leaves taps to the list
            assertFalse(row.isClickable());
        }
    }
}
