/*
 * Collects a person's registration details for the phone number passed in the starting Intent and
 * uploads them with two camera photos. The user enters a 10-character register number and presses
 * the check button, which starts a chain of server calls: checkRegister, then checkSignatureData,
 * then checkNumbers, then getCVBS. That chain enables the send button, and getCVBS can also
 * prefill the form. Three spinners hold city, district and khoroo lists from the server, each with
 * a placeholder at index 0, and picking a city or district reloads the next list. Pressing send
 * runs checkEditText, which copies the form into fields, and then sendData, which uploads those
 * fields.
 */
package com.lorlezo.it.skytelburtgel;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;

import com.lorlezo.it.skytelburtgel.Model.Aimag;
import com.lorlezo.it.skytelburtgel.Model.ChildInfo;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView daragdsanDugaar;
    ImageView imageView, imageView1;
    Bitmap thumbnail, thumbnail1;
    EditText registerET, nameET, lastnameET, surnameET, phoneOneET, currentLocationET, majorLocationET;
    Button sendBtn, imageButton, imageButton1, checkRegister;
    String name, lastName, surname, phone1, majorLocation, currentLocaiton, userRegister, email = "xxx@yahoo.com";
    String personImage, personImage1;
    private static final int CAMERA_REQUEST = 1888, CAMERA_REQUEST1 = 1889, MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * Content Uri of the cache file the camera app writes into. Both photo slots share it, so
     * onActivityResult reads whichever photo was taken last.
     */
    Uri file;
    int ex = 0;
    LocalHelper localHelper;
    AlertDialog alertDialog;
    private Toolbar toolbar;
    private SharedPreferences loginPreferences;
    View progressBar;
    String phoneNumber, userId, languageToLoad = "mn"; // your language
    private Spinner hot, duureg, khoroo;
    /**
     * Server lists behind the three spinners. Spinner position p maps to list index p - 1, because
     * each spinner's string list has a placeholder at position 0.
     */
    private List<Aimag> aimags;
    private List<Sum> sums;
    private List<Khoroo> khoroos;
    /**
     * Spinner labels. Each callback rebuilds its list with the placeholder at index 0 and the
     * server names from index 1.
     */
    private List<String> aimagString = new ArrayList<>();
    private List<String> sumString = new ArrayList<>();
    private List<String> khorooString = new ArrayList<>();
    /**
     * Names chosen in the spinners, resolved by checkEditText. A value is null while its spinner
     * still shows the placeholder.
     */
    private String city, district, horoo;
    /**
     * Must be empty for sendData to upload. Each Cyrillic-only text watcher adds its field when
     * the text is not Mongolian and removes it when it is.
     */
    private Set<EditText> notMongolian = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        setSupportActionBar(findViewById(R.id.toolbar));
        // Tints the action bar's back arrow white before it is set as the up indicator.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);

        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);

        daragdsanDugaar = findViewById(R.id.daragdsanDugaar);
        // The same "phoneNumber" extra is read again in checkEditText and sent with the upload.
        daragdsanDugaar.setText("Таны сонгосон дугаар: " + getIntent().getStringExtra("phoneNumber"));

        progressBar = findViewById(R.id.progressBar);

        phoneOneET = findViewById(R.id.contact1_te);

        currentLocationET = findViewById(R.id.currentLocation_te);

        nameET = findViewById(R.id.name_te);

        lastnameET = findViewById(R.id.lastName_te);

        surnameET = findViewById(R.id.surname_te);

        registerET = findViewById(R.id.register_te);

        alertDialog = new AlertDialog.Builder(FormActivity.this).create();

        hot = findViewById(R.id.hot);

        duureg = findViewById(R.id.duureg);

        khoroo = findViewById(R.id.khoroo);

        // Loads the first city, district and khoroo lists with fixed arguments. Later lists are
        // reloaded from the spinner listeners using the ids of the chosen items.
        getAimag("2", "1");

        getSum("3", "672");

        getKhoroo("4", "1032");

        // Picking a city replaces the district list with the sums of that aimag. The khoroo list
        // is left unchanged until a district is picked.
        hot.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {
                // Position 0 is the placeholder and starts no request. For example, position 3
                // reloads districts for aimags.get(2).
                if (hot.getSelectedItemPosition() != 0) {
                    int pos = hot.getSelectedItemPosition();

                    pos = pos - 1;

                    getSum("3", aimags.get(pos).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });

        duureg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long lng) {
                // Same offset as the city spinner: duureg position p reloads khoroos for
                // sums.get(p - 1).
                if (duureg.getSelectedItemPosition() != 0) {
                    int pos = duureg.getSelectedItemPosition();

                    pos = pos - 1;

                    getKhoroo("4", sums.get(pos).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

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
                // The format is checked only at exactly 10 characters, and other lengths keep the
                // previous background. The pattern needs two uppercase letters from the class,
                // then eight digits. For example, "УБ12345678" matches, while "уб12345678" fails
                // because the letters are lowercase.
                if (registerET.getText().toString().length() == 10) {
                    String register = registerET.getText().toString();
                    Pattern PATTERN = Pattern.compile("([А-Я|Ө|Ү]{2})(\\d{8})");
                    Matcher matcher = PATTERN.matcher(register);
                    if (matcher.matches()) {
                        registerET.setBackgroundResource(R.drawable.ls_edittext);
                    } else {
                        Toast.makeText(getApplicationContext(), "Таны регистрийн дугаар буруу байна", Toast.LENGTH_SHORT).show();
                        registerET.setBackgroundResource(R.drawable.error_layout_et);
                    }
                }
                // An edited number has not been checked: the register check must run again.
                sendBtn.setEnabled(false);
                sendBtn.setBackgroundResource(R.drawable.bg_button_gray);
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
                // Names of up to 2 characters are not checked and count as valid. Each of the four
                // text watchers keeps its own field's verdict in notMongolian.
                if (surnameET.getText().toString().length() > 2) {
                    String surname = surnameET.getText().toString();
                    // Accepts Cyrillic letters, punctuation and spaces only, with no digits or
                    // Latin letters. For example, "Бат-Эрдэнэ" matches, since the hyphen counts as
                    // punctuation, while "Bat" fails and adds the field to notMongolian.
                    Pattern PATTERN = Pattern.compile("[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+");
                    Matcher matcher = PATTERN.matcher(surname);
                    if (matcher.matches()) {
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

        lastnameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (lastnameET.getText().toString().length() > 2) {
                    String lastname = lastnameET.getText().toString();
                    Pattern PATTERN = Pattern.compile("[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+");
                    Matcher matcher = PATTERN.matcher(lastname);
                    if (matcher.matches()) {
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

        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (nameET.getText().toString().length() > 2) {
                    String name = nameET.getText().toString();
                    Pattern PATTERN = Pattern.compile("[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+");
                    Matcher matcher = PATTERN.matcher(name);
                    if (matcher.matches()) {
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

        currentLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (currentLocationET.getText().toString().length() > 2) {
                    String current = currentLocationET.getText().toString();
                    // The address pattern is the name pattern plus the digits 0-9, so house and
                    // apartment numbers are accepted.
                    Pattern PATTERN = Pattern.compile("[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+");
                    Matcher matcher = PATTERN.matcher(current);
                    if (matcher.matches()) {
                        currentLocationET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(currentLocationET);
                    } else {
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

        // Returning false leaves every key event to the field's normal handling.
        registerET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        imageView = findViewById(R.id.cameraImage);

        imageView1 = findViewById(R.id.cameraImage1);

        sendBtn = findViewById(R.id.order_btn);

        // The send button starts disabled and grey. Only the register check chain (checkNumbers or
        // getCVBS) enables it.
        sendBtn.setEnabled(false);

        sendBtn.setBackgroundResource(R.drawable.bg_button_gray);

        checkRegister = findViewById(R.id.checkRegister);

        sendBtn.setOnClickListener(this);

        checkRegister.setOnClickListener(this);

        imageButton = findViewById(R.id.image_btn);

        imageButton.setOnClickListener(this);

        imageButton1 = findViewById(R.id.image_btn1);

        imageButton1.setOnClickListener(this);

        // The camera buttons stay disabled until both CAMERA and WRITE_EXTERNAL_STORAGE are
        // granted. Request code 0 is the one onRequestPermissionsResult acts on.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            imageButton.setEnabled(false);
            imageButton1.setEnabled(false);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

        // A recreated screen keeps the photo file the camera app is writing to.
        if (savedInstanceState != null) {
            file = savedInstanceState.getParcelable("file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo Uri so that onActivityResult can still read the captured file after the
        // activity is recreated while the camera app is open.
        outState.putParcelable("file", file);
    }

    /**
     * The caller passes the spinner position minus one. The null result comes from checking the
     * live spinner selection, not the argument: with the placeholder selected, the method returns
     * null even though position is -1.
     */
    public String getConvertDuureg(int position) {
        String result = null;

        if (duureg.getSelectedItemPosition() != 0) {
            result = sums.get(position).getName();
        }

        return result;
    }

    /**
     * Same rule as getConvertDuureg, applied to the khoroo spinner and the khoroos list.
     */
    public String getConvertKhoroo(int position) {
        String result = null;

        if (khoroo.getSelectedItemPosition() != 0) {
            result = khoroos.get(position).getName();
        }

        return result;
    }

    /**
     * Same rule as getConvertDuureg, applied to the city spinner and the aimags list.
     */
    public String getConvertHot(int position) {
        String result = null;

        if (hot.getSelectedItemPosition() != 0) {
            result = aimags.get(position).getName();
        }

        return result;
    }

    /**
     * Forwards token and pos to FingerRequest.getSum. On success it replaces sums and the duureg
     * adapter together, so spinner positions keep matching list indices.
     */
    public void getSum(String token, String pos) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getSum(new FingerRequest.FingerRequestEvent<List<Sum>>() {
            @Override
            public void onSuccess(List<Sum> response) {
                progressBar.setVisibility(View.GONE);
                sums = response;

                sumString.clear();
                sumString.add(0, "-- Дүүрэг/Сум* --");

                for (int i = 0; i < response.size(); i++) {
                    sumString.add(i + 1, response.get(i).getName());
                }

                ArrayAdapter<String> adapters
                        = new ArrayAdapter<>(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_item, sumString);
                adapters.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                );

                duureg.setAdapter(adapters);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                // Any exception from building or showing the toast is discarded.
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onSuccessError(String errorMessage) {

            }
        }, this, token, pos);
    }

    /**
     * Fills the city spinner the same way getSum fills the district spinner, storing the result in
     * aimags.
     */
    public void getAimag(String token, String pos) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getAimag(new FingerRequest.FingerRequestEvent<List<Aimag>>() {
            @Override
            public void onSuccess(List<Aimag> response) {
                progressBar.setVisibility(View.GONE);
                aimags = response;

                aimagString.clear();
                aimagString.add(0, "-- Хот/Аймаг* --");

                for (int i = 0; i < response.size(); i++) {
                    aimagString.add(i + 1, response.get(i).getName());
                }

                ArrayAdapter<String> adapters
                        = new ArrayAdapter<>(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_item, aimagString);
                adapters.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                );

                hot.setAdapter(adapters);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onSuccessError(String errorMessage) {

            }
        }, this, token, pos);
    }

    /**
     * Fills the khoroo spinner the same way getSum fills the district spinner, storing the result
     * in khoroos.
     */
    public void getKhoroo(String token, String pos) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getKhoroo(new FingerRequest.FingerRequestEvent<List<Khoroo>>() {
            @Override
            public void onSuccess(List<Khoroo> response) {
                progressBar.setVisibility(View.GONE);
                khoroos = response;

                khorooString.clear();
                khorooString.add(0, "-- Хороо/Баг* --");

                for (int i = 0; i < response.size(); i++) {
                    khorooString.add(i + 1, response.get(i).getName());
                }

                ArrayAdapter<String> adapters
                        = new ArrayAdapter<>(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_item, khorooString);
                adapters.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item
                );

                khoroo.setAdapter(adapters);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {

                }
            }

            @Override
            public void onSuccessError(String errorMessage) {

            }
        }, this, token, pos);
    }

    /**
     * Copies every form value into the fields that sendData uploads. It marks each missing item
     * with the error background and adds a phrase for it to errorText. The fields are assigned
     * even when validation fails. The method returns true only when the register number is
     * non-empty, the phone is exactly 8 characters, the three names are non-empty, all three
     * spinners are off their placeholders and both photos exist. If it returns false, it shows one
     * toast listing everything missing.
     */
    public boolean checkEditText() {
        boolean isSuccess = false;

        String errorText = "Та";

        // The user id comes from the login preferences and is the empty string when "uid" was
        // never stored.
        userId = loginPreferences.getString("uid", "");

        phoneNumber = getIntent().getStringExtra("phoneNumber");

        name = nameET.getText().toString().trim();

        lastName = lastnameET.getText().toString().trim();

        surname = surnameET.getText().toString().trim();

        phone1 = phoneOneET.getText().toString().trim();

        currentLocaiton = currentLocationET.getText().toString().trim();

        userRegister = registerET.getText().toString().trim();

        // Subtracting 1 turns the spinner position into a list index. For example, position 1 maps
        // to aimags.get(0), and position 0 gives null.
        city = getConvertHot(hot.getSelectedItemPosition() - 1);

        district = getConvertDuureg(duureg.getSelectedItemPosition() - 1);

        horoo = getConvertKhoroo(khoroo.getSelectedItemPosition() - 1);

        if (registerET.getText().toString().trim().equals("")) {
            registerET.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " регистрийн дугаараа ";
        } else {
            registerET.setBackgroundResource(R.drawable.ls_edittext);
        }

        // The phone length uses the untrimmed text, so a number with a trailing space fails the
        // 8-character test.
        if (phoneOneET.getText().length() != 8) {
            phoneOneET.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " холбоо барих дугаараа";
        } else {
            phoneOneET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (nameET.getText().toString().trim().equals("")) {
            nameET.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " нэрээ";
        } else {
            nameET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (lastnameET.getText().toString().trim().equals("")) {
            lastnameET.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " овгоо";
        } else {
            lastnameET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (surnameET.getText().toString().trim().equals("")) {
            surnameET.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " ургийн овгоо";
        } else {
            surnameET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (city == null) {
            hot.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " хот/аймгаа";
        } else {
            hot.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (district == null) {
            duureg.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " дүүрэг/сумаа";
        } else {
            duureg.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (horoo == null) {
            khoroo.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " хороо/сумаа";
        } else {
            khoroo.setBackgroundResource(R.drawable.ls_edittext);
        }

        // personImage stays null until a capture has been decoded and encoded in onActivityResult,
        // so a cancelled or failed photo is reported here.
        if (personImage == null) {
            imageView.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " иргэний үнэмлэхнийхээ зургийг";
        } else {
            imageView.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (personImage1 == null) {
            imageView1.setBackgroundResource(R.drawable.error_layout_et);
            errorText += " иргэний үнэмлэхнийхээ зургийг";
        } else {
            imageView1.setBackgroundResource(R.drawable.ls_edittext);
        }

        // Repeats the individual checks so that every message is collected before the overall
        // result is decided.
        if (!registerET.getText().toString().trim().equals("")
                && phoneOneET.getText().length() == 8
                && !nameET.getText().toString().trim().equals("")
                && !lastnameET.getText().toString().trim().equals("")
                && !surnameET.getText().toString().trim().equals("")
                && city != null
                && district != null
                && horoo != null
                && personImage != null
                && personImage1 != null) {
            isSuccess = true;
        }

        if(!isSuccess) {
            errorText += " оруулна уу";
            Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
        }

        return isSuccess;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 comes from onCreate, where grantResults holds CAMERA then
        // WRITE_EXTERNAL_STORAGE. Both must be granted before the photo buttons are enabled.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                imageButton.setEnabled(true);
                imageButton1.setEnabled(true);
            }
        }
    }

    /**
     * The argument picks the photo slot: 1 uses CAMERA_REQUEST, 2 uses CAMERA_REQUEST1, and any
     * other value launches nothing. Without camera permission, it only requests the permission and
     * the user must tap again.
     */
    public void takePicture(final int imageView) {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            // The camera writes the full-size photo to this file in the app's own cache, which
            // other apps cannot read. The single file field holds the most recent capture only,
            // and onActivityResult reads the photo from it, not from the returned Intent.
            file = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "photo.jpg"));
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            if (imageView == 1) {
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else if (imageView == 2) {
                startActivityForResult(cameraIntent, CAMERA_REQUEST1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requies" + data);

        // The photo is read from the file Uri rather than the Intent data. A result other than
        // RESULT_OK leaves the slot's previous image and Base64 text unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {
                thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), file);

                int bitmapBytes = BitmapCompat.getAllocationByteCount(thumbnail);

                System.out.println("BITE  = " + bitmapBytes);

                // Shrinks the photo so its longer side is 300 px before it is shown and encoded.
                thumbnail = getResizedBitmap(thumbnail, 300);

                bitmapBytes = BitmapCompat.getAllocationByteCount(thumbnail);

                System.out.println("BITE 1  = " + bitmapBytes);

                imageView.setImageBitmap(thumbnail);

                if (thumbnail != null) {
                    // The Base64 text, not the bitmap, is what checkEditText tests and what
                    // sendData uploads for the first photo.
                    personImage = covertToBase64(thumbnail);
                }
            } catch (Error e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST1 && resultCode == RESULT_OK) {
            try {
                thumbnail1 = MediaStore.Images.Media.getBitmap(getContentResolver(), file);

                int bitmapBytes = BitmapCompat.getAllocationByteCount(thumbnail1);

                System.out.println("BITE  = " + bitmapBytes);

                thumbnail1 = getResizedBitmap(thumbnail1, 300);

                bitmapBytes = BitmapCompat.getAllocationByteCount(thumbnail1);

                System.out.println("BITE 1  = " + bitmapBytes);

                imageView1.setImageBitmap(thumbnail1);

                if (thumbnail1 != null) {
                    personImage1 = covertToBase64(thumbnail1);
                }
            } catch (Error e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio. For example, 4000x3000
     * gives a ratio of 1.333, so the result is 300x225. A 3000x4000 image (ratio 0.75) becomes
     * 225x300. A square image falls into the else branch and becomes 300x300. Images smaller than
     * maxSize are scaled up.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * PNG is lossless, so the quality value of 50 is ignored by Bitmap.compress. Base64.DEFAULT
     * wraps the encoded text with line breaks.
     */
    public String covertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] byteArrayImage = baos.toByteArray();
        return Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkRegister:
                // The server check starts only for exactly 10 characters. The format itself is
                // checked only by the text watcher.
                if (registerET.getText().toString().length() == 10) {
                    checkRegister(registerET.getText().toString());
                } else {
                    Toast.makeText(this, "Регистрийн дугаараа оруулна уу.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.order_btn:
                // checkEditText must run before sendData, because it assigns the fields that
                // sendData uploads.
                if (checkEditText()) {
                    sendData();
                }
                break;

            case R.id.image_btn:
                takePicture(1);
                break;

            case R.id.image_btn1:
                takePicture(2);
                break;
        }
    }

    /**
     * Second step of the register check. On success it passes the current text of registerET, not
     * its own argument, to checkNumbers. A server-reported error stops the chain and shows the
     * message in the dialog.
     */
    public void checkSignatureData(String userRegister) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkSignatureData(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                checkNumbers(registerET.getText().toString());
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(FormActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                alertView(errorMessage);
            }
        }, this, userRegister);
    }

    /**
     * Third step. The server returns an Integer count and the chain continues only when it is
     * below 5. For example, 4 starts getCVBS and enables send, while 5 shows the dialog and leaves
     * send disabled.
     */
    public void checkNumbers(String userRegister) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkNumbers(new FingerRequest.FingerRequestEvent<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                progressBar.setVisibility(View.GONE);

                if (response < 5) {
                    Toast.makeText(getApplicationContext(), "РД улсын бүртгэлийн санд байна. CVBS-с хайж байна.", Toast.LENGTH_LONG).show();
                    getCVBS(registerET.getText().toString());
                    sendBtn.setEnabled(true);
                    sendBtn.setBackgroundResource(R.drawable.bg_button);
                } else {
                    alertView("5-с дээш дугаар эзэмшиж болохгүй.");
                }
            }

            // A server-reported error here is treated like a passing count: getCVBS runs and the
            // send button is enabled.
            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                getCVBS(registerET.getText().toString());
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundResource(R.drawable.bg_button);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, this, userRegister);
    }

    /**
     * First step of the chain started by the check button. Only a response containing "амжилттай"
     * moves on to checkSignatureData. Any other response, error or server-reported error ends in
     * the dialog.
     */
    public void checkRegister(String userRegister) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);

                if (response.contains("амжилттай")) {
                    checkSignatureData(registerET.getText().toString());
                } else {
                    alertView("РД улсын бүртгэлийн санд байхгүй байна.");
                }
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                alertView(errorMessage);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, this, userRegister);
    }

    /**
     * Last step. It uses the application context and looks up the person's details to prefill the
     * form. Both the success and the error path re-enable the inputs and the send button.
     */
    public void getCVBS(String userRegister) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getCVBS(new FingerRequest.FingerRequestEvent<ChildInfo>() {
            @Override
            public void onSuccess(ChildInfo response) {
                progressBar.setVisibility(View.GONE);
                // These setText calls fire the TextWatchers above, so the filled fields are
                // re-validated and notMongolian is recomputed from them.
                nameET.setText(response.getFname());
                surnameET.setText(response.getFamilyName());
                lastnameET.setText(response.getLname());
                // Setting the register text fires its text watcher, which disables the send
                // button. The enable at the end of this callback must stay after this line, or
                // send would remain grey.
                registerET.setText(response.getRd());
                phoneOneET.setText(response.getContact());
                String address = response.getAddress();

                // Removes every "null" substring from the address. For example, "Улаанбаатар null"
                // becomes "Улаанбаатар " before it fills the location field.
                if (response.getAddress().contains("null")) {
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
                sendBtn.setBackgroundResource(R.drawable.bg_button);
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
            }

            // When the lookup fails, the user is told to fill the fields by hand. The same inputs
            // are enabled as on success, but the send button keeps its grey background.
            @Override
            public void onError(SkyRequestError error) {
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
        }, getApplicationContext(), userRegister);
    }

    /**
     * Runs the same server check as checkRegister, but a response containing "амжилттай" goes
     * straight to sendData instead of to the rest of the chain.
     */
    public void checkRegisterReal(String userRegister) {
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>() {
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);

                if (response.contains("амжилттай")) {
                    sendData();
                } else {
                    alertView("РД улсын бүртгэлийн санд байхгүй байна.");
                }
            }

            @Override
            public void onSuccessError(String errorMessage) {
                progressBar.setVisibility(View.GONE);
                alertView(errorMessage);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        }, this, userRegister);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the send button again and hides the progress bar whenever the screen returns to
        // the foreground, for example after the camera app closes.
        if (sendBtn != null && progressBar != null) {
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the send button while the request runs so it cannot be pressed twice; the callbacks
     * and onResume show it again. The upload happens only when notMongolian is empty. Empty strings
     * fill the two unused parameters.
     */
    public void sendData() {
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.FingerRequestEvent listener = new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem response) {
                progressBar.setVisibility(View.GONE);
                // The message is shown only for success code "1000", but the screen is closed for
                // any ResultItem.
                if (response.getSuccess().equals("1000")) {
                    Toast.makeText(FormActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
                sendBtn.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onSuccessError(String errorMessage) {
                // A server-reported error is shown both in the dialog and as a toast, and the
                // screen stays open so the user can send again.
                alertView(errorMessage);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };

        // Every flagged field must be fixed first. Fields of 2 characters or fewer never enter the
        // set, so notMongolian can be empty even when a field is blank.
        if (notMongolian.isEmpty()) {
            // Uploads the values captured by the last checkEditText call, not the current contents
            // of the inputs.
            FingerRequest.sendUserData(listener, this, userId, phoneNumber, personImage, personImage1, name, lastName, surname, "", email, phone1, "", currentLocaiton, userRegister, city, district, horoo);
        } else {
            alertView("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.");
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        System.out.println("Send data: " + userId + ", " + phoneNumber + ",  " + personImage + ", " + name + ", " + lastName + ", " + surname + "," + userRegister + ", " + email + ", " + phone1 + ", " + majorLocation + ", " + currentLocaiton);
    }

    /**
     * Reuses the single dialog created in onCreate. Each call replaces its message and its neutral
     * close button before showing it.
     */
    public void alertView(String message) {
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Хаах", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens MainActivity and finishes this screen. The item is then still passed
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this screen first. MainActivity is then started explicitly,
        // so the user returns to it.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
