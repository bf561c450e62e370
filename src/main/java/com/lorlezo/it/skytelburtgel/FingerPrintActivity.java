/*
 * Collects a subscriber's register number, contact phone, address and fingerprint scan, and
 * submits them for the phone number passed in the "phoneNumber" intent extra. Three chained
 * spinners for city, district and subdistrict are filled from FingerRequest lookups, and each
 * choice reloads the next level. The send button stays disabled until the register check chain
 * succeeds: checkRegister, then checkSignatureData, then checkNumbers, which enables it. Any edit
 * to the register field disables the button again. Sending runs checkEditText and then sendData,
 * which submits only while the location field passes its character check.
 */
package com.lorlezo.it.skytelburtgel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorlezo.it.skytelburtgel.FP.FtrScanDemoUsbHostActivity;
import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FingerPrintActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int SCAN_FINGER = 0;
    /**
     * Request code for the scanner activity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int SCAN_FINGER_NEW = 247;
    AlertDialog alertDialog;
    EditText phoneOneET, registerET, locationET;
    byte[] img;
    String userId;
    String smartDep, smartEmail;
    String name, phoneNumber;
    /**
     * Fixed value passed as the email argument of sendFingerPrintData; no input field writes to
     * it.
     */
    String email = "xxx@yahoo.com";
    String userRegister;
    /**
     * Filled by checkEditText just before sending: phone1 from the contact field and
     * gereetRegister from the "register" preference.
     */
    String phone1, gereetRegister;
    String currentLocaiton;
    ImageView ivFinger;
    Button sendBtn, checkRegister;
    Button buttonScanNew;
    /**
     * Latest scan delivered by onActivityResult; it is null until a scan succeeds, and
     * checkEditText refuses to send while it is null.
     */
    Bitmap bm;
    /**
     * Base64 PNG of bm, set by checkEditText only when all of its checks pass.
     */
    String fingerStr;
    ProgressBar progressBar;
    TextView tvMessage;
    /**
     * Names of the selected spinner entries, set in checkEditText; each is empty when its spinner
     * shows the placeholder row.
     */
    private String city, district, horoo;
    private Spinner hot, duureg, khoroo;
    /**
     * Lookup results kept in server order; entry i is shown at spinner position i + 1 because
     * position 0 holds a placeholder label.
     */
    private List<Aimag> aimags;
    private List<Sum> sums;
    private List<Khoroo> khoroos;
    /**
     * Spinner labels rebuilt on each reload, with the placeholder first and then one name per
     * lookup item.
     */
    private List<String> aimagString = new ArrayList<String>();
    private List<String> sumString = new ArrayList<String>();
    private List<String> khorooString = new ArrayList<String>();
    private SharedPreferences loginPreferences;
    private TextView daragdsanDugaar;
    /**
     * Only the location watcher sets this flag. A location field that is never edited is empty,
     * which the watcher counts as valid, so the flag starts true.
     */
    private boolean isMongolia = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The standard back arrow is tinted white before it is used as the toolbar's up indicator.
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);

        // Missing keys read as empty strings.
        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);
        userId = loginPreferences.getString("uid", "");
        smartDep = loginPreferences.getString("smartDep", "");
        smartEmail = loginPreferences.getString("smartEmail", "");
        System.out.println("Smartttt === " + smartDep + ", " + smartEmail);

        progressBar = findViewById(R.id.progressBar);
        tvMessage = findViewById(R.id.tvMessage);
        daragdsanDugaar = findViewById(R.id.daragdsanDugaar);

        // Shows the number the caller passed in; checkEditText reads the same extra again into
        // phoneNumber for sending.
        daragdsanDugaar.setText("Таны сонгосон дугаар: " + getIntent().getStringExtra("phoneNumber"));
        ivFinger = findViewById(R.id.ivFingerDisplay);
        phoneOneET = findViewById(R.id.phone1_te);
        locationET = findViewById(R.id.location_te);
        registerET = findViewById(R.id.register1_te);
        // A single dialog is created here, and alertView reuses it for every message.
        alertDialog = new AlertDialog.Builder(FingerPrintActivity.this).create();

        hot = findViewById(R.id.hot);
        duureg = findViewById(R.id.duureg);
        khoroo = findViewById(R.id.khoroo);

        // Initial loads with fixed type and parent ids; each request shows the progress bar and
        // fills its own spinner when its response arrives.
        getAimag("2", "1");
        getSum("3", "672");
        getKhoroo("4", "1032");

        // Selecting a city reloads the district list for it. Position p maps to aimags entry p -
        // 1, so position 3 loads the districts of aimags.get(2). Position 0 is the placeholder and
        // sends no request.
        hot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (hot.getSelectedItemPosition() != 0) {
                    getSum("3", aimags.get(hot.getSelectedItemPosition() - 1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same scheme one level down: district position p loads the subdistricts of sums.get(p -
        // 1), and the placeholder at position 0 sends nothing.
        duureg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (duureg.getSelectedItemPosition() != 0) {
                    getKhoroo("4", sums.get(duureg.getSelectedItemPosition() - 1).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Checks the register number once it is exactly 10 characters long, two letters plus eight
        // digits. For example АБ12345678 matches and keeps the normal background, while 1234567890
        // shows a toast and the error background. Text of any other length gets the normal
        // background with no check.
        registerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (registerET.getText().toString().length() == 10) {
                    String input = registerET.getText().toString();
                    // two Cyrillic capital letters followed by eight digits
                    String REGISTER_PATTERN = "([А-Я|Ө|Ү]{2})(\\d{8})";
                    Pattern pattern = Pattern.compile(REGISTER_PATTERN);
                    if (pattern.matcher(input).matches()) {
                        registerET.setBackgroundResource(R.drawable.ls_edittext);
                    } else {
                        Toast.makeText(getApplicationContext(), "Таны регистрийн дугаар буруу байна", Toast.LENGTH_SHORT).show();
                        registerET.setBackgroundResource(R.drawable.error_layout_et);
                    }
                } else registerET.setBackgroundResource(R.drawable.ls_edittext);
                // An edited number has not been checked: the register check must run again.
                sendBtn.setEnabled(false);
                sendBtn.setBackgroundResource(R.drawable.bg_button_gray);

            }
        });
        // Validates the location once it exceeds 2 characters: the whole text must be Cyrillic
        // letters, digits, punctuation and spaces. For example "ул 5-р байр" passes. "Street 5"
        // fails on its Latin letters, sets isMongolia false and makes sendData refuse to submit.
        // Text of 2 characters or fewer is not checked and counts as valid.
        locationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (locationET.getText().toString().length() > 2) {
                    String input = locationET.getText().toString();
                    String LOCATION_PATTERN = "[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    Pattern pattern = Pattern.compile(LOCATION_PATTERN);
                    if (pattern.matcher(input).matches()) {
                        locationET.setBackgroundResource(R.drawable.ls_edittext);
                        isMongolia = true;
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        locationET.setBackgroundResource(R.drawable.error_layout_et);
                        isMongolia = false;
                    }
                } else {
                    locationET.setBackgroundResource(R.drawable.ls_edittext);
                    isMongolia = true;
                }

            }
        });
        // The send button starts disabled; only the register check chain enables it, in
        // checkNumbers.
        sendBtn = findViewById(R.id.send_Button);
        sendBtn.setEnabled(false);
        sendBtn.setBackgroundResource(R.drawable.bg_button_gray);
        checkRegister = findViewById(R.id.checkRegister);
        buttonScanNew = findViewById(R.id.buttonScanNew);
        // The shared layout's buttonScan1 calls startScan, which only SearchFingerPrintActivity has.
        findViewById(R.id.buttonScan1).setVisibility(View.GONE);
        sendBtn.setOnClickListener(this);
        checkRegister.setOnClickListener(this);

        // Opens the scanner activity; its result comes back in onActivityResult under
        // SCAN_FINGER_NEW.
        buttonScanNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent(FingerPrintActivity.this, FtrScanDemoUsbHostActivity.class);
                FingerPrintActivity.this.startActivityForResult(startIntent, SCAN_FINGER_NEW);
            }
        });
    }

    /**
     * Returns the name of district entry id; callers pass the spinner position minus 1. While the
     * spinner shows its placeholder the result is empty, so an id of -1 never reaches sums.get.
     */
    public String getConvertDuureg(int id) {

        String dname = "";

        if (duureg.getSelectedItemPosition() != 0) {
            dname = sums.get(id).getName();
        }

        return dname;
    }

    /**
     * Same lookup for subdistricts: an empty name while the placeholder is selected, otherwise
     * khoroos entry id.
     */
    public String getConvertKhoroo(int id) {

        String dname = "";

        if (khoroo.getSelectedItemPosition() != 0) {
            dname = khoroos.get(id).getName();
        }
        return dname;
    }

    /**
     * Same lookup for cities: an empty name while the placeholder is selected, otherwise aimags
     * entry id.
     */
    public String getConvertHot(int id) {
        String dname = "";
        if (hot.getSelectedItemPosition() != 0) {
            dname = aimags.get(id).getName();
        }

        return dname;
    }

    /**
     * Loads the districts for a parent id and rebuilds the district spinner from the response. For
     * example, items [A, B] become the labels [placeholder, A, B], so A sits at position 1 and
     * maps back to sums index 0.
     */
    public void getSum(String type, String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getSum(new FingerRequest.FingerRequestEvent<List<Sum>>() {
            @Override
            public void onSuccess(List<Sum> items) {
                progressBar.setVisibility(View.GONE);
                // sums is replaced together with the adapter so that spinner position p keeps
                // mapping to sums index p - 1.
                sums = items;
                sumString.clear();
                sumString.add(0, "-- Дүүрэг/Сум --");
                for (int i = 0; i < items.size(); i++) {
                    sumString.add(i + 1, items.get(i).getName());
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, sumString);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                duureg.setAdapter(adapter1);

            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                // Any exception raised while building or showing the toast is caught and dropped,
                // so the callback always completes.
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }

            // A response reported through onSuccessError leaves the spinner with its current list.
            @Override
            public void onSuccessError(String error) {
            }
        }, this, type, id);

    }

    /**
     * City lookup with the same flow as getSum: it rebuilds aimagString and the hot spinner from
     * the response, placeholder first.
     */
    public void getAimag(String type, String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getAimag(new FingerRequest.FingerRequestEvent<List<Aimag>>() {
            @Override
            public void onSuccess(List<Aimag> items) {
                progressBar.setVisibility(View.GONE);
                aimags = items;
                aimagString.clear();
                aimagString.add(0, "-- Хот/Аймаг --");
                for (int i = 0; i < items.size(); i++) {
                    aimagString.add(i + 1, items.get(i).getName());
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, aimagString);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hot.setAdapter(adapter1);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

            }

            @Override
            public void onSuccessError(String error) {

            }
        }, this, type, id);

    }

    /**
     * Subdistrict lookup with the same flow as getSum: it rebuilds khorooString and the khoroo
     * spinner, placeholder first.
     */
    public void getKhoroo(String type, String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getKhoroo(new FingerRequest.FingerRequestEvent<List<Khoroo>>() {
            @Override
            public void onSuccess(List<Khoroo> items) {
                progressBar.setVisibility(View.GONE);
                khoroos = items;
                khorooString.clear();
                khorooString.add(0, "-- Хороо/Баг --");
                for (int i = 0; i < items.size(); i++) {
                    khorooString.add(i + 1, items.get(i).getName());
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, khorooString);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                khoroo.setAdapter(adapter1);

            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onSuccessError(String error) {
            }
        }, this, type, id);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow opens MainActivity and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(FingerPrintActivity.this, MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started and this activity finished, the
        // same as the up-arrow path.
        super.onBackPressed();
        startActivity(new Intent(FingerPrintActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Gathers every value to be sent and checks the three required inputs: a scan in bm, a
     * non-empty register and a contact phone of exactly 8 characters. Each failing input gets the
     * error background and adds its phrase to a single toast. For example, no scan plus a 7-digit
     * phone yields the scan phrase, then the phone phrase, then the closing phrase. The location
     * and the spinners are read here but never block sending.
     */
    public boolean checkEditText() {
        boolean isSend = false;
        gereetRegister = loginPreferences.getString("register", "");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        userRegister = registerET.getText().toString().trim();
        phone1 = phoneOneET.getText().toString().trim();
        currentLocaiton = locationET.getText().toString().trim();
        // Positions shift by one to skip the placeholder; position 0 becomes -1, which the
        // converters turn into an empty name.
        city = getConvertHot(hot.getSelectedItemPosition() - 1);
        district = getConvertDuureg(duureg.getSelectedItemPosition() - 1);
        horoo = getConvertKhoroo(khoroo.getSelectedItemPosition() - 1);

        String errorMessage = "Та";
        if (bm == null) {
            ivFinger.setBackgroundResource(R.drawable.error_layout_et);
            errorMessage += " хурууны хээгээ";
        } else {
            ivFinger.setBackgroundResource(R.drawable.ls_edittext);

        }
        if (registerET.getText().toString().trim().equals("")) {
            errorMessage += " регистрийн дугаараа ";
            registerET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            registerET.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (phoneOneET.getText().length() != 8) {
            errorMessage += " холбоо барих дугаараа";
            phoneOneET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            phoneOneET.setBackgroundResource(R.drawable.ls_edittext);
        }
        // Repeats the three checks above so that one toast carries every phrase collected so far;
        // only when all pass is the scan encoded and true returned.
        if (registerET.getText().toString().trim().equals("") || phoneOneET.getText().length() != 8 || bm == null) {
            isSend = false;
            errorMessage += " оруулна уу ";
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            fingerStr = covertToBase64(bm);
            isSend = true;
        }


        return isSend;
    }


    @Override
    public void onClick(View view) {
        // The send button runs the local checks and then the upload; the check button starts the
        // server-side register chain.
        switch (view.getId()) {
            case R.id.send_Button:
                if (checkEditText()) {
                    sendData();
                } else {
                    fail();
                }
                break;
            case R.id.checkRegister:
                // Only the length is tested here; the pattern check from the watcher is not
                // repeated.
                if (registerET.getText().toString().length() == 10) {
                    checkRegister(registerET.getText().toString());
                } else Toast.makeText(FingerPrintActivity.this, "Регистрийн дугаараа оруулна уу.", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Last step of the register chain. The server returns how many numbers this register already
     * holds, and a count below 5 enables sending, so 4 enables it while 5 shows an alert and
     * leaves it disabled. onSuccessError is treated as "no record found" and also enables sending.
     */
    public void checkNumbers(String regNumber) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkNumbers(new FingerRequest.FingerRequestEvent<Integer>() {
            @Override
            public void onSuccess(Integer number) {
                progressBar.setVisibility(View.GONE);
                if (number < 5) {
                    sendBtn.setEnabled(true);
                    sendBtn.setBackgroundResource(R.drawable.bg_button);
                } else {
                    alertView("5-с дээш дугаар эзэмшиж болохгүй.");
                }
            }

            @Override
            public void onSuccessError(String error) {
                progressBar.setVisibility(View.GONE);
                alertView("Бүртгэл олдсонгүй. Үргэлжлүүлнэ үү.");
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundResource(R.drawable.bg_button);
            }

            // A request error shows its message and leaves the send button as it was.
            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, this, regNumber);
    }

    /**
     * Encodes the bitmap as PNG, for which the quality argument is ignored, and returns it as
     * Base64. The DEFAULT flag inserts line breaks into long output.
     */
    public String covertToBase64(Bitmap inImage) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        return Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Shows the send button and hides the progress bar each time the activity resumes, for example
     * when the scanner activity returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sendBtn != null && progressBar != null) {
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the send button while the request is in flight so it cannot be pressed again, then
     * submits the values gathered by checkEditText. It must follow a successful checkEditText,
     * which fills fingerStr, phone1, city and the rest. Success shows the server's message and
     * finishes the activity; both failure callbacks show an alert and bring the button back.
     */
    public void sendData() {
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.FingerRequestEvent fingerEvent = new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem response) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FingerPrintActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                sendBtn.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onSuccessError(String error) {
                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                alertView(error);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            }
        };
        // A location that failed its character check stops the send here, even though
        // checkEditText passed.
        if (isMongolia)
            FingerRequest.sendFingerPrintData(fingerEvent, this, userId, gereetRegister, userRegister, phoneNumber, fingerStr, "", email, phone1, "",
                    currentLocaiton, city, district, horoo, smartEmail, smartDep);
        else {
            progressBar.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            alertView("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.");
        }

    }

    /**
     * Second step of the chain: any onSuccess response moves on to checkNumbers with the current
     * register text, without reading the response. onSuccessError stops the chain with the
     * server's message, and onError shows a toast instead of the dialog.
     */
    public void checkSignatureData(String regNumber) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkSignatureData(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                checkNumbers(registerET.getText().toString());
            }

            @Override
            public void onSuccessError(String error) {
                progressBar.setVisibility(View.GONE);
                alertView(error);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FingerPrintActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }, this, regNumber);
    }

    /**
     * First step of the chain, started by the check button. A success response continues only if
     * it contains the fixed success word. Any other text, or onSuccessError, shows the not-found
     * alert, and the send button stays disabled.
     */
    public void checkRegister(String regNumber) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                if (response.contains("амжилттай"))
                    checkSignatureData(registerET.getText().toString());
                else alertView("РД улсын бүртгэлийн санд байхгүй байна.");
            }

            @Override
            public void onSuccessError(String error) {
                progressBar.setVisibility(View.GONE);
                alertView("РД улсын бүртгэлийн санд байхгүй байна.");
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                alertView(error.getErrorMessage());
            }
        }, this, regNumber);
    }

    /**
     * Runs the same register lookup as checkRegister, but a matching response calls sendData
     * directly and skips the signature and number checks.
     */
    public void checkRegisterData(String regNumber) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                if (response.contains("амжилттай")) sendData();
                else alertView("РД улсын бүртгэлийн санд байхгүй байна.");
            }

            @Override
            public void onSuccessError(String error) {
                progressBar.setVisibility(View.GONE);
                alertView(error);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, this, regNumber);
    }

    /**
     * Reuses the single dialog: each call replaces its message and its neutral close button, so a
     * call while it is showing changes the text rather than opening another dialog.
     */
    public void alertView(String message) {
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Хаах", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Called when checkEditText returns false; checkEditText has already shown its toast, so this
     * only writes to standard output.
     */
    public void fail() {
        System.out.println("Send fail: ");
    }

    /**
     * Takes the scan only for SCAN_FINGER_NEW with RESULT_OK, reading the "bitmap" extra. A
     * cancelled scan keeps the previous bm and image, and a new scan leaves the send button state
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_FINGER_NEW) {
            if (resultCode == RESULT_OK) {
                bm = data.getParcelableExtra("bitmap");
                ivFinger.setImageBitmap(bm);
            }
        }
    }
}
