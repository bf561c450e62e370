package com.lorlezo.it.skytelburtgel.FP;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written.
public class FtrScanDemoUsbHostActivity extends AppCompatActivity {
}
