package com.lorlezo.it.skytelburtgel.FP;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.it.skytelburtgel.R;

import scannerstub.FingerScanner;

/**
 * Scanner screen of the USB fingerprint scanner. "Скан хийх" takes one frame and shows it; "Болсон"
 * returns the shown frame as the Bitmap extra "bitmap" with RESULT_OK. Back cancels.
 */
public class FtrScanDemoUsbHostActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivFinger;
    TextView tvStatus;
    Button btnOk;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftr_scan);
        ivFinger = findViewById(R.id.ivFinger);
        tvStatus = findViewById(R.id.tvStatus);
        btnOk = findViewById(R.id.btnOk);
        findViewById(R.id.btnScan).setOnClickListener(this);
        // The layout keeps OK disabled until a frame has been taken.
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                FingerScanner scanner = new FingerScanner();
                scanner.open();
                byte[] frame = scanner.takeFrame();
                scanner.close();
                if (frame == null) {
                    tvStatus.setText(R.string.scan_no_finger);
                    break;
                }
                bitmap = toBitmap(frame, scanner.getWidth(), scanner.getHeight());
                ivFinger.setImageBitmap(bitmap);
                tvStatus.setText("Хурууны хээ уншигдлаа.");
                btnOk.setEnabled(true);
                break;
            case R.id.btnOk:
                Intent data = new Intent();
                data.putExtra("bitmap", bitmap);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /** A gray frame (one byte a pixel, row by row) as an opaque Bitmap. */
    public static Bitmap toBitmap(byte[] gray, int width, int height) {
        int[] colors = new int[gray.length];
        for (int i = 0; i < gray.length; i++) {
            int g = gray[i] & 0xff;
            colors[i] = Color.rgb(g, g, g);
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }
}
