/*
 * Menu screen that sends the user on to one of four screens: ChildActivity, FingerPrintActivity,
 * FormActivity or QRScanPassport, each reached from a pair of views in onClick. The chosen screen
 * receives the phoneNumber extra that this screen was started with, and this screen then finishes
 * instead of staying on the back stack. On creation it also asks for camera and storage permission
 * when storage is not yet granted.
 */
package com.lorlezo.it.skytelburtgel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorlezo.it.skytelburtgel.QRScan.QRScanPassport;

public class ChooseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for FingerPrintActivity in onClick.
     */
    private static final int SELECT_PHONE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Each button and its surrounding layout share this one listener, and onClick maps both
        // ids of a pair to the same target screen.
        findViewById(R.id.fingerBtn).setOnClickListener(this);
        findViewById(R.id.qrscan).setOnClickListener(this);
        findViewById(R.id.formBtn).setOnClickListener(this);
        findViewById(R.id.childFormBtn).setOnClickListener(this);
        findViewById(R.id.shopLayout).setOnClickListener(this);
        findViewById(R.id.qrscanLayout).setOnClickListener(this);
        findViewById(R.id.qrLayout).setOnClickListener(this);
        findViewById(R.id.childForm).setOnClickListener(this);
        // Only storage is checked, but camera and storage are requested together under request
        // code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * Receives the user's answer to the permission request made in onCreate under request code 0.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    /**
     * Runs the default back handling first, then also pops the framework fragment manager's back
     * stack.
     */
    public void onBackPressed() {
        super.onBackPressed();
        getFragmentManager().popBackStack();
    }

    /**
     * Each case copies phoneNumber from this activity's own intent, so an absent extra is passed
     * on as null; any id not listed reaches the default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.childForm:
            case R.id.childFormBtn:
                Intent intent = new Intent(this, ChildActivity.class);
                intent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(intent);
                // finish follows startActivity, so this menu closes once a choice is made; return
                // keeps control from falling into the next case.
                finish();
                return;
            case R.id.fingerBtn:
            case R.id.shopLayout:
                Log.e("asd", "SELECT FINGER");
                Intent fingerIntent = new Intent(this, FingerPrintActivity.class);
                fingerIntent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivityForResult(fingerIntent, SELECT_PHONE);
                finish();
                return;
            case R.id.formBtn:
            case R.id.qrLayout:
                Intent formIntent = new Intent(this, FormActivity.class);
                formIntent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(formIntent);
                finish();
                return;
            case R.id.qrscan:
            case R.id.qrscanLayout:
                Intent qrIntent = new Intent(this, QRScanPassport.class);
                qrIntent.putExtra("phoneNumber", getIntent().getStringExtra("phoneNumber"));
                startActivity(qrIntent);
                finish();
                return;
            default:
                return;
        }
    }
}
