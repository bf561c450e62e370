/*
 * Tests of the two fingerprint scanner screens, which are given their finger image through the
 * system property "scanner.image". Before each test a 3x2 PNG is written to a temporary folder and
 * the property is pointed at it; after each test the property is cleared. The USB screen has to
 * show a gray version of the frame and return it on OK. ScanActivity has to finish at once,
 * returning PNG bytes with status 0. With the file deleted, both screens report the no-finger
 * message, and ScanActivity returns status 1 with no image.
 */
package com.lorlezo.it.skytelburtgel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The two scanner screens against the scanner stand-in: a finger image file, then none. */
@RunWith(RobolectricTestRunner.class)
public class ScannerScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void putFinger() throws Exception {
        // Only pixel (0,0) red and pixel (2,1) white are set; every other pixel keeps its default
        // black.
        BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF0000);
        image.setRGB(2, 1, 0xFFFFFF);
        File png = tmp.newFile("finger.png");
        ImageIO.write(image, "png", png);
        // The screens under test are pointed at this image file through the property.
        System.setProperty("scanner.image", png.getPath());
    }

    @After
    public void clearFinger() {
        // Cleared so that a later test never sees a path into a deleted temporary folder.
        System.clearProperty("scanner.image");
    }

    @Test
    public void usbScreenShowsGrayFrameAndReturnsItOnOk() {
        FtrScanDemoUsbHostActivity a = Robolectric.buildActivity(FtrScanDemoUsbHostActivity.class).setup().get();
        // OK stays disabled until a scan has produced a frame.
        assertFalse(a.findViewById(R.id.btnOk).isEnabled());
        a.findViewById(R.id.btnScan).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivFinger)).getDrawable()).getBitmap();
        assertEquals(3, shown.getWidth());
        assertEquals(2, shown.getHeight());
        assertEquals(Color.rgb(76, 76, 76), shown.getPixel(0, 0)); // red: 0.299 * 255
        // White and black have equal channels, so they come out of the gray conversion unchanged.
        assertEquals(Color.WHITE, shown.getPixel(2, 1));
        assertEquals(Color.BLACK, shown.getPixel(1, 0));
        a.findViewById(R.id.btnOk).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap returned = shadowOf(a).getResultIntent().getParcelableExtra("bitmap");
        // sameAs compares size and pixels, so the returned frame must match the displayed one
        // exactly.
        assertTrue(returned.sameAs(shown));
    }

    @Test
    public void scanActivityReturnsTheFrameAsPngAtOnce() {
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // ScanActivity finishes during setup() without any click.
        assertTrue(a.isFinishing());
        Intent data = shadowOf(a).getResultIntent();
        // The default of -1 makes a missing status extra fail this check instead of passing as 0.
        assertEquals(0, data.getIntExtra("status", -1));
        byte[] img = data.getByteArrayExtra("img");
        Bitmap bm = BitmapFactory.decodeByteArray(img, 0, img.length);
        assertEquals(3, bm.getWidth());
        assertEquals(2, bm.getHeight());
        assertEquals(Color.rgb(76, 76, 76), bm.getPixel(0, 0));
    }

    @Test
    public void noFingerGivesTheMessageAndStatus() {
        // The property still names the path, but the file no longer exists.
        new File(System.getProperty("scanner.image")).delete();
        FtrScanDemoUsbHostActivity a = Robolectric.buildActivity(FtrScanDemoUsbHostActivity.class).setup().get();
        a.findViewById(R.id.btnScan).performClick();
        assertEquals(a.getString(R.string.scan_no_finger), ((TextView) a.findViewById(R.id.tvStatus)).getText().toString());
        assertFalse(a.findViewById(R.id.btnOk).isEnabled());
        ScanActivity s = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Intent data = shadowOf(s).getResultIntent();
        // Status 1 comes with the no-finger message as errorMessage and no "img" extra.
        assertEquals(1, data.getIntExtra("status", -1));
        assertEquals(s.getString(R.string.scan_no_finger), data.getStringExtra("errorMessage"));
        assertNull(data.getByteArrayExtra("img"));
    }
}
