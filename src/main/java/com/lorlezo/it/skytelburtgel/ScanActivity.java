package com.lorlezo.it.skytelburtgel;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written.
public class ScanActivity extends AppCompatActivity {
}
