package com.lorlezo.it.skytelburtgel.QRScan;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written.
public class QRScanPassport extends AppCompatActivity {
}
