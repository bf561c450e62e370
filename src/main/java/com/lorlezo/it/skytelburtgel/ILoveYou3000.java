/*
 * Form screen that works out a serial range and sends it with a phone number through
 * FingerRequest.getSendSerail. The user types a four-character start serial and a quantity.
 * Pressing Done or Enter on the quantity field runs endSerailCreater, which splits off the first
 * run of capital letters; countFunc then adds the quantity and restores leading zeros, and the
 * result fills the disabled end field. The send button checks the phone and start lengths,
 * recomputes the end, and sends both serials with a fixed prefix and a subtype chosen by the radio
 * group. Up and back both open MainActivity and close this screen.
 */
package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ILoveYou3000 extends AppCompatActivity {
    private RadioButton bai;
    /**
     * endSerial, serialChars and isWithStr are rewritten on each calculation by endSerailCreater
     * and countFunc. endSerailCreater must set isWithStr before countFunc reads it, because the
     * Boolean starts as null and is unboxed there.
     */
    private BigInteger endSerial;
    private String endSerialString;
    private RadioButton huwi;
    private Boolean isWithStr;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private EditText phoneNumber;
    private View progressBar;
    private EditText quantity;
    private RadioGroup radio;
    private EditText register;
    private Button sendBtn;
    private String serialChars;
    private EditText serialbeg;
    private EditText serialend;
    private Toolbar toolbar;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_love_you3000);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The back arrow drawable is tinted white and set as the Up indicator, with the title
        // hidden and the elevation set to zero.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        // uid falls back to an empty string when nothing is stored, and it is sent with every
        // request.
        this.loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        this.loginPrefsEditor = this.loginPreferences.edit();
        this.uid = this.loginPreferences.getString("uid", "");
        this.serialbeg = findViewById(R.id.serialbeg);
        this.quantity = findViewById(R.id.quantity);
        this.serialend = findViewById(R.id.serialend);
        this.phoneNumber = findViewById(R.id.phoneNumber);
        this.register = findViewById(R.id.register);
        this.radio = findViewById(R.id.radio);
        this.huwi = findViewById(R.id.rdHuwihun);
        this.bai = findViewById(R.id.rdBaiguullaga);
        this.sendBtn = findViewById(R.id.sendBtn);
        this.progressBar = findViewById(R.id.progressBar);
        // Both fields start disabled: register is enabled only while rdBaiguullaga is checked, and
        // the end serial is only ever filled in by code.
        this.register.setEnabled(false);
        this.serialend.setEnabled(false);
        // Choosing rdHuwihun disables register and clears it, so a number typed while
        // rdBaiguullaga was checked is not kept after switching.
        this.radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rdBaiguullaga:
                        register.setEnabled(true);
                        return;
                    case R.id.rdHuwihun:
                        register.setEnabled(false);
                        register.getText().clear();
                        return;
                    default:
                        return;
                }
            }
        });
        this.quantity.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("setOnKeyListener ", "setOnKeyListener ");
                // Returning true consumes Enter key events on the quantity field.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        this.quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts on an Enter key event or IME_ACTION_DONE, where event is null for
                // soft-keyboard actions. Every path returns false, so default handling still
                // runs.
                if ((event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                // The start serial must be exactly four characters and quantity must not be empty;
                // otherwise a toast is shown and serialend keeps its previous text.
                if (serialbeg.getText().length() == 4) {
                    if (!quantity.getText().toString().matches("")) {
                        // When the start contains capital letters, those letters are put in front
                        // of the computed digits. Example: start AB12 with quantity 5 gives digits
                        // 12 − 1 + 5 = 16, so the end is AB16.
                        if (!getLetters(serialbeg.getText().toString()).isEmpty()) {
                            endSerialString = getLetters(serialbeg.getText().toString()) + endSerailCreater(new BigInteger(String.valueOf(quantity.getText())));
                        } else {
                            endSerialString = endSerailCreater(new BigInteger(String.valueOf(quantity.getText())));
                        }
                        serialend.setText(endSerialString);
                    } else {
                        Toast.makeText(getApplicationContext(), "Төгсгөл сериалаа оруулна уу.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Та эхлэл сериал аа оруулна уу", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        this.sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The phone must be exactly eight characters long; only its length is checked
                // here.
                if (phoneNumber.getText().toString().length() != 8) {
                    Toast.makeText(getApplicationContext(), "Та дугаараа оруулна уу.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (serialbeg.getText().toString().length() != 4) {
                    Toast.makeText(getApplicationContext(), "Та эхлэх сериалаа оруулна уу.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The end serial is worked out again from the start and quantity on screen, as Done
                // does, so it is never missing or left from earlier values.
                quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
                // If neither radio button is checked, a toast is shown and nothing is sent.
                // rdBaiguullaga also requires a register number and sends subtype 2, while
                // rdHuwihun sends an empty register and subtype 1.
                if (!huwi.isChecked() && !bai.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Та Хувь хүн болон байгууллага аль нэгийг нь сонгоно уу.", Toast.LENGTH_SHORT).show();
                } else if (bai.isChecked()) {
                    if (register.getText().length() == 0) {
                        Toast.makeText(getApplicationContext(), "Та регистрийн дугаараа оруулна уу", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both serials get the same fixed prefix.
                    getSendSerail("10551801" + serialbeg.getText().toString(), "10551801" + serialend.getText().toString(), quantity.getText().toString(), phoneNumber.getText().toString(), register.getText().toString(), "2");
                } else if (huwi.isChecked()) {
                    getSendSerail("10551801" + serialbeg.getText().toString(), "10551801" + serialend.getText().toString(), quantity.getText().toString(), phoneNumber.getText().toString(), "", "1");
                }
            }
        });
    }

    /**
     * Builds the digit part of the end serial from serialbeg. Any letters found by getLetters are
     * stored in serialChars and removed, leaving only the first run of digits, and isWithStr
     * records which case applied. The digits are parsed and then formatted with DecimalFormat,
     * which drops leading zeros, so countFunc can compare the two lengths to see how many were
     * lost. Example: 0050 parses to 50 and is formatted as 50.
     */
    public String endSerailCreater(BigInteger amount) {
        String number = this.serialbeg.getText().toString();
        if (!getLetters(number).isEmpty()) {
            this.serialChars = getLetters(number);
            number = getDigits(number);
            Log.e("setOnKeyListener ", "serialChars = " + this.serialChars);
            Log.e("setOnKeyListener ", "number = " + number);
            this.isWithStr = true;
        } else {
            this.isWithStr = false;
        }
        Log.e("setOnKeyListener ", "number = " + number);
        char[] data = number.toCharArray();
        BigInteger value = new BigInteger(number);
        Log.e("setOnKeyListener ", "data = " + data.length);
        String pattern = new DecimalFormat("#.#").format(value);
        Log.e("setOnKeyListener ", "str = " + pattern);
        return countFunc(data, pattern, amount);
    }

    /**
     * Returns the first run of capital letters A to Z in S, or an empty string when there is none;
     * lowercase letters are not matched.
     */
    public String getLetters(String S) {
        Matcher matcher = Pattern.compile("[A-Z]+").matcher(S);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * Returns the first run of decimal digits in S, or an empty string when there is none; for
     * AB12 it returns 12.
     */
    public String getDigits(String S) {
        Matcher matcher = Pattern.compile("\\d+").matcher(S);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }

    /**
     * data holds the start serial's digit characters and str holds the same number without leading
     * zeros. The end is start − 1 + amount, so the range includes the start and holds amount
     * serials; an amount of 1 gives an end equal to the start. Leading zeros are counted only when
     * data is longer than str, and the end is then padded with data.length − str.length zeros.
     * Example: start 0050 with amount 10 has two leading zeros, so the end 50 − 1 + 10 = 59 is
     * returned as 0059.
     */
    public String countFunc(char[] data, String str, BigInteger amount) {
        int zeroCount = 0;
        char[] data1 = str.toCharArray();
        Log.e("setOnKeyListener ", "data1 = " + data1.length);
        if (data.length > data1.length) {
            int i = 0;
            while (i < data.length && Integer.parseInt(String.valueOf(data[i])) == 0) {
                zeroCount++;
                i++;
            }
        }
        // With letters present, the digits are read again from serialbeg through getDigits,
        // because the raw text would not parse as a number.
        if (this.isWithStr) {
            this.endSerial = new BigInteger(getDigits(this.serialbeg.getText().toString())).subtract(BigInteger.ONE).add(amount);
            Log.e("setOnKeyListener ", "endSerial1 = " + this.endSerial);
        } else {
            this.endSerial = new BigInteger(this.serialbeg.getText().toString()).subtract(BigInteger.ONE).add(amount);
        }
        Log.e("setOnKeyListener ", "endSerial123 = " + this.endSerial);
        if (zeroCount > 0) {
            // Prepend as many zeros as the start serial had leading zeros
            String zerowithnumber = this.endSerial.toString();
            int missingCount = data.length - str.toCharArray().length;
            for (int endsNullCount = 0; endsNullCount < missingCount; endsNullCount++) {
                zerowithnumber = "0" + zerowithnumber;
            }
            return zerowithnumber;
        }
        // Without leading zeros the plain number is returned: start 1234 with amount 3 gives 1236.
        return this.endSerial.toString();
    }

    /**
     * The progress bar stays up until one of the three callbacks hides it and shows the returned
     * message.
     */
    public void getSendSerail(String beg, String end, String quantity, String phone, String managePartner, String subType) {
        this.progressBar.setVisibility(View.VISIBLE);
        // onSuccess and onSuccessError are handled the same way, while onError takes its text from
        // error.getErrorMessage. This activity is passed as the context, with the stored uid ahead
        // of beg, end, quantity, phone, managePartner and subType in that order.
        FingerRequest.getSendSerail(new FingerRequest.FingerRequestEvent<String>() {
            public void onSuccess(String message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ILoveYou3000.this, message, Toast.LENGTH_SHORT).show();
            }

            public void onSuccessError(String message) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ILoveYou3000.this, message, Toast.LENGTH_SHORT).show();
            }

            public void onError(SkyRequestError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ILoveYou3000.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }, this, this.uid, beg, end, quantity, phone, managePartner, subType);
    }

    /**
     * The Up arrow opens MainActivity and finishes this screen, yet the call still goes on to the
     * default handling and returns its result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back runs the default handling, then explicitly starts MainActivity and finishes, so the
     * user lands on MainActivity instead of whatever screen was underneath.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
