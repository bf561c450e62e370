/*
 * Tests of the passport QR scan screen and the QR form it opens. Before each test, logIn resets
 * the server, saves the login, and grants the camera and storage permissions. qrPhoto renders text
 * as a QR code bitmap, and the RegistrationSteps helpers open screens, act as the camera, pick an
 * address, and look up stored registrations. One test follows scan, form, register check, address
 * and send through to the stored registration; the other covers a photo without a QR code and a
 * cancelled retake.
 */
package com.lorlezo.it.skytelburtgel;

import static com.lorlezo.it.skytelburtgel.RegistrationSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorlezo.it.skytelburtgel.QRScan.QRScanPassport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QRScanPassportTest {
    @Before
    public void setUp() {
        logIn();
    }

    /** A photo of a QR code holding the text, drawn with zxing's writer. */
    private static Bitmap qrPhoto(String text) throws Exception {
        // A 300x300 matrix. The UTF-8 hint is needed because the encoded register number is in
        // Cyrillic.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Each set module becomes a black pixel and every other pixel white, so the
                // decoder sees a plain high-contrast code.
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    @Test
    public void qrPhotoOpensQRFormWhichChecksThePassportAndSends() throws Exception {
        QRScanPassport scan = open(QRScanPassport.class, new Intent().putExtra("phoneNumber", "99110001"));
        // The encoded text has a leading space and a trailing newline, but the extra below is
        // exactly "УБ90010112", so the scan trims it.
        photo(scan, qrPhoto(" УБ90010112\n"));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRFormActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("УБ90010112", next.getStringExtra("registrNumber"));
        assertEquals("99110001", next.getStringExtra("phoneNumber"));
        // The scan screen finishes once it has handed off to the form.
        assertTrue(scan.isFinishing());

        QRFormActivity form = open(QRFormActivity.class, next);
        assertEquals("УБ90010112", text(form, R.id.register_te));
        // Sending stays disabled until the register number has been checked.
        assertFalse(form.findViewById(R.id.order_btn).isEnabled());
        form.findViewById(R.id.checkRegister).performClick();
        // names from the passport information, contact and address from CVBS
        TestSupport.waitFor(() -> text(form, R.id.name_te).equals("Бат-Эрдэнэ"));
        assertEquals("Болд", text(form, R.id.lastName_te));
        assertEquals("Боржигон", text(form, R.id.surname_te));
        assertEquals("88112233", text(form, R.id.contact1_te));
        assertTrue(form.findViewById(R.id.order_btn).isEnabled());
        pickAddress(form);
        form.findViewById(R.id.order_btn).performClick();
        TestSupport.waitFor(form::isFinishing);

        JSONObject stored = registration("99110001");
        assertEquals("УБ90010112", stored.getString("register"));
        JSONObject fields = stored.getJSONObject("fields");
        assertEquals("sky_burtgel", fields.getString("type"));
        // The three picked list values (city, district, khoroo) start the stored default address.
        assertEquals("Улаанбаатар, Баянзүрх, 1-р хороо, 12-34", fields.getString("default_address"));
        assertEquals("1", fields.getString("smart_user_id"));
    }

    @Test
    public void photoWithoutQrAsksAgainAndCancelledPhotoFinishes() {
        QRScanPassport scan = open(QRScanPassport.class, new Intent().putExtra("phoneNumber", "99110001"));
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // An all-white image holds no QR code, so the screen asks for another photo and stays
        // open.
        photo(scan, blank);
        assertEquals("Зурган дээр QR код олдсонгүй. Дахин зураг авна уу.", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        scan.findViewById(R.id.retakeBtn).performClick();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Cancelling the retake finishes the screen without starting any other activity.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
