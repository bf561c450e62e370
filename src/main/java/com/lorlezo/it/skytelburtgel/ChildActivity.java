/*
 * Runs a form that registers a phone number for a child. The user enters a civil register number
 * and presses the check button, which starts a chain of server calls: register lookup, age check,
 * count of numbers held, and registry details. Only the last of these unlocks the other fields and
 * the send button. Three spinners form a cascade of city/aimag, district/sum and khoroo lists,
 * each reloaded from the server when its parent changes. Text watchers record fields whose text
 * fails a Cyrillic pattern in a shared set that sendData reads. On send, checkEditText both
 * validates the form and copies its values into the fields sendData posts, so the two must run in
 * that order.
 */
package com.lorlezo.it.skytelburtgel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.ChildInfo;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the click listener for both the send button and the register-check button; every
 * network call reports back through FingerRequest callbacks, which hide progressBar again on their
 * success and error paths.
 */
public class ChildActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int CAMERA_REQUEST = 1888;
    private static final int CAMERA_REQUEST1 = 1889;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private SharedPreferences loginPreferences;
    private Toolbar toolbar;
    /**
     * These fields start disabled and only a getCVBS callback enables them; registerET is the one
     * text field that can be edited from the start.
     */
    EditText nameET, lastnameET, surnameET, registerET, phoneOneET, currentLocationET;
    Button  sendBtn, checkRegister;
    AlertDialog alertDialog;
    View progressBar;
    /**
     * Holds the form values that checkEditText copies and sendData posts; email keeps its initial
     * value because nothing in this class assigns it again.
     */
    String userId, phoneNumber, personImage, personImage1, name, lastName, surname, facebook, userRegister, majorLocation, email = "xxx@yahoo.com", phone1, currentLocaiton;
    private Spinner hot, duureg,khoroo;
    /**
     * Server lists kept in step with the spinner adapters: spinner position p maps to list index p
     * - 1 because position 0 of every spinner holds a placeholder.
     */
    private List<Aimag> aimags;
    private List<Sum> sums;
    private List<Khoroo> khoroos;
    private TextView daragdsanDugaar;
    private String city, district,horoo;
    /**
     * Set when a ten-character register number is submitted for checking, before the server
     * replies; the send path requires it.
     */
    boolean isClicked = false;
    private List<String> aimagString = new ArrayList<>();
    private List<String> sumString = new ArrayList<>();
    private List<String> khorooString = new ArrayList<>();
    /**
     * Holds the watched text fields whose current text failed the Cyrillic pattern; a field leaves
     * the set when its text passes or shrinks to two characters or fewer.
     */
    private Set<EditText> notMongolian = new HashSet<>();



    /**
     * Sets up the toolbar and form, loads the first list for each of the three spinners, and wires
     * the cascade and validation listeners. sendBtn is found only after the register watcher that
     * uses it is added, which works because the watcher runs on later edits, not when it is
     * registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_child);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the default back arrow white before it is set as the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);

        // Supplies the uid that checkEditText reads as userId, with an empty string as the default
        // when none is stored.
        loginPreferences = this.getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);
        daragdsanDugaar = findViewById(R.id.daragdsanDugaar);

        // Shows the number passed in the intent; checkEditText reads the same extra again when
        // building the data to send.
        daragdsanDugaar.setText("Таны сонгосон дугаар: " + getIntent().getStringExtra("phoneNumber"));
        progressBar = findViewById(R.id.progressBar);
        phoneOneET = findViewById(R.id.contact1_te);
        // Remains locked until the register check chain reaches getCVBS.
        phoneOneET.setEnabled(false);
        currentLocationET = findViewById(R.id.currentLocation_te);
        currentLocationET.setEnabled(false);
        nameET = findViewById(R.id.name_te);
        nameET.setEnabled(false);
        lastnameET = findViewById(R.id.lastName_te);
        lastnameET.setEnabled(false);
        surnameET = findViewById(R.id.surname_te);
        surnameET.setEnabled(false);
        registerET = findViewById(R.id.register_te);
        // Creates the single dialog that alertView reuses for every message.
        alertDialog = new AlertDialog.Builder(ChildActivity.this).create();
        hot = findViewById(R.id.hot);
        hot.setEnabled(false);
        duureg = findViewById(R.id.duureg);
        duureg.setEnabled(false);
        khoroo = findViewById(R.id.khoroo);
        khoroo.setEnabled(false);
        // The first loads use fixed type and id arguments; each request shows progressBar, and its
        // success or error callback hides it.
        getAimag("2", "1");
        getSum("3", "672");
        getKhoroo("4", "1032");

        hot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and loads nothing; otherwise the model index is
                // one less, so selecting position 3 loads the districts of aimags.get(2).
                if (hot.getSelectedItemPosition() != 0) {
                    int rootPosition = hot.getSelectedItemPosition() - 1;
                    getSum("3",aimags.get(rootPosition).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        duureg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same offset rule as the city spinner: a district choice reloads the khoroo list,
                // while the khoroo spinner has no listener and is read only in checkEditText.
                if (duureg.getSelectedItemPosition() != 0) {
                    int rootPosition = duureg.getSelectedItemPosition() - 1;
                    getKhoroo("4",sums.get(rootPosition).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        currentLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of two characters or fewer is never flagged, so shortening an entry clears
                // any earlier mark.
                if (currentLocationET.getText().toString().length() > 2) {
                    String words = currentLocationET.getText().toString();
                    // The class covers the basic Cyrillic range, digits, punctuation and space; Ө,
                    // Ү, Ё and their lower cases lie outside А-я and are listed separately, and
                    // each '|' inside the brackets is a literal member of the class.
                    Matcher matchMongolian = Pattern.compile("[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+").matcher(words);
                    if (matchMongolian.matches()) {
                        currentLocationET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(currentLocationET);
                    } else {
                        // The toast repeats on every edit while the text still fails.
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        currentLocationET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(currentLocationET);
                    }
                } else {
                    currentLocationET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(currentLocationET);
                }
            }
        });

        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length rule and pattern as the address watcher, applied to the first name.
                if (nameET.getText().toString().length() > 2) {
                    String words = nameET.getText().toString();
                    Matcher matchMongolian = Pattern.compile("[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+").matcher(words);
                    if (matchMongolian.matches()) {
                        nameET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(nameET);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        nameET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(nameET);
                    }
                } else {
                    nameET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(nameET);
                }
            }
        });

        lastnameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length rule and pattern as the address watcher, applied to the last name.
                if (lastnameET.getText().toString().length() > 2) {
                    String words = lastnameET.getText().toString();
                    Matcher matchMongolian = Pattern.compile("[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+").matcher(words);
                    if (matchMongolian.matches()) {
                        lastnameET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(lastnameET);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        lastnameET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(lastnameET);
                    }
                } else {
                    lastnameET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(lastnameET);
                }
            }
        });

        surnameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same length rule and pattern as the address watcher, applied to the surname.
                if (surnameET.getText().toString().length() > 2) {
                    String words = surnameET.getText().toString();
                    Matcher matchMongolian = Pattern.compile("[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+").matcher(words);
                    if (matchMongolian.matches()) {
                        surnameET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(surnameET);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        surnameET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(surnameET);
                    }
                } else {
                    surnameET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(surnameET);
                }
            }
        });

        registerET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.print("registerET = " + registerET.getText().toString());
                // The format is checked only at exactly ten characters: two capital letters
                // followed by eight digits. A mismatch changes only the background and is not
                // added to notMongolian.
                if (registerET.getText().toString().length() == 10) {
                    String words = registerET.getText().toString();
                    Matcher matchRegister = Pattern.compile("([А-Я|Ө|Ү]{2})(\\d{8})").matcher(words);
                    if (matchRegister.matches()) {
                        registerET.setBackgroundResource(R.drawable.ls_edittext);
                    } else {
                        Toast.makeText(getApplicationContext(), "Таны регистрийн дугаар буруу байна", Toast.LENGTH_SHORT).show();
                        registerET.setBackgroundResource(R.drawable.error_layout_et);
                    }
                }
                // An edited number has not been checked: the register check must run again.
                sendBtn.setEnabled(false);
            }
        });

        sendBtn = findViewById(R.id.order_btn);
        // Stays disabled until a getCVBS callback enables it.
        sendBtn.setEnabled(false);
        checkRegister = findViewById(R.id.checkRegister);
        sendBtn.setOnClickListener(this);
        checkRegister.setOnClickListener(this);
    }

    /**
     * Takes an index already shifted by one and returns null while the placeholder is selected,
     * which checkEditText treats as a missing choice.
     */
    public String getConvertDuureg(int position) {
        if (duureg.getSelectedItemPosition() != 0) {
            return sums.get(position).getName();
        }
        return null;
    }

    /**
     * Uses the same offset and placeholder rule as getConvertDuureg, applied to the khoroo list.
     */
    public String getConvertKhoroo(int position) {
        if (khoroo.getSelectedItemPosition() != 0) {
            return khoroos.get(position).getName();
        }
        return null;
    }

    /**
     * Uses the same offset and placeholder rule as getConvertDuureg, applied to the aimag list.
     */
    public String getConvertHot(int position) {
        if (hot.getSelectedItemPosition() != 0) {
            return aimags.get(position).getName();
        }
        return null;
    }

    /**
     * On success, replaces sums and rebuilds sumString with the placeholder at index 0 and each
     * name at i + 1, which keeps both lists aligned for the selection listeners. Setting a new
     * adapter on duureg replaces the choices shown before.
     */
    public void getSum(String type, String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getSum(new FingerRequest.FingerRequestEvent<List<Sum>>() {
            @Override
            public void onSuccess(List<Sum> t) {
                progressBar.setVisibility(View.GONE);
                sums = t;
                sumString.clear();
                sumString.add(0, "-- Дүүрэг/Сум* --");
                for (int i = 0; i < t.size(); i++) {
                    sumString.add(i + 1, t.get(i).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, sumString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                duureg.setAdapter(adapter);
            }

            @Override
            public void onError(SkyRequestError message) {
                progressBar.setVisibility(View.GONE);
                try {
                    // Any exception raised while showing the message is caught and ignored.
                    Toast.makeText(getApplicationContext(), message.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSuccessError(String t) {

            }
        }, ChildActivity.this, type, id);
    }

    /**
     * Fills the city spinner by the same rule as getSum: the placeholder goes first, then names at
     * i + 1, and aimags is replaced by the new list.
     */
    public void getAimag(String type,String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getAimag(new FingerRequest.FingerRequestEvent<List<Aimag>>() {
            @Override
            public void onSuccess(List<Aimag> t) {
                progressBar.setVisibility(View.GONE);
                aimags = t;
                aimagString.clear();
                aimagString.add(0, "-- Хот/Аймаг* --");
                for (int i = 0; i < t.size(); i++) {
                    aimagString.add(i + 1, t.get(i).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, aimagString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hot.setAdapter(adapter);
            }

            @Override
            public void onError(SkyRequestError message) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), message.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSuccessError(String t) {

            }
        }, ChildActivity.this, type,id);
    }


    /**
     * Fills the khoroo spinner by the same rule as getSum, replacing khoroos and khorooString
     * together.
     */
    public void getKhoroo(String type,String id) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getKhoroo(new FingerRequest.FingerRequestEvent<List<Khoroo>>() {
            @Override
            public void onSuccess(List<Khoroo> t) {
                progressBar.setVisibility(View.GONE);
                khoroos = t;
                khorooString.clear();
                khorooString.add(0, "-- Хороо/Баг* --");
                for (int i = 0; i < t.size(); i++) {
                    khorooString.add(i + 1, t.get(i).getName());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, khorooString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                khoroo.setAdapter(adapter);
            }

            @Override
            public void onError(SkyRequestError message) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), message.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onSuccessError(String t) {

            }
        }, ChildActivity.this, type,id);
    }

    /**
     * Copies every form value into the fields sendData sends, then gives each missing or invalid
     * entry the error background and appends its label to one message. It returns true only when
     * all eight checks pass; despite its name, isEmpty is true when nothing is missing. For
     * example, an empty register field plus a seven-character phone returns false, turns both
     * fields red and lists both in the toast.
     */
    public boolean checkEditText() {
        userId = loginPreferences.getString("uid", "");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        name = nameET.getText().toString().trim();
        lastName = lastnameET.getText().toString().trim();
        surname = surnameET.getText().toString().trim();
        phone1 = phoneOneET.getText().toString().trim();
        currentLocaiton = currentLocationET.getText().toString().trim();
        userRegister = registerET.getText().toString().trim();
        // Spinner positions are shifted by one before lookup, and the placeholder yields null.
        city = getConvertHot(hot.getSelectedItemPosition() - 1);
        district = getConvertDuureg(duureg.getSelectedItemPosition() - 1);
        horoo = getConvertKhoroo(khoroo.getSelectedItemPosition() - 1);
        boolean isEmpty = true;
        String message = "";
        // Only emptiness is checked here; the format check is done by the register watcher.
        if (registerET.getText().toString().trim().equals("")) {
            message = message + "Та регистрийн дугаараа ";
            isEmpty = false;
            registerET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            // The message starts with either the register phrase or a shorter lead-in, and every
            // later label is appended to it.
            message = message + "Та";
            registerET.setBackgroundResource(R.drawable.ls_edittext);
        }
        // The phone must be exactly eight characters long; its content is not otherwise checked
        // here.
        if (phoneOneET.getText().length() != 8) {
            isEmpty = false;
            phoneOneET.setBackgroundResource(R.drawable.error_layout_et);
            message = message + " холбоо барих дугаараа ";
        } else {
            phoneOneET.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (nameET.getText().toString().trim().equals("")) {
            isEmpty = false;
            message = message + " нэрээ";
            nameET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            nameET.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (lastnameET.getText().toString().trim().equals("")) {
            isEmpty = false;
            message = message + " овгоо";
            lastnameET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            lastnameET.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (surnameET.getText().toString().trim().equals("")) {
            isEmpty = false;
            message = message + " ургийн овгоо";
            surnameET.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            surnameET.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (city == null) {
            isEmpty = false;
            message = message + " хот/аймгаа";
            hot.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            hot.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (district == null) {
            isEmpty = false;
            message = message + " дүүрэг/сумаа";
            duureg.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            duureg.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (horoo == null) {
            isEmpty = false;
            message = message + " хороо/сумаа";
            khoroo.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            khoroo.setBackgroundResource(R.drawable.ls_edittext);
        }

        // The closing phrase is added and the toast shown only when at least one check failed.
        if (!isEmpty) {
            message = message + " оруулна уу";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        return isEmpty;
    }

    /**
     * Send first validates the form and copies its values, then goes on only if a register check
     * was started. The check button needs exactly ten characters, not a pattern match.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_btn) {
            if (checkEditText()) {
                if (isClicked) {
                    sendData();
                } else {
                    alertView("Та заавал РД шалгах дээр дарж мэдээллийг баталгаажуулна уу.");
                }
            }
        } else if (v.getId() == R.id.checkRegister) {
            if (registerET.getText().toString().length() == 10) {
                // isClicked records that a check was requested; the send button itself is enabled
                // only later, by getCVBS.
                isClicked = true;
                checkRegister(registerET.getText().toString());
            } else {
                alertView("Та регистрийн дугаараа оруулна уу.");
            }
        }
    }

    /**
     * First step of the check chain. A reply containing the success word starts checkAge, while
     * any other reply or an error ends the chain with a toast. onSuccessError shows the server
     * text in the dialog.
     */
    public void checkRegister(String rd) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String t) {
                progressBar.setVisibility(View.GONE);
                if (t.contains("амжилттай")) {
                    Toast.makeText(getApplicationContext(), "РД улсын бүртгэлийн санд байна", Toast.LENGTH_LONG).show();
                    checkAge(registerET.getText().toString());
                }else{
                    Toast.makeText(getApplicationContext(), "РД улсын бүртгэлийн санд байхгүй байна.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(SkyRequestError message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Улсын бүртгэлийн санд байхгүй байна.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccessError(String t) {
                progressBar.setVisibility(View.GONE);
                alertView(t);
            }
        }, ChildActivity.this, rd);
    }

    /**
     * Third step of the chain. The returned count must be below 5 to go on to getCVBS, so 4
     * continues and 5 stops with an alert; onSuccessError also continues to getCVBS.
     */
    public void checkNumbers(String rd) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkNumbers(new FingerRequest.FingerRequestEvent<Integer>() {
            @Override
            public void onSuccess(Integer t) {
                progressBar.setVisibility(View.GONE);
                if (t < 5) {
                    getCVBS(registerET.getText().toString());
                } else {
                    alertView("Та 5-с дээш дугаар эзэмшиж болохгүй.");
                }
            }

            @Override
            public void onError(SkyRequestError message) {
                alertView(message.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccessError(String t) {
                progressBar.setVisibility(View.GONE);
                getCVBS(registerET.getText().toString());
            }
        }, ChildActivity.this, rd);
    }

    /**
     * Second step of the chain. The reply t must lie between 1826 and 5844 inclusive: 3000 goes on
     * to checkNumbers, while 1000 and 6000 each stop with a different alert.
     */
    public void checkAge(String rd) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkAge(new FingerRequest.FingerRequestEvent<Integer>() {
            @Override
            public void onSuccess(Integer t) {
                progressBar.setVisibility(View.GONE);
                if(t>=1826) {  // age in days: 1826 ≈ 5 years
                    if(t<=5844) { // 5844 ≈ 16 years
                        Toast.makeText(getApplicationContext(), "Та 5 нас хүрсэн байна.", Toast.LENGTH_SHORT).show();
                        checkNumbers(registerET.getText().toString());
                    } else{
                        alertView("Та 16-н нас хүрсэн байна");
                    }
                }else{
                    alertView("Та 5-н нас хүрээгүй байна. Дугаар авах боломжгүй.");
                }
            }

            @Override
            public void onSuccessError(String messsage) {
                progressBar.setVisibility(View.GONE);
                alertView("Алдаа гарлаа. Регистрийн дугаар олдсонгүй");
            }

            @Override
            public void onError(SkyRequestError message) {
                alertView(message.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, ChildActivity.this, rd);
    }

    /**
     * Last step of the chain. Every callback unlocks the form fields, spinners and send button,
     * but only onSuccess prefills them from the registry record; onError also shows an alert
     * asking the user to fill the form in by hand.
     */
    public void getCVBS(String rd) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getCVBS(new FingerRequest.FingerRequestEvent<ChildInfo>() {
            @Override
            public void onSuccess(ChildInfo t) {
                progressBar.setVisibility(View.GONE);
                nameET.setText(t.getFname());
                surnameET.setText(t.getFamilyName());
                lastnameET.setText(t.getLname());
                // Setting registerET fires its watcher, which disables sendBtn, so enabling
                // sendBtn at the end of this callback must stay after this line.
                registerET.setText(t.getRd());
                phoneOneET.setText(t.getContact());
                String address = t.getAddress();
                // Removes every literal "null" substring, so "nullX null" becomes "X ".
                if(t.getAddress().contains("null")){
                    address = address.replaceAll("null", "");
                }
                currentLocationET.setText(address);
                phoneOneET.setEnabled(true);
                currentLocationET.setEnabled(true);
                nameET.setEnabled(true);
                lastnameET.setEnabled(true);
                surnameET.setEnabled(true);
                hot.setEnabled(true);
                duureg.setEnabled(true);
                khoroo.setEnabled(true);
                sendBtn.setEnabled(true);
            }

            @Override
            public void onSuccessError(String message) {
                progressBar.setVisibility(View.GONE);
                phoneOneET.setEnabled(true);
                currentLocationET.setEnabled(true);
                nameET.setEnabled(true);
                lastnameET.setEnabled(true);
                surnameET.setEnabled(true);
                hot.setEnabled(true);
                duureg.setEnabled(true);
                khoroo.setEnabled(true);
                sendBtn.setEnabled(true);
            }

            @Override
            public void onError(SkyRequestError message) {
                progressBar.setVisibility(View.GONE);
                alertView("CVBS дээр байхгүй байна. Мэдээллүүдийг бөглөнө үү.");
                phoneOneET.setEnabled(true);
                currentLocationET.setEnabled(true);
                nameET.setEnabled(true);
                lastnameET.setEnabled(true);
                surnameET.setEnabled(true);
                hot.setEnabled(true);
                duureg.setEnabled(true);
                khoroo.setEnabled(true);
                sendBtn.setEnabled(true);
            }
        }, getApplicationContext(), rd);
    }

    /**
     * Shows the send button and hides the progress bar whenever the screen returns; the null check
     * guards the two views that onCreate finds.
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
     * Hides the send button while the request runs and lets each callback show it again. onSuccess
     * closes the screen whether or not the success code matched. The values posted come from the
     * last checkEditText call.
     */
    public void sendData() {
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.FingerRequestEvent<ResultItem> listener = new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem t) {
                progressBar.setVisibility(View.GONE);
                // A toast appears only for the "1000" code; any other code finishes without a
                // message.
                if (t.getSuccess().equals("1000")) {
                    Toast.makeText(ChildActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
                sendBtn.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onSuccessError(String message) {
                alertView(message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(SkyRequestError message) {
                alertView(message.getErrorMessage());
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };

        // notMongolian holds every watched field whose text is not Mongolian.
        if (notMongolian.isEmpty()) {
            // The first branch posts empty strings for the three location values, while the second
            // posts the names chosen in the spinners.
            if (city == null && district == null && khoroo == null) {
                FingerRequest.sendUserData(listener, ChildActivity.this, userId, phoneNumber, "", "", name, lastName, surname, "", email, phone1, "", currentLocaiton, userRegister, "", "", "");
            } else {
                FingerRequest.sendUserData(listener, ChildActivity.this, userId, phoneNumber, "", "", name, lastName, surname, "", email, phone1, "", currentLocaiton, userRegister, city, district, horoo);
            }
        } else {
            // Nothing is sent while any field is flagged, and the button and progress bar are
            // reset at once.
            alertView("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.");
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        System.out.println("Send data: " + userId + ", " + phoneNumber + ",  " + personImage + ", " + name + ", " + lastName + ", " + surname + ", " + facebook + "," + userRegister + ", " + email + ", " + phone1 + ", " + majorLocation + ", " + currentLocaiton);

    }


    /**
     * Reuses the one dialog created in onCreate, replacing its message and neutral close button on
     * each call, so alerts share one dialog instead of creating new ones.
     */
    public void alertView(String message) {
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Хаах", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });

        alertDialog.show();
    }



    /**
     * The toolbar's up arrow opens MainActivity and finishes this screen; other items fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent mainIntent = new Intent(ChildActivity.this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes this screen through the default handling and then opens MainActivity
     * explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainIntent = new Intent(ChildActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

}
