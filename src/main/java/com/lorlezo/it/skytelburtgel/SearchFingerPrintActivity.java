/*
 * Collects a fingerprint image, a registration number, a contact phone and a location, then
 * submits them to the server. The fingerprint comes back from one of two scanner screens, each
 * started for a result with its own request code, and the image is stored in the shared field bm.
 * The send button runs checkEditText, which validates the inputs in a fixed order and copies them
 * into activity fields. reserveNumber then calls FingerRequest.numberReserve, and only when that
 * returns the code "1000" does sendData upload the Base64 fingerprint together with the stored
 * fields.
 */
package com.lorlezo.it.skytelburtgel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

public class SearchFingerPrintActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Shows the captured fingerprint; its background switches to the error drawable when send is
     * pressed with no fingerprint.
     */
    ImageView ivFinger;
    ProgressBar progressBar;
    private SharedPreferences loginPreferences;
    /**
     * Holds the current fingerprint image from either scanner; checkEditText treats null as "no
     * fingerprint yet".
     */
    Bitmap bm;
    TextView tvMessage;
    private Toolbar toolbar;
    String name,email = "xxx@yahoo.com";
    EditText phoneOneET,locationET, registerET;
    String phone1, userRegister;
    /**
     * These and the neighbouring string fields stay unset until checkEditText succeeds, and
     * reserveNumber and sendData read them afterwards.
     */
    String fingerStr, currentLocaiton;
    String gereetRegister, phoneNumber, userId;
    Button sendBtn;
    AlertDialog alertDialog;
    Bitmap bitmap;
    byte[] img;
    Button buttonScanNew;
    /**
     * The two request codes tell onActivityResult which scanner returned, because each scanner
     * packs its result differently.
     */
    private static final int SCAN_FINGER = 0;
    private static final int SCAN_FINGER_NEW= 247;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finger_print);
        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);

        progressBar = findViewById(R.id.progressBar);
        tvMessage = findViewById(R.id.tvMessage);
        ivFinger = findViewById(R.id.ivFingerDisplay);
        phoneOneET = findViewById(R.id.phone1_te);
        locationET = findViewById(R.id.location_te);
        registerET = findViewById(R.id.register1_te);
        // One dialog is created here and reused by every alertView call.
        alertDialog = new AlertDialog.Builder(this).create();
        registerET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {

                // The pattern runs only when the text is exactly 10 characters long, which is two
                // letters plus eight digits. Shorter or longer input is neither flagged nor
                // cleared.
                if (registerET.getText().toString().length() == 10) {
                    String s = registerET.getText().toString();
                    // Two Cyrillic letters followed by eight digits
                    Pattern pattern = Pattern.compile("([\u0410-\u042f|\u04e8|\u04ae]{2})(\\d{8})");
                    if(pattern.matcher(s).matches()) {
                        registerET.setBackgroundResource(R.drawable.ls_edittext);
                    } else {
                        Toast.makeText(getApplicationContext(), "Таны регистрийн дугаар буруу байна", Toast.LENGTH_SHORT).show();
                        registerET.setBackgroundResource(R.drawable.error_layout_et);                    }
                }
            }
            public void beforeTextChanged (CharSequence s, int start, int count, int after){
            }
            public void onTextChanged (CharSequence s, int start, int before, int count){
            }
        });

        buttonScanNew = findViewById(R.id.buttonScanNew);
        sendBtn = findViewById(R.id.send_Button);
        sendBtn.setOnClickListener(this);
        Button scanButton = findViewById(R.id.buttonScan1);
        scanButton.setOnClickListener(this);
         buttonScanNew.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 final Intent intent = new Intent(SearchFingerPrintActivity.this, FtrScanDemoUsbHostActivity.class);
                 startActivityForResult(intent, SCAN_FINGER_NEW);
             }
         });

    }

    /**
     * Checks fingerprint, registration, phone and location in that order and reports only the
     * first missing item. For example, with a fingerprint present and an empty registration field,
     * the toast is the prefix, then the registration label, then the trailing request text. On
     * success it saves all inputs and the Base64 image into fields and resets the error
     * backgrounds.
     */
    public boolean checkEditText(){
        String errorMessage = "Та ";
        if(bm == null) {
            ivFinger.setBackgroundResource(R.drawable.error_layout_et);
            errorMessage += "хурууны хээгээ";
        } else if(registerET.getText().toString().trim().equals("")){
            errorMessage += "регистрийн дугаараа ";
        } else if(phoneOneET.getText().toString().trim().equals("")){
            phoneOneET.setBackgroundResource(R.drawable.error_layout_et);
            errorMessage += "холбоо барих дугаараа";
        } else if(locationET.getText().toString().trim().equals("")){
            locationET.setBackgroundResource(R.drawable.error_layout_et);
            errorMessage += "байршилаа";
        } else {
            // The user id and the second registration value come from the "loginPrefs"
            // preferences, with "" if absent. The phone number comes from the launching intent's
            // "phoneNumber" extra.
            userId = loginPreferences.getString("uid","");
            gereetRegister = loginPreferences.getString("register","");
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            userRegister = registerET.getText().toString().trim();
            phone1 = phoneOneET.getText().toString().trim();
            currentLocaiton = locationET.getText().toString().trim();
            // Encodes the image here so that sendData can send a ready string.
            fingerStr = covertToBase64(bm);
            phoneOneET.setBackgroundResource(R.drawable.ls_edittext);
            locationET.setBackgroundResource(R.drawable.ls_edittext);
            ivFinger.setBackgroundResource(R.drawable.ls_edittext);
            return true;
        }
        errorMessage += " оруулна уу ";
        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonScan1:
                startScan(v);
                break;
            // reserveNumber needs the fields that a successful checkEditText fills, so the
            // validation must run first.
            case R.id.send_Button:
                if(
                        checkEditText()
                        )
                    reserveNumber();
                else
                    fail();
                break;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation opens MainActivity directly and finishes this screen instead of
                // relying on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    public void onBackPressed() {
        super.onBackPressed();
        // Back does the same: it launches MainActivity after the default handling and finishes
        // this activity.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public String covertToBase64(Bitmap bitmap){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The whole image is held in
        // memory before encoding.
        bitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
        // Base64.DEFAULT wraps the output with line breaks, so the server receives a multi-line
        // string.
        return Base64.encodeToString(outputStream.toByteArray(),Base64.DEFAULT);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a scanner screen resumes this activity, and this restores the send button
        // and hides any leftover progress spinner.
        if(sendBtn != null && progressBar != null) {
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void reserveNumber() {
        // The button is hidden while a request is in flight so it cannot be pressed twice.
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        FingerRequest.numberReserve(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String successMessage) {

                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);

                // Only the exact code "1000", matched without regard to case, continues to the
                // upload. Any other success value ends here with no message to the user.
                if(successMessage != null && successMessage.equalsIgnoreCase("1000")) {
                    // The button was shown again a moment ago, and sendData hides it at once for
                    // the second request.
                    sendData();
                }
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                alertView(errorMessage);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);

            }
        }, this,userRegister, phoneNumber);
    }

    public void sendData() {
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        FingerRequest.sendFingerPrintDataSearch(new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem resultItem) {

                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                // The server's message in the result item is shown to the user both when a match
                // is found and when none is.
                alertView(resultItem.getMessage());
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                alertView(errorMessage);
            }

            @Override
            public void onError(SkyRequestError error) {

                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                alertView(error.getErrorMessage());
            }
        }, this, userId, gereetRegister, userRegister, phoneNumber, fingerStr, "", email, phone1, "", currentLocaiton);
    }

    /**
     * Every call replaces the message and the neutral "close" button on the shared dialog before
     * showing it again.
     */
    public void alertView(String message) {
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Хаах",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } });
        alertDialog.show();

    }

    public void fail() {
        // A failed validation only logs here, since checkEditText has already shown its toast.
        System.out.println("Send fail: " );
    }

    public void startScan(View v) {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivityForResult(intent, SCAN_FINGER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_FINGER){
            if (resultCode == RESULT_OK) {
                // This scanner reports success as status 0 and passes the image as encoded bytes.
                // Any other value, or -1 when the extra is missing, shows the scanner's error text
                // instead.
                int status = data.getIntExtra("status", -1);
                if (status == 0){
                    tvMessage.setText("Fingerprint captured");
                    img = data.getByteArrayExtra("img");
                    // The byte array is decoded into a Bitmap so it can be shown and later
                    // re-encoded as PNG by covertToBase64.
                    bm = BitmapFactory.decodeByteArray(img, 0, img.length);
                    ivFinger.setImageBitmap(bm);
                }
                else{
                    String errMsg = data.getStringExtra("errorMessage");
                    tvMessage.setText("-- Error: " + errMsg + " --");
                }
            }
        }
        else if (requestCode == SCAN_FINGER_NEW) {
            if (resultCode == RESULT_OK) {
                // The newer scanner returns a ready Bitmap as a Parcelable extra, so no decoding
                // is needed.
                bm = data.getParcelableExtra("bitmap");
                ivFinger.setImageBitmap(bm);
            }
        }
    }
}
