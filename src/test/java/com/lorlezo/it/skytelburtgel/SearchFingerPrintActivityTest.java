/*
 * Tests of the screen that reserves a searched number and registers it with a scanned fingerprint,
 * run against the local BackendServer. setUp resets the server and saves the logged-in uid and
 * register. open() builds the screen for a phone number. scan() clicks a scan button, checks which
 * scanner screen was started, and returns its intent so the test can deliver that screen's result.
 * fill() enters a valid register, contact and address, and every test calls it after scanning. One
 * test follows a successful reservation and registration through to the stored fields; the other
 * covers a failed scan and a number that is already reserved.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.FingerPrintActivityTest.alertMessage;
import static com.lorlezo.it.skytelburtgel.RegistrationSteps.registration;
import static com.lorlezo.it.skytelburtgel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.BackendServer;

/** Reserve a searched number and register it with a scanned finger. */
@RunWith(RobolectricTestRunner.class)
public class SearchFingerPrintActivityTest {
    /**
     * Replaced by open() in each test.
     */
    private SearchFingerPrintActivity a;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // These values reach the server as log_user_id and log_user_register.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("uid", "1").putString("register", "УБ88031215").commit();
    }

    private void open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFingerPrintActivity.class)
                .putExtra("phoneNumber", number);
        a = Robolectric.buildActivity(SearchFingerPrintActivity.class, intent).setup().get();
    }

    @Test
    public void reservesThenRegistersWithScannedFinger() throws Exception {
        open("96101122");
        // A 4x3 PNG of one gray shade, given as the "img" bytes that ScanActivity returns.
        Bitmap gray = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(90, 90, 90));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        gray.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent scan = scan(R.id.buttonScan1, ScanActivity.class);
        // Status 0 means a frame was captured; the screen decodes "img" and shows it.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("status", 0).putExtra("img", png.toByteArray()));
        assertEquals("Fingerprint captured", text(R.id.tvMessage));
        assertEquals(4, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivFingerDisplay)).getDrawable()).getBitmap().getWidth());
        fill();

        a.findViewById(R.id.send_Button).performClick();
        // The send runs without blocking, so the test polls for the result dialog.
        waitFor(() -> alertMessage() != null);
        assertEquals("96101122 дугаарыг УБ90010112 регистрт амжилттай бүртгэлээ.", alertMessage());
        JSONArray reservations = BackendServer.state().getJSONArray("reservations");
        // The newest reservation is the last entry in the array.
        JSONObject r = reservations.getJSONObject(reservations.length() - 1);
        assertEquals("96101122", r.getString("number"));
        assertEquals("УБ90010112", r.getString("register"));
        JSONObject reg = registration("96101122");
        assertEquals("finger_data_send_search", reg.getString("endpoint"));
        JSONObject f = reg.getJSONObject("fields");
        assertEquals("1", f.getString("log_user_id"));
        assertEquals("УБ88031215", f.getString("log_user_register"));
        assertEquals("УБ90010112", f.getString("user_register"));
        assertEquals("88112233", f.getString("user_contract_number1"));
        assertEquals("Баянзүрх 1-р хороо", f.getString("user_now_addres"));
        // The image goes over the wire as Base64. Decoding it and reading the bottom-right pixel
        // (3,2) shows the same gray came through.
        byte[] sent = Base64.decode(f.getString("user_finger_image"), Base64.DEFAULT);
        assertEquals(Color.rgb(90, 90, 90), BitmapFactory.decodeByteArray(sent, 0, sent.length).getPixel(3, 2));
    }

    @Test
    public void noFingerStatusShowsErrorAndNumberReservedByAnotherIsRefused() throws Exception {
        // The server already holds a reservation for 96100022, so this send has to be refused.
        open("96100022");
        Intent scan = scan(R.id.buttonScan1, ScanActivity.class);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("status", 1).putExtra("errorMessage", "Хуруу алга"));
        assertEquals("-- Error: Хуруу алга --", text(R.id.tvMessage));
        fill();
        a.findViewById(R.id.send_Button).performClick();
        // The failed scan left no finger, so send stops at a toast.
        assertEquals("Та хурууны хээгээ оруулна уу ", ShadowToast.getTextOfLatestToast());

        Bitmap finger = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The USB scanner returns its frame as a Bitmap in the "bitmap" extra instead of as PNG
        // bytes.
        scan = scan(R.id.buttonScanNew, FtrScanDemoUsbHostActivity.class);
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("bitmap", finger));
        // The display holds the very bitmap instance that was returned.
        assertSame(finger, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivFingerDisplay)).getDrawable()).getBitmap());
        a.findViewById(R.id.send_Button).performClick();
        waitFor(() -> alertMessage() != null);
        assertEquals("96100022 дугаар захиалагдсан байна.", alertMessage());
        // Nothing is registered for the refused number, and only one reservation exists
        // afterwards.
        assertNull(registration("96100022"));
        assertEquals(1, BackendServer.state().getJSONArray("reservations").length());
    }

    /**
     * Returns the started intent so the caller can pass it to receiveResult as the request being
     * answered.
     */
    private Intent scan(int button, Class<?> screen) {
        a.findViewById(button).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void fill() {
        ((EditText) a.findViewById(R.id.register1_te)).setText("УБ90010112");
        ((EditText) a.findViewById(R.id.phone1_te)).setText("88112233");
        ((EditText) a.findViewById(R.id.location_te)).setText("Баянзүрх 1-р хороо");
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
