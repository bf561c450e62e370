package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;

import java.io.ByteArrayOutputStream;

import scannerstub.FingerScanner;

/**
 * Takes one frame from the fingerprint scanner as soon as it opens and returns at once with
 * RESULT_OK: "status" 0 and the PNG bytes under "img", or status 1 and "errorMessage" when there
 * is no finger.
 */
public class ScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerScanner scanner = new FingerScanner();
        scanner.open();
        byte[] frame = scanner.takeFrame();
        scanner.close();
        Intent data = new Intent();
        if (frame == null) {
            data.putExtra("status", 1);
            data.putExtra("errorMessage", getString(R.string.scan_no_finger));
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FtrScanDemoUsbHostActivity.toBitmap(frame, scanner.getWidth(), scanner.getHeight())
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
            data.putExtra("status", 0);
            data.putExtra("img", out.toByteArray());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
