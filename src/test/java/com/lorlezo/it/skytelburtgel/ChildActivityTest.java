/*
 * Drives ChildActivity under Robolectric against the stub backend, with logIn() from
 * RegistrationSteps run first and the screen opened for number 99110003. Each test types a
 * register into the register field, clicks the check button and waits, because the check's answers
 * arrive asynchronously and either fill the form or refuse it. Send is enabled only after a check
 * passes, and editing the register disables it again. A sent form is read back through
 * registration(), and a null result there shows that nothing reached the server.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.RegistrationSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildActivityTest {
    /**
     * Rebuilt by setUp for every test, so no form state carries from one test to the next.
     */
    private ChildActivity a;

    @Before
    public void setUp() {
        // Runs before open so that the screen starts with a user already logged in.
        logIn();
        a = open(ChildActivity.class, new Intent().putExtra("phoneNumber", "99110003"));
    }

    /**
     * Only types and clicks; the answers come later, so every caller waits on a visible result
     * afterwards.
     */
    private void check(String register) {
        ((EditText) a.findViewById(R.id.register_te)).setText(register);
        a.findViewById(R.id.checkRegister).performClick();
    }

    /** ЧД18251012 was born 2018-05-10 (seed): checkRegister, checkAge, checkNumbers and CVBS pass. */
    private void checkChild() {
        check("ЧД18251012");
        // name_te is filled only once the whole chain of checks has answered, so the waited-for
        // name marks the end of the chain.
        TestSupport.waitFor(() -> text(a, R.id.name_te).equals("Тэмүүлэн"));
        assertTrue(a.findViewById(R.id.name_te).isEnabled());
        assertTrue(a.findViewById(R.id.order_btn).isEnabled());
    }

    @Test
    public void childRegisterGoesThroughTheChainAndSends() throws Exception {
        // Before any check the send button is disabled.
        assertFalse(a.findViewById(R.id.order_btn).isEnabled());
        checkChild();
        assertEquals("Болд", text(a, R.id.lastName_te));
        assertEquals("88112233", text(a, R.id.contact1_te));
        // The address spinners must be chosen too; the empty-fields test shows that a send without
        // them is refused with a toast.
        pickAddress(a);
        a.findViewById(R.id.order_btn).performClick();
        // A successful send finishes the activity, so isFinishing marks that the registration was
        // accepted.
        TestSupport.waitFor(a::isFinishing);
        JSONObject stored = registration("99110003");
        assertEquals("ЧД18251012", stored.getString("register"));
        assertEquals("Тэмүүлэн", stored.getJSONObject("fields").getString("first_name"));
    }

    @Test
    public void adultRegisterIsRefusedWithItsMessage() {
        // An adult's register is refused with an alert, send stays disabled and no field is
        // filled.
        check("УБ90010112");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Та 16-н нас хүрсэн байна", shadowOf(dialog).getMessage().toString());
        assertFalse(a.findViewById(R.id.order_btn).isEnabled());
        assertEquals("", text(a, R.id.name_te));
    }

    @Test
    public void sendRefusesEmptyFieldsAndLatinLetters() throws Exception {
        checkChild();
        EditText name = a.findViewById(R.id.name_te), contact = a.findViewById(R.id.contact1_te);
        // With name and contact cleared, the send stops at the toast listing the missing fields.
        name.setText("");
        contact.setText("");
        a.findViewById(R.id.order_btn).performClick();
        assertEquals("Та холбоо барих дугаараа  нэрээ хот/аймгаа дүүрэг/сумаа хороо/сумаа оруулна уу", ShadowToast.getTextOfLatestToast());

        contact.setText("88112233");
        // A Latin name passes the empty-field check but fails the Mongolian-letters check, which
        // answers with an alert instead of a toast.
        name.setText("Temuulen");
        pickAddress(a);
        a.findViewById(R.id.order_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.", shadowOf(dialog).getMessage().toString());
        // the form stays usable: the send button is back
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_btn).getVisibility());
        assertFalse(a.isFinishing());
        // Nothing is stored for the number, so the refused send never reached the server.
        assertNull(registration("99110003"));
    }

    @Test
    public void latinNameStaysRefusedAfterAValidAddressAndAnEditedRegisterNeedsTheCheckAgain() throws Exception {
        checkChild();
        pickAddress(a);
        ((EditText) a.findViewById(R.id.name_te)).setText("Temuulen");
        ((EditText) a.findViewById(R.id.currentLocation_te)).setText("Баянзүрх, 1-р хороо");
        a.findViewById(R.id.order_btn).performClick();
        // alertMessage returns null unless the latest alert is still showing, so a dismissed older
        // dialog cannot match.
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.", FingerPrintActivityTest.alertMessage());
        assertNull(registration("99110003"));

        ((EditText) a.findViewById(R.id.register_te)).setText("УБ90010112");
        // Changing the register after a passing check disables send until check is clicked again.
        assertFalse(a.findViewById(R.id.order_btn).isEnabled());
    }
}
