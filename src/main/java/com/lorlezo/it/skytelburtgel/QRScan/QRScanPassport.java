package com.lorlezo.it.skytelburtgel.QRScan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorlezo.it.skytelburtgel.QRFormActivity;
import com.lorlezo.it.skytelburtgel.R;

import java.io.File;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the register number from the QR code of an identity card: the camera app takes a photo,
 * zxing decodes the code in it, and QRFormActivity opens with "phoneNumber" forwarded and the
 * decoded text as "registrNumber".
 */
public class QRScanPassport extends AppCompatActivity {
    private static final int CAMERA_REQUEST = 1890, MY_CAMERA_PERMISSION_CODE = 100;
    // The file in the app's own cache the camera app writes the photo to (as in FormActivity).
    Uri file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan_passport);

        findViewById(R.id.retakeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });

        // A recreated screen keeps the photo entry and waits for the camera's result.
        if (savedInstanceState == null) {
            takePicture();
        } else {
            file = savedInstanceState.getParcelable("file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file", file);
    }

    /**
     * Without the permissions this only requests them; the result starts the camera when granted.
     * Storage is asked for as well up to Android 9, as FormActivity does.
     */
    public void takePicture() {
        String[] permissions = Build.VERSION.SDK_INT > 28 ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, MY_CAMERA_PERMISSION_CODE);
                return;
            }
        }
        file = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "photo.jpg"));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera (and storage, when asked for) granted: grantResults has one or two entries.
        if (requestCode == MY_CAMERA_PERMISSION_CODE && grantResults.length > 0
                && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAMERA_REQUEST) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        String register = readQR();
        System.out.println("QR = " + register);
        if (register == null) {
            Toast.makeText(this, "Зурган дээр QR код олдсонгүй. Дахин зураг авна уу.", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, QRFormActivity.class);
            intent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
            intent.putExtra("registrNumber", register.trim());
            startActivity(intent);
            finish();
        }
    }

    /**
     * The text of the QR code in the photo, or null when the photo cannot be read or holds no
     * code. The photo is scaled down to at most 1600 px first, so its pixels fit in memory.
     */
    public String readQR() {
        try {
            InputStream in = getContentResolver().openInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            float scale = 1600f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
