/*
 * Runs a form that registers a person for the phone number passed in the intent. A check button
 * starts a chain of requests that looks up the register number, prefills names, contact and
 * address, and unlocks the send button. The send button then validates the form and submits it.
 * Three spinners form a cascade in which each selection loads the next level's list. Every spinner
 * shows a placeholder at position 0, so list indexes are spinner positions minus one. Text
 * watchers record fields holding non-Cyrillic text in a shared set, which blocks sending, and
 * request callbacks write the fields that sending later reads.
 */
package com.lorlezo.it.skytelburtgel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.lorlezo.it.skytelburtgel.Model.FingerResult;
import com.lorlezo.it.skytelburtgel.Model.Khoroo;
import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Model.Sum;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class QRFormActivity extends AppCompatActivity implements View.OnClickListener {
    EditText contactOne, currentLocation, name, lastname, surname, register;
    /**
     * email goes out with every submission as this fixed value. checkEditText fills phone1 and
     * currentLocaiton from the form just before sendData reads them.
     */
    String email = "xxx@yahoo.com", phone1, majorLocation, currentLocaiton;
    private String registerNumber;
    AlertDialog alertDialog;
    int ex = 0;
    /**
     * Shown when each request starts and hidden again in that request's callbacks.
     */
    View progressBar;
    /**
     * checkEditText refills these on every press of the send button, and sendUserDataWithQR
     * receives them; until the first press they are null.
     */
    String userId, phoneNumber, name1, lastName, surname1, userRegister;
    /**
     * Names of the selected spinner entries, or null while a spinner shows its placeholder.
     * checkEditText treats null as a missing choice.
     */
    private String city, district, horoo;
    private Toolbar toolbar;
    private Spinner hot, duureg, khoroo;
    /**
     * These are the last lists received for each spinner, and entry i is shown at position i + 1.
     * Each list is assigned just before its spinner's adapter is set, so a non-zero position can
     * only be chosen once the list it indexes exists.
     */
    private List<Aimag> aimags ;
    private List<Sum> sums ;
    private List<Khoroo> khoroos ;
    /**
     * Spinner labels hold a fixed placeholder at 0 followed by the names in response order. Each
     * response clears and rebuilds them.
     */
    private List<String> aimagString = new ArrayList<>() ;
    private List<String> sumString = new ArrayList<>() ;
    private List<String> khorooString = new ArrayList<>() ;
    private TextView daragdsanDugaar;
    Button sendBtn;
    /**
     * Supplies the staff register sent with the passport lookup and the uid sent with the form.
     */
    private SharedPreferences loginPreferences;
    Bitmap thumbnail,thumbnail1;
    Uri file;
    Button checkRegister;
    String languageToLoad = "mn";
    /**
     * getInformationByPassportScan fills these when its result has an empty hur. getCVBS copies
     * the three name values into the form, and sendData submits defaultAddress.
     */
    private String xypFirstname,xypSurname,xypLastname,nationality,defaultAddress;
    String staffRegister;
    // Set by the text watchers: the fields whose text is not written in Mongolian Cyrillic
    private Set<EditText> notMongolian = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrform);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's back arrow is tinted white before it becomes the up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);
        staffRegister = loginPreferences.getString("register", "");

        daragdsanDugaar = findViewById(R.id.daragdsanDugaar);
        // The same phoneNumber extra is read again by checkEditText and is the number that gets
        // submitted.
        daragdsanDugaar.setText("Таны сонгосон дугаар: " +getIntent().getStringExtra("phoneNumber"));
        // The register extra prefills the register field, so the check button can be pressed right
        // away.
        registerNumber=getIntent().getStringExtra("registrNumber");

        progressBar = findViewById(R.id.progressBar);
        contactOne = findViewById(R.id.contact1_te);
        currentLocation = findViewById(R.id.currentLocation_te);
        name = findViewById(R.id.name_te);
        lastname = findViewById(R.id.lastName_te);
        surname = findViewById(R.id.surname_te);
        register = findViewById(R.id.register_te);
        register.setText(registerNumber);

        // A single dialog is created once and reused by alertView for every message.
        alertDialog = new AlertDialog.Builder(this).create();

        hot = findViewById(R.id.hot);
        duureg = findViewById(R.id.duureg);
        khoroo = findViewById(R.id.khoroo);

        // Initial loads for the three spinners. Each call shows the progress view and fills its
        // spinner once its callback delivers the list.
        getAimag("2", "1");
        getSum("3","672");
        getKhoroo("4","1032");

        hot.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and loads nothing. Any other position p uses
                // aimags.get(p - 1) to choose the districts to load; for example, position 1 loads
                // the districts of the first aimag.
                if(hot.getSelectedItemPosition()!=0){
                    int currentAimag = hot.getSelectedItemPosition() - 1;
                    getSum("3", aimags.get(currentAimag).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        duureg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Works the same way one level down: position p loads the khoroo list for
                // sums.get(p - 1), and the placeholder loads nothing.
                if (duureg.getSelectedItemPosition() != 0) {
                    int currentSum = duureg.getSelectedItemPosition() - 1;
                    getKhoroo("4", sums.get(currentSum).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        surname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Up to 2 characters are accepted without checking and clear the field's mark.
                if (surname.getText().toString().length() > 2) {
                    String check = surname.getText().toString();
                    // Inside this character class, | is a literal character and \p{Punct} covers
                    // ASCII punctuation. Ө, Ү, Ё and their lowercase forms are listed on their own
                    // because they lie outside the Unicode ranges А-Я and а-я. Hyphenated Cyrillic
                    // words match, while text such as "Bat" or "Бат1" fails.
                    String pattern = "[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    if (Pattern.compile(pattern).matcher(check).matches()) {
                        surname.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(surname);
                    } else {
                        // The toast repeats on every edit while the text stays invalid. The entry
                        // in notMongolian is what actually blocks sending.
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        surname.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(surname);
                    }
                } else {
                    surname.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(surname);
                }
            }
        });

        lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule and pattern as the surname watcher, with lastname as the key in the
                // shared set.
                if (lastname.getText().toString().length() > 2) {
                    String check = lastname.getText().toString();
                    String pattern = "[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    if (Pattern.compile(pattern).matcher(check).matches()) {
                        lastname.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(lastname);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        lastname.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(lastname);
                    }
                } else {
                    lastname.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(lastname);
                }
            }
        });

        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule and pattern as the surname watcher, with name as the key in the shared
                // set.
                if (name.getText().toString().length() > 2) {
                    String check = name.getText().toString();
                    String pattern = "[А-Яа-я\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    if (Pattern.compile(pattern).matcher(check).matches()) {
                        name.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(name);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        name.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(name);
                    }
                } else {
                    name.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(name);
                }
            }
        });
        currentLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (currentLocation.getText().toString().length() > 2) {
                    String check = currentLocation.getText().toString();
                    // Same as the name pattern plus the digits 0-9, so house and apartment numbers
                    // pass; for example, "5-р хороо 12" matches.
                    String pattern = "[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    if (Pattern.compile(pattern).matcher(check).matches()) {
                        currentLocation.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(currentLocation);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        currentLocation.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(currentLocation);
                    }
                } else {
                    currentLocation.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(currentLocation);
                }
            }
        });
        register.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               // Returning false passes every key on to the field's normal handling.
               return false;
            }
        });
        sendBtn = findViewById(R.id.order_btn);
        // Sending starts disabled and grey. checkNumbers or getCVBS enable it once the register
        // check has gone far enough.
        sendBtn.setEnabled(false);
        sendBtn.setBackgroundResource(R.drawable.bg_button_gray);
        checkRegister = findViewById(R.id.checkRegister);
        sendBtn.setOnClickListener(this);
        checkRegister.setOnClickListener(this);
    }

    /**
     * Callers pass the selected position minus one. The placeholder test reads the spinner itself,
     * so position 0, passed as -1, returns null instead of indexing the list. For example,
     * selected position 3 returns sums.get(2).getName().
     */
    public String getConvertDuureg(int position) {
        if (duureg.getSelectedItemPosition() != 0) {
            return sums.get(position).getName();
        } else {
            return null;

        }
    }

    /**
     * Same scheme for khoroos: selected position p gives khoroos.get(p - 1), and the placeholder
     * gives null.
     */
    public String getConvertKhoroo(int position) {
        if (khoroo.getSelectedItemPosition() != 0) {
            return khoroos.get(position).getName();
        } else {
            return null;
        }
    }

    /**
     * Same scheme for aimags: selected position p gives aimags.get(p - 1), and the placeholder
     * gives null.
     */
    public String getConvertHot(int position) {
        if (hot.getSelectedItemPosition() != 0) {
            return aimags.get(position).getName();
        } else {
            return null;
        }
    }
    /**
     * Loads the districts for the given type and parent id. On success it replaces sums and
     * rebuilds the district spinner from scratch.
     */
    public void getSum(String type,String id){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getSum(new FingerRequest.FingerRequestEvent<List<Sum>>(){
            @Override
            public void onSuccess(List<Sum> response) {
                progressBar.setVisibility(View.GONE);
                sums = response;
                sumString.clear();
                sumString.add(0, "-- Дүүрэг/Сум* --");
                // Labels go in at i + 1 to keep the placeholder at 0, matching the minus-one index
                // used by the listener and getConvertDuureg.
                for (int i = 0; i < response.size(); i++) {
                    sumString.add(i + 1, response.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, sumString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                duureg.setAdapter(adapter);
            }

            @Override
            public void onSuccessError(String response) {

            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                // Any exception from showing the error toast is swallowed, so the callback returns
                // normally.
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, this,type,id);
    }
    /**
     * Loads the city and aimag list the same way as getSum and rebuilds the hot spinner.
     */
    public void getAimag(String type,String id){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getAimag(new FingerRequest.FingerRequestEvent<List<Aimag>>(){
            @Override
            public void onSuccess(List<Aimag> response) {
                progressBar.setVisibility(View.GONE);
                aimags = response;
                aimagString.clear();
                aimagString.add(0, "-- Хот/Аймаг* --");
                for (int i = 0; i < response.size(); i++) {
                    aimagString.add(i + 1, response.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, aimagString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                hot.setAdapter(adapter);
            }

            @Override
            public void onSuccessError(String response) {

            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, this,type,id);
    }
    /**
     * Loads the khoroo list the same way as getSum and rebuilds the khoroo spinner.
     */
    public void getKhoroo(String type,String id){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getKhoroo(new FingerRequest.FingerRequestEvent<List<Khoroo>>(){
            @Override
            public void onSuccess(List<Khoroo> response) {
                progressBar.setVisibility(View.GONE);
                khoroos = response;
                khorooString.clear();
                khorooString.add(0, "-- Хороо/Баг* --");
                for (int i = 0; i < response.size(); i++) {
                    khorooString.add(i + 1, response.get(i).getName());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, khorooString);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                khoroo.setAdapter(adapter);
            }

            @Override
            public void onSuccessError(String response) {

            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                try {
                    Toast.makeText(getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        }, this,type,id);
    }
    /**
     * Copies every form value into the fields sendData submits, then marks each missing or invalid
     * input red. It builds one message naming the failed inputs in form order. It returns false if
     * any check fails, and shows the message only then.
     */
    public boolean checkEditText() {
        boolean check = true;
        userId = loginPreferences.getString("uid", "");
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        name1 = name.getText().toString().trim();
        lastName = lastname.getText().toString().trim();
        surname1 = surname.getText().toString().trim();
        phone1 = contactOne.getText().toString().trim();
        currentLocaiton = currentLocation.getText().toString().trim();
        userRegister = register.getText().toString().trim();
        city = getConvertHot(hot.getSelectedItemPosition() - 1);
        district = getConvertDuureg(duureg.getSelectedItemPosition() - 1);
        horoo = getConvertKhoroo(khoroo.getSelectedItemPosition() - 1);
        String text = "";

        // The contact must be exactly 8 characters, counted before trimming; "12345678" passes and
        // "1234567" fails.
        if (contactOne.getText().length() != 8) {
            // The opening words depend on whether the contact failed, so each later check only
            // appends its own word.
            text += "Та холбоо барих дугаараа";
            contactOne.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            contactOne.setBackgroundResource(R.drawable.ls_edittext);
            text += "Та";
        }
        if (name.getText().toString().trim().equals("")) {
            text += " нэрээ";
            name.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            name.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (lastname.getText().toString().trim().equals("")) {
            text += " овгоо";
            lastname.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            lastname.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (surname.getText().toString().trim().equals("")) {
            text += " ургийн овгоо";
            surname.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            surname.setBackgroundResource(R.drawable.ls_edittext);
        }
        // A null city means the hot spinner still shows its placeholder. The same holds for
        // district and horoo below.
        if (city == null) {
            text += " хот/аймгаа";
            hot.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            hot.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (district == null) {
            text += " дүүрэг/сумаа";
            duureg.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            duureg.setBackgroundResource(R.drawable.ls_edittext);
        }
        if (horoo == null) {
            text += " хороо/сумаа";
            khoroo.setBackgroundResource(R.drawable.error_layout_et);
        } else {
            khoroo.setBackgroundResource(R.drawable.ls_edittext);
        }
        // Repeats the tests above to decide the result, so any change to one of them must be
        // mirrored here.
        if (contactOne.getText().length() != 8 || name.getText().toString().trim().equals("")
                || lastname.getText().toString().trim().equals("") || surname.getText().toString().trim().equals("")
                || city == null || district == null || horoo == null) {
            check = false;
        }
        if (!check) {
            text += " оруулна уу";
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
        return check;
    }

    @Override
    public void onClick(View view) {
        // The send button validates first and sends only when every check passes. The check button
        // starts the lookup chain with the register field's current text.
        switch (view.getId()) {
            case R.id.order_btn:
                if (checkEditText()) {
                    sendData();
                }
                break;
            case R.id.checkRegister:
                checkSignatureData(register.getText().toString());
                break;
        }

    }

    /**
     * First step of the lookup chain. On success the response body is ignored and the passport
     * lookup runs on the register field's text as it is at that moment. Server refusals open the
     * dialog, and network errors show a toast.
     */
    public void checkSignatureData(String register){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkSignatureData(new FingerRequest.FingerRequestEvent<String>(){
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                getInformationByPassportScan(QRFormActivity.this.register.getText().toString());
            }

            @Override
            public void onSuccessError(String response) {
                progressBar.setVisibility(View.GONE);
                alertView(response);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(QRFormActivity.this,error.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }
        },this,register);
    }
    /**
     * Gets the count of numbers already held for the register. A count below 5 continues to
     * getCVBS and enables sending: 4 continues, while 5 opens the limit dialog.
     */
    public void checkNumbers(String register){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkNumbers(new FingerRequest.FingerRequestEvent<Integer>(){
            @Override
            public void onSuccess(Integer response) {
                progressBar.setVisibility(View.GONE);
                if(response<5){
                    Toast.makeText(getApplicationContext(), "РД улсын бүртгэлийн санд байна. CVBS-с хайж байна.", Toast.LENGTH_LONG).show();
                    getCVBS(register);
                    sendBtn.setEnabled(true);
                    sendBtn.setBackgroundResource(R.drawable.bg_button);
                }else{
                    alertView("5-с дээш дугаар эзэмшиж болохгүй.");
                }
            }

            @Override
            public void onSuccessError(String response) {
               // A server refusal here is handled like a pass. It also runs getCVBS and enables
               // the send button.
               progressBar.setVisibility(View.GONE);
                getCVBS(register);
                sendBtn.setEnabled(true);
                sendBtn.setBackgroundResource(R.drawable.bg_button);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        },this,register);
    }
    /**
     * A first step that passes only when the response text contains the success word. It then
     * continues with checkSignatureData on the field's current text; any other text opens a
     * not-found dialog.
     */
    public void checkRegister(String register){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.checkRegister(new FingerRequest.FingerRequestEvent<String>(){
            @Override
            public void onSuccess(String response) {
                progressBar.setVisibility(View.GONE);
                if(response.contains("амжилттай")){
                    checkSignatureData(QRFormActivity.this.register.getText().toString());
                }else{
                    alertView("РД улсын бүртгэлийн санд байхгүй байна.");
                }
            }

            @Override
            public void onSuccessError(String response) {
                progressBar.setVisibility(View.GONE);
                alertView(response);
            }

            @Override
            public void onError(SkyRequestError error) {
                alertView(error.getErrorMessage());
                progressBar.setVisibility(View.GONE);
            }
        },this,register);
    }
    /**
     * Last step of the chain. It fills the names from the values stored by
     * getInformationByPassportScan and writes back the register it was called with. The outcomes
     * differ: success and error both enable every field and sending, success also fills contact
     * and address, and onSuccessError fills only names and register.
     */
    public void getCVBS(String register){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getCVBS(new FingerRequest.FingerRequestEvent<ChildInfo>(){
            @Override
            public void onSuccess(ChildInfo response) {
                progressBar.setVisibility(View.GONE);
                name.setText(xypFirstname);
                surname.setText(xypSurname);
                lastname.setText(xypLastname);
                QRFormActivity.this.register.setText(register);
                contactOne.setText(response.getContact());
                String address = response.getAddress();
                // Every occurrence of the text null is removed from the address; "null 5-р хороо"
                // becomes " 5-р хороо".
                if(response.getAddress().contains("null")){
                    address = response.getAddress().replaceAll("null","");
                }
                currentLocation.setText(address);
                contactOne.setEnabled(true);
                currentLocation.setEnabled(true);
                name.setEnabled(true);
                lastname.setEnabled(true);
                surname.setEnabled(true);
                hot.setEnabled(true);
                duureg.setEnabled(true);
                khoroo.setEnabled(true);
                sendBtn.setEnabled(true);
            }

            @Override
            public void onSuccessError(String response) {
                progressBar.setVisibility(View.GONE);
                name.setText(xypFirstname);
                surname.setText(xypSurname);
                lastname.setText(xypLastname);
                QRFormActivity.this.register.setText(register);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                // After the not-found dialog, the stored names are still filled in and the form is
                // unlocked for manual entry.
                alertView("CVBS дээр байхгүй байна. Мэдээллүүдийг бөглөнө үү.");
                name.setText(xypFirstname);
                surname.setText(xypSurname);
                lastname.setText(xypLastname);
                QRFormActivity.this.register.setText(register);
                contactOne.setEnabled(true);
                currentLocation.setEnabled(true);
                name.setEnabled(true);
                lastname.setEnabled(true);
                surname.setEnabled(true);
                hot.setEnabled(true);
                duureg.setEnabled(true);
                khoroo.setEnabled(true);
                sendBtn.setEnabled(true);
            }
        },getApplicationContext(),register);
    }

    /**
     * Restores the idle state on every resume: the send button is visible and the progress view is
     * hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(sendBtn!=null&&progressBar!=null){
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void sendData() {
        // The button is hidden while the request runs so it cannot be pressed twice. Every
        // callback and the refusal branch either brings it back or finishes the activity.
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The callbacks are built before the language check, but they only reach the server when
        // that check passes.
        FingerRequest.FingerRequestEvent<ResultItem> requestEvent = new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem response) {
                    progressBar.setVisibility(View.GONE);
                    // Only the code "1000" shows the server's message. Whatever the code, the
                    // activity finishes after a response arrives.
                    if (response.getSuccess().equals("1000")) {
                        Toast.makeText(QRFormActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                sendBtn.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onSuccessError(String response) {
                // A server refusal appears both as a dialog and as a toast, and the button comes
                // back so the user can correct the form and resend.
                alertView(response);
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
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
        // Every watched field counts: an error shown in any of them blocks sending until it is
        // corrected.
        if (notMongolian.isEmpty()) {
            // Two parameters are sent as empty strings, and email carries its fixed value.
            // defaultAddress stays null unless a passport lookup has succeeded.
            FingerRequest.sendUserDataWithQR(requestEvent, this, userId, phoneNumber, name1, lastName, surname1, "", email, phone1, "",
                    currentLocaiton, userRegister, city, district, horoo,defaultAddress);
        }else{
            alertView("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.");
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        // Prints the captured values to standard output whether or not the request was sent.
        System.out.println("Send data: " + userId + ", " + phoneNumber + ", " + name1 + ", " + lastName + ", " + surname1 + "," + userRegister + ", " + email + ", " + phone1 + ", " + majorLocation + ", " + currentLocaiton);
    }

    /**
     * Reuses the single dialog, setting its message and its close button on each call before
     * showing it.
     */
    public void alertView(String message) {
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Хаах",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * The toolbar's up button starts MainActivity and closes this screen. Every item then goes on
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent homeintent = new Intent(this, MainActivity.class);
            startActivity(homeintent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the default back handling, MainActivity is started and this activity is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeintent = new Intent(this, MainActivity.class);
        startActivity(homeintent);
        finish();

    }
    /**
     * Looks up the person by register and also sends the staff register from login. An empty hur
     * counts as success, and any other hur is shown as a toast after unescape. Refusals open the
     * dialog, and network errors show a toast.
     */
    public void getInformationByPassportScan(String register){
        progressBar.setVisibility(View.VISIBLE);
        FingerRequest.getInformationByPassportScan(new FingerRequest.FingerRequestEvent<FingerResult>(){
            @Override
            public void onSuccess(FingerResult response) {
                progressBar.setVisibility(View.GONE);
                if(response.getHur().length()==0) {
                    // checkNumbers uses the register returned by the server, not the field's text.
                    // The stored fields below are read later, from getCVBS callbacks and from
                    // sendData.
                    checkNumbers(response.getRegnum());
                    nationality = response.getNationality();
                    defaultAddress = response.getAddress();
                    xypSurname = response.getSurname();
                    xypFirstname = response.getFirstname();
                    xypLastname = response.getLastname();
                }else{
                    Toast.makeText(QRFormActivity.this,unescape(response.getHur()),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccessError(String response) {
                progressBar.setVisibility(View.GONE);
                alertView(response);
            }

            @Override
            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(QRFormActivity.this,error.getErrorMessage(),Toast.LENGTH_SHORT).show();
            }
        },this,staffRegister,register);
    }
    String unescape(String s) {
        int i=0, len=s.length();
        char c;
        StringBuffer sb = new StringBuffer(len);
        while (i < len) {
            c = s.charAt(i++);
            if (c == '\\') {
                if (i < len) {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(
                                s.substring(i, i+4), 16);
                        i += 4;
                    }
                }
            } // fall through: \ escapes itself, quotes any character but u
            sb.append(c);
        }
        return sb.toString();
    }
}
