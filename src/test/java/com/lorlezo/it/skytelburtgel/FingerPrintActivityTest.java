/*
 * Drives FingerPrintActivity the way staff reach it. setUp starts and resets the stub backend,
 * writes a logged-in user into "loginPrefs", opens ChooseActivity for 99110001 and builds the
 * fingerprint screen from the intent that ChooseActivity's finger button starts. The tests then
 * pick an address from three chained spinners, check a register, fake the scanner's result and
 * click send. They assert on toasts, alerts, the send button and what the stub server stored. The
 * helpers at the end wrap spinner access, typing, the scan round trip and reading the showing
 * alert; other screen tests reuse alertMessage.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Fingerprint registration of a staff number, opened from ChooseActivity. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {
    /**
     * The screen under test; send is its send button, enabled only after a passing register check.
     */
    private FingerPrintActivity a;
    private Button send;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // commit writes synchronously, so the activity created next reads these values; regNumEmp,
        // smart_user_id, user_smart and user_smart_dep in the sent fields come from here.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("Username", "bat").putString("Password", "1234").putString("uid", "1")
                .putString("register", "УБ88031215").putString("smartDep", "Борлуулалтын алба")
                .putString("smartEmail", "batbayar@example.mn").commit();
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class,
                new Intent().putExtra("phoneNumber", "99110001")).setup().get();
        choose.findViewById(R.id.fingerBtn).performClick();
        // Built from the intent ChooseActivity actually started, so the extras it forwards are
        // exercised too.
        a = Robolectric.buildActivity(FingerPrintActivity.class, shadowOf(choose).getNextStartedActivity()).setup().get();
        send = a.findViewById(R.id.send_Button);
        // Waits until all three address spinners hold four entries; a spinner whose adapter is
        // still unset counts as zero.
        waitFor(() -> count(R.id.hot) == 4 && count(R.id.duureg) == 4 && count(R.id.khoroo) == 4);
    }

    @Test
    public void registersTheNumberWithFingerAndAddress() throws Exception {
        // buttonScan1 is hidden; scanning goes through buttonScanNew instead.
        assertEquals(View.GONE, a.findViewById(R.id.buttonScan1).getVisibility());
        // Choosing position 2 in hot reloads duureg, and choosing in duureg reloads khoroo; each
        // wait checks both the count and an expected name, so the old four-entry list cannot pass
        // as the new one.
        select(R.id.hot, 2);
        waitFor(() -> count(R.id.duureg) == 2 && "Эрдэнэбулган".equals(item(R.id.duureg, 1)));
        select(R.id.duureg, 1);
        waitFor(() -> count(R.id.khoroo) == 2 && "1-р баг".equals(item(R.id.khoroo, 1)));
        select(R.id.khoroo, 1);
        type(R.id.register1_te, "УБ90010112");
        // Send stays disabled until the register check passes.
        assertFalse(send.isEnabled());
        a.findViewById(R.id.checkRegister).performClick();
        waitFor(send::isEnabled);
        type(R.id.phone1_te, "88112233");
        type(R.id.location_te, "Төв гудамж 5");
        Bitmap finger = scanFinger();
        // assertSame proves that the very bitmap returned by the scan is the one displayed.
        assertSame(finger, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivFingerDisplay)).getDrawable()).getBitmap());

        send.performClick();
        waitFor(a::isFinishing);
        // Success shows a toast naming the number and the register, then finishes the screen.
        assertEquals("99110001 дугаарыг УБ90010112 регистрт амжилттай бүртгэлээ.", ShadowToast.getTextOfLatestToast());
        JSONObject reg = RegistrationSteps.registration("99110001");
        assertEquals("finger_data_send1", reg.getString("endpoint"));
        JSONObject f = reg.getJSONObject("fields");
        assertEquals("УБ90010112", f.getString("regNum"));
        assertEquals("УБ88031215", f.getString("regNumEmp"));
        assertEquals("1", f.getString("smart_user_id"));
        assertEquals("88112233", f.getString("contract1"));
        // Joins the three spinner names and the typed location with single spaces: "Архангай" +
        // "Эрдэнэбулган" + "1-р баг" + "Төв гудамж 5".
        assertEquals("Архангай Эрдэнэбулган 1-р баг Төв гудамж 5", f.getString("now_adders"));
        assertEquals("batbayar@example.mn", f.getString("user_smart"));
        assertEquals("Борлуулалтын алба", f.getString("user_smart_dep"));
        // image carries the encoded fingerprint; only a length above 20 is checked.
        assertTrue(f.getString("image").length() > 20);
    }

    @Test
    public void registerChecksRefuseUnknownUnsignedAndFiveNumbers() {
        // A register one digit short is refused with a toast rather than an alert.
        type(R.id.register1_te, "УБ9001011");
        a.findViewById(R.id.checkRegister).performClick();
        assertEquals("Регистрийн дугаараа оруулна уу.", ShadowToast.getTextOfLatestToast());
        // Each row pairs a register that the stub server refuses at a different step with the
        // alert it must show.
        String[][] cases = {
                {"АА00000000", "РД улсын бүртгэлийн санд байхгүй байна."},
                {"ТА85020314", "Харилцагч гэрээнд гарын үсэг зураагүй байна. Эхлээд гэрээ байгуулна уу."},
                {"ЖМ78111525", "5-с дээш дугаар эзэмшиж болохгүй."}};
        for (String[] c : cases) {
            type(R.id.register1_te, c[0]);
            a.findViewById(R.id.checkRegister).performClick();
            // c is final within each iteration, so the lambda can capture it.
            waitFor(() -> c[1].equals(alertMessage()));
            assertFalse(send.isEnabled());
            // After each refusal the progress bar is hidden again.
            assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        }
    }

    @Test
    public void missingOrNonMongolianFieldKeepsSendFromGoingOut() throws Exception {
        type(R.id.register1_te, "УБ90010112");
        a.findViewById(R.id.checkRegister).performClick();
        waitFor(send::isEnabled);
        // A seven-digit contact with no finger scanned yet is refused with a toast.
        type(R.id.phone1_te, "8811223");
        type(R.id.location_te, "Төв гудамж 5");
        send.performClick();
        assertEquals("Та хурууны хээгээ холбоо барих дугаараа оруулна уу ", ShadowToast.getTextOfLatestToast());

        scanFinger();
        type(R.id.phone1_te, "88112233");
        // Latin letters raise this toast as they are typed, before send is clicked.
        type(R.id.location_te, "Tuv gudamj 5");
        assertEquals("Та зөвхөн Монгол үсэг ашиглана уу", ShadowToast.getTextOfLatestToast());
        send.performClick();
        assertEquals("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.", alertMessage());
        // After the refusal, send and the progress bar are back in their idle states and nothing
        // is stored.
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertNull(RegistrationSteps.registration("99110001"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void untouchedLocationIsSentAndAnEditedRegisterNeedsTheCheckAgain() throws Exception {
        type(R.id.register1_te, "УБ90010112");
        a.findViewById(R.id.checkRegister).performClick();
        waitFor(send::isEnabled);
        type(R.id.register1_te, "ЖМ78111525");
        // Editing the register after a passing check disables send.
        assertFalse(send.isEnabled());

        type(R.id.register1_te, "УБ90010112");
        a.findViewById(R.id.checkRegister).performClick();
        waitFor(send::isEnabled);
        // location_te is never typed here, yet the send still succeeds.
        type(R.id.phone1_te, "88112233");
        scanFinger();
        send.performClick();
        waitFor(a::isFinishing);
        assertEquals("УБ90010112", RegistrationSteps.registration("99110001").getJSONObject("fields").getString("regNum"));
    }

    /**
     * Clicks the scan button, asserts that the started intent targets FtrScanDemoUsbHostActivity,
     * and answers it with RESULT_OK and a 4x4 bitmap in the "bitmap" extra. The bitmap is returned
     * for identity checks.
     */
    private Bitmap scanFinger() {
        a.findViewById(R.id.buttonScanNew).performClick();
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(FtrScanDemoUsbHostActivity.class.getName(), scan.getComponent().getClassName());
        Bitmap finger = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bitmap", finger));
        return finger;
    }

    /**
     * Number of entries in a spinner, or 0 while its adapter is unset.
     */
    private int count(int spinner) {
        Spinner s = a.findViewById(spinner);
        return s.getAdapter() == null ? 0 : s.getCount();
    }

    private Object item(int spinner, int position) {
        return ((Spinner) a.findViewById(spinner)).getItemAtPosition(position);
    }

    private void select(int spinner, int position) {
        // the two-argument form: Robolectric's setSelection(int) also calls the listener itself
        ((Spinner) a.findViewById(spinner)).setSelection(position, false);
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Message of the latest alert, or null when none was built or the latest one is no longer
     * showing.
     */
    static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
