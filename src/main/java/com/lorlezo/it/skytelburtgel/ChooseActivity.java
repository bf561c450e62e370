package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlezo.it.skytelburtgel.QRScan.QRScanPassport;

/**
 * Menu of four paths. Every path forwards the incoming "phoneNumber" extra and then finishes this
 * activity, so Back from the next screen does not land here.
 */
public class ChooseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Same value as the literal request code used for FingerPrintActivity in onClick.
     */
    private static final int SELECT_PHONE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.fingerBtn).setOnClickListener(this);
        findViewById(R.id.qrscan).setOnClickListener(this);
        findViewById(R.id.formBtn).setOnClickListener(this);
        findViewById(R.id.childFormBtn).setOnClickListener(this);
        findViewById(R.id.shopLayout).setOnClickListener(this);
        findViewById(R.id.qrscanLayout).setOnClickListener(this);
        findViewById(R.id.qrLayout).setOnClickListener(this);
        findViewById(R.id.childForm).setOnClickListener(this);
        // Only storage is checked, but camera and storage are requested together under request
        // code 0. The 0 compared here is PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches onCreate. grantResults follow the requested order: camera first,
        // then storage.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == 0 && grantResults[1] == 0) {
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        getFragmentManager().popBackStack();
    }

    public void onClick(View v) {
        // Each button and its surrounding layout share a branch, so tapping either one opens the
        // same screen.
        switch (v.getId()) {
            case R.id.childForm:
            case R.id.childFormBtn:
                Intent intent = new Intent(this, ChildActivity.class);
                // getStringExtra returns null when the extra is absent, and that null is forwarded
                // as it is.
                intent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(intent);
                finish();
                return;
            case R.id.fingerBtn:
            case R.id.shopLayout:
                Log.e("asd", "SELECT FINGER");
                Intent intent2 = new Intent(this, FingerPrintActivity.class);
                intent2.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivityForResult(intent2, 100);
                finish();
                return;
            case R.id.formBtn:
            case R.id.qrLayout:
                Intent intent3 = new Intent(this, FormActivity.class);
                intent3.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(intent3);
                finish();
                return;
            case R.id.qrscan:
            case R.id.qrscanLayout:
                Intent intent4 = new Intent(this, QRScanPassport.class);
                intent4.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(intent4);
                finish();
                return;
            default:
                return;
        }
    }
}
