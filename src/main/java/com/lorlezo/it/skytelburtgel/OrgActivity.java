/*
 * Collects organization and personal details, a contact phone, a client type and an optional
 * camera photo, then sends them through FingerRequest.sendOrgData. As the user types, three fields
 * are checked against a Cyrillic-only pattern, and the failing ones are kept in the notMongolian
 * set. takePicture has the camera app write to a cache file. onActivityResult decodes that file,
 * scales it to at most 300 pixels on the long side and stores it as Base64 in personImage. A send
 * tap runs checkEditText, which copies the widget text into the String fields, and then sendData,
 * which reads those fields, so the two must run in that order.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.BitmapCompat;

import com.lorlezo.it.skytelburtgel.Model.ResultItem;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single onClick serves the send button, the photo button and the two checkboxes, and picks its
 * branch by view id.
 */
public class OrgActivity extends AppCompatActivity implements View.OnClickListener {

    //    Serna dugaar
    private TextView daragdsanDugaar;
    /**
     * Read only in checkEditText, which takes "uid" from it and falls back to an empty string when
     * the key is absent.
     */
    private SharedPreferences loginPreferences;
    //    Baiguullagiin todo medeelluud
    EditText orgNameET, orgRegisterET, orgAddressET;
    //    Huviin todo medeelluud
    EditText userNameET, userRegisterET, userAddressET;
    //    utas
    EditText phoneET;
    //    Zurag avah button
    Button imageButton;
    /**
     * Kept mutually exclusive by onClick rather than by a radio group. Each tap also sets
     * selectedCheckBox.
     */
    CheckBox personBox, orgBox;
    //    imagenii surah buglug
    ImageView imageView;
    ProgressBar progressBar;

    /**
     * Filled from the widgets each time checkEditText runs. sendData sends whatever these hold at
     * that moment. email is never reassigned here and goes out with every request.
     */
    String userName, userRegister, userAddress, orgName, orgRegister, orgAddres, email = "xxx@yahoo.com", userId, phoneNumber, phone;
    /**
     * Holds the last scaled photo across camera attempts, so a cancelled or failed capture leaves
     * the previous one in place.
     */
    Bitmap thumbnail;
    Button sendBtn;
    /**
     * Only orgAddressET, userNameET and userAddressET are ever added. Being a set, repeated
     * failures of one field still leave a single entry, and one remove clears it.
     */
    private Set<EditText> notMongolian = new HashSet<>();
    /**
     * Created once in onCreate and reused by every alertView call, which replaces its message and
     * button each time.
     */
    AlertDialog alertDialog;
    /**
     * Matched in onActivityResult to recognise the camera's result.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Used by takePicture's permission request. onRequestPermissionsResult acts only on request
     * code 0.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    //    Camara iig avahdaa turluud huviin image iig avah
    Uri file;
    /**
     * Base64 PNG of thumbnail. It stays null until a photo has been decoded, and sendData sends it
     * as it stands.
     */
    String personImage;
    /**
     * Starts at the personal-user value and changes only when one of the checkboxes is tapped.
     */
    String selectedCheckBox = "Хувь хэрэглэгч";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Tints the back arrow white with SRC_ATOP before it becomes the action bar's up
        // indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);

        loginPreferences = getApplicationContext().getSharedPreferences("loginPrefs", MODE_PRIVATE);
        daragdsanDugaar = findViewById(R.id.daragdsanDugaar);
        // If the intent has no "phoneNumber" extra, string concatenation shows the text "null"
        // after the label.
        daragdsanDugaar.setText("Таны сонгосон дугаар: " + getIntent().getStringExtra("phoneNumber"));

        orgNameET = findViewById(R.id.org_name_te);
        orgRegisterET = findViewById(R.id.org_register_te);
        orgAddressET = findViewById(R.id.org_address_te);

        userNameET = findViewById(R.id.org_username_te);
        userRegisterET = findViewById((R.id.org_userregister_te));
        userAddressET = findViewById(R.id.org_userAddress_te);

        phoneET = findViewById(R.id.contact1_te);
        alertDialog = new AlertDialog.Builder(OrgActivity.this).create();

        orgAddressET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of two characters or fewer is not checked and counts as valid, so clearing
                // a field clears its mark in notMongolian.
                if (orgAddressET.getText().toString().length() > 2) {
                    String validText = orgAddressET.getText().toString();
                    // Each of the three watched fields keeps its own verdict in notMongolian, and
                    // sendData sends only when none of them is marked. Ө, Ү, ө, ү, Ё and ё lie
                    // outside the А-я range, which is why they are listed separately. Digits,
                    // punctuation and space are also allowed.
                    String match = "[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    // Inside the brackets '|' is a literal, so a pipe character is accepted too,
                    // and \p{Punct} covers ASCII punctuation only. For example, "Улаанбаатар 5"
                    // matches, while "Ulaanbaatar" fails and is marked.
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(validText);
                    if (matcher.matches()) {
                        orgAddressET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(orgAddressET);
                    } else {
                        // Fires on every edit while the text stays invalid, so each keystroke
                        // shows a toast again.
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        orgAddressET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(orgAddressET);
                    }
                } else {
                    orgAddressET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(orgAddressET);
                }
            }
        });

        // Same rule as the organization address watcher, keeping this field's own entry in the
        // shared set.
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "Ab" is not checked and is cleared, while "Abc" is the first length
                // that is tested and gets marked.
                if (userNameET.getText().toString().length() > 2) {
                    String validText = userNameET.getText().toString();
                    String match = "[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(validText);
                    if (matcher.matches()) {
                        userNameET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(userNameET);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        userNameET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(userNameET);
                    }
                } else {
                    userNameET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(userNameET);
                }
            }
        });

        // Same rule again, for the personal address field.
        userAddressET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (userAddressET.getText().toString().length() > 2) {
                    String validText = userAddressET.getText().toString();
                    String match = "[А-Яа-я0-9\\p{Punct}|Ө|Ү|ө|ү|Ё|ё ]+";
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(validText);
                    if (matcher.matches()) {
                        userAddressET.setBackgroundResource(R.drawable.ls_edittext);
                        notMongolian.remove(userAddressET);
                    } else {
                        Toast.makeText(getApplicationContext(), "Та зөвхөн Монгол үсэг ашиглана уу", Toast.LENGTH_SHORT).show();
                        userAddressET.setBackgroundResource(R.drawable.error_layout_et);
                        notMongolian.add(userAddressET);
                    }
                } else {
                    userAddressET.setBackgroundResource(R.drawable.ls_edittext);
                    notMongolian.remove(userAddressET);
                }
            }
        });

        userRegisterET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.print("registerET = " + userRegisterET.getText().toString());

                // For example, "УБ12345678" has length 10 and matches. "УБ1234567" has length 9,
                // is not checked, and keeps whatever background it had last. Because '|' is
                // literal inside the class, a pipe also passes as one of the two letters.
                if (userRegisterET.getText().toString().length() == 10) {
                    String validText = userRegisterET.getText().toString();
                    // Two uppercase Cyrillic letters (Ө and Ү included) followed by eight digits.
                    // This check runs only when the length is exactly 10, and its result changes
                    // the background only. It does not touch notMongolian or checkEditText.
                    String match = "([А-Я|Ө|Ү]{2})(\\d{8})";
                    Pattern pattern = Pattern.compile(match);
                    Matcher matcher = pattern.matcher(validText);

                    if (matcher.matches()) {

                        userRegisterET.setBackgroundResource(R.drawable.ls_edittext);
                    } else {
                        Toast.makeText(getApplicationContext(), "Таны регистрийн дугаар буруу байна", Toast.LENGTH_SHORT).show();
                        userRegisterET.setBackgroundResource(R.drawable.error_layout_et);
                    }

                }
            }
        });

        // Returning false leaves every key event to the field's normal handling, so this listener
        // changes nothing.
        userRegisterET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        imageView = findViewById(R.id.cameraImage);
        progressBar = findViewById(R.id.progressBar);
        sendBtn = findViewById(R.id.order_btn);
        sendBtn.setOnClickListener(this);
        imageButton = findViewById(R.id.image_btn);
        imageButton.setOnClickListener(this);

        personBox = findViewById(R.id.personCheckBox);
        personBox.setOnClickListener(this);

        orgBox = findViewById(R.id.orgCheckBox);
        orgBox.setOnClickListener(this);

        // Asks for camera and storage together under request code 0. The photo button stays
        // disabled until onRequestPermissionsResult sees both granted.
        if (ContextCompat.checkSelfPermission(OrgActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            imageButton.setEnabled(false);
            ActivityCompat.requestPermissions(OrgActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        // A recreated screen keeps the photo file the camera app is writing to.
        if (savedInstanceState != null) {
            file = savedInstanceState.getParcelable("file");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no photo has been started yet, which restores as null.
        outState.putParcelable("file", file);
    }

    //    Edittextiig bugdiig shalgah
    public boolean checkEditText() {
        userId = loginPreferences.getString("uid", "");
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        orgName = orgNameET.getText().toString().trim();
        orgRegister = orgRegisterET.getText().toString().trim();
        orgAddres = orgAddressET.getText().toString().trim();

        userName = userNameET.getText().toString().trim();
        userRegister = userRegisterET.getText().toString().trim();
        userAddress = userAddressET.getText().toString().trim();

        phone = phoneET.getText().toString().trim();
        boolean status;

        String message = "Та ";

        // The length is counted before trimming, so spaces count toward the 8, while phone keeps
        // the trimmed text.
        if (phoneET.getText().length() != 8) {
            phoneET.setBackgroundResource(R.drawable.error_layout_et);
            message = message + "холбоо барих дугаараа ";

        } else {
            phoneET.setBackgroundResource(R.drawable.ls_edittext);
        }

        // A filled field gets the normal background here, even if a watcher had marked it red. Its
        // entry in notMongolian stays, so sendData still blocks.
        if (orgNameET.getText().toString().trim().equals("")) {
            message = message + "Байгууллагын нэр ";
            orgNameET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            orgNameET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (orgRegisterET.getText().toString().trim().equals("")) {
            message = message + " Байгууллагын регистр ";
            orgRegisterET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            orgRegisterET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (orgAddressET.getText().toString().trim().equals("")) {
            message = message + " Байгууллагын хаяг ";
            orgAddressET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            orgAddressET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (userNameET.getText().toString().trim().equals("")) {
            message = message + " Хэрэглэгчийн нэр ";
            userNameET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            userNameET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (userRegisterET.getText().toString().trim().equals("")) {
            message = message + " Хэрэглэгчийн регистр";
            userRegisterET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            userRegisterET.setBackgroundResource(R.drawable.ls_edittext);
        }

        if (userAddressET.getText().toString().trim().equals("")) {
            message = message + " байршилаа";
            userAddressET.setBackgroundResource(R.drawable.error_layout_et);

        } else {
            userAddressET.setBackgroundResource(R.drawable.ls_edittext);
        }

        // Repeats the same seven conditions checked above to get the single result.
        if (phoneET.getText().length() == 8
                && !orgNameET.getText().toString().trim().equals("")
                && !orgRegisterET.getText().toString().trim().equals("")
                && !orgAddressET.getText().toString().trim().equals("")
                && !userNameET.getText().toString().trim().equals("")
                && !userRegisterET.getText().toString().trim().equals("")
                && !userAddressET.getText().toString().trim().equals("")) {
            status = true;
        } else {
            status = false;
        }

        // For example, an empty phone and an empty organization name give the message "Та холбоо
        // барих дугаараа Байгууллагын нэр  оруулна уу ".
        if (status == false) {
            message = message + " оруулна уу ";
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }

        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults follows the order requested in onCreate, camera first and then storage, and
        // both must be granted to enable the button.
        if (requestCode == 0 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                imageButton.setEnabled(true);
        }
    }

    /**
     * Without camera permission it only asks for it and returns, so the user must tap again once
     * it is granted.
     */
    public void takePicture() {

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {


            // The camera writes the full image to this file in the app's own cache, which other
            // apps cannot read, and onActivityResult reads it back through file.
            file = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getCacheDir(), "photo.jpg"));

            // The photo always goes to the same photo.jpg, so each capture overwrites the one
            // before.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, file);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        System.out.println("requies" + data);

        // A cancelled capture or another request code skips decoding but still reaches the Base64
        // step below.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {

                // The full-size photo is read from the Uri that takePicture set, not from the
                // returned intent. Catching Error also catches OutOfMemoryError from decoding it,
                // and the previous thumbnail then stays.
                thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), file);
                int bitcount = BitmapCompat.getAllocationByteCount(thumbnail);
                System.out.println("BITE  = " + bitcount);
                // The long side becomes 300 pixels; see getResizedBitmap for the arithmetic.
                thumbnail = getResizedBitmap(thumbnail, 300);
                int bitcount1 = BitmapCompat.getAllocationByteCount(thumbnail);
                System.out.println("BITE 1  = " + bitcount1);
                imageView.setImageBitmap(thumbnail);
            } catch (Error e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Runs after every result, so even a cancel re-encodes any earlier thumbnail into
        // personImage.
        if (thumbnail != null) {
            personImage = covertToBase64(thumbnail);
            System.out.println("NULL aas ylgaatai  = ");
        }
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; a square goes to the
     * else branch. Example: 4000x3000 gives ratio 1.333, so the result is 300 wide and 225 high.
     * 3000x4000 gives ratio 0.75, so it is 225 wide and 300 high. A smaller image is scaled up the
     * same way.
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
     * PNG is lossless, so Android ignores the quality value 50. Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    public String covertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.order_btn):
                // Validation runs first and fills the fields that sendData sends.
                if (checkEditText()) {
                    sendData();
                }
                break;
            case (R.id.image_btn):
                takePicture();
                break;
            case (R.id.personCheckBox):
                // Forces the tapped box on even if the tap just cleared it, so exactly one box
                // stays checked after any tap.
                personBox.setChecked(true);
                orgBox.setChecked(false);
                selectedCheckBox = "Хувь хэрэглэгч";
                break;
            case (R.id.orgCheckBox):
                orgBox.setChecked(true);
                personBox.setChecked(false);
                selectedCheckBox = "Байгууллага";
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the send button when the screen returns. The null check covers a resume before
        // the views are found.
        if (sendBtn != null && progressBar != null) {
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the button and shows progress before the notMongolian check. The blocked branch and
     * each callback undo this.
     */
    public void sendData() {
        sendBtn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        FingerRequest.FingerRequestEvent event = new FingerRequest.FingerRequestEvent<ResultItem>() {
            @Override
            public void onSuccess(ResultItem result) {

                progressBar.setVisibility(View.GONE);
                // The result message is shown as a toast only for success code "1000", but the
                // screen closes on any success callback.
                if (result.getSuccess().equals("1000")) {
                    Toast.makeText(OrgActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }

                sendBtn.setVisibility(View.VISIBLE);
                finish();
            }

            @Override
            public void onSuccessError(String error) {
                // A server-side error is shown both in the dialog and as a toast, and the screen
                // stays open so the user can retry.
                alertView(error);
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(SkyRequestError error) {
                // A request failure is shown only in the dialog, and the button comes back for
                // another attempt.
                alertView(error.getErrorMessage());
                sendBtn.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };

        // Sends only when no watched field is marked. Otherwise nothing is sent and the user is
        // pointed to the red fields.
        if (notMongolian.isEmpty()) {
            FingerRequest.sendOrgData(event, this, userId, phoneNumber, personImage,
                    orgName, orgRegister, orgAddres,
                    userName, userRegister, userAddress,
                    email, phone, selectedCheckBox);
        } else {
            alertView("Ямар нэгэн талбараа Монголоор бичээгүй байна. Улайсан талбаруудыг шалгана уу.");
            sendBtn.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // Runs in both branches, printing every field value including the full Base64 image.
        System.out.println("Send data: " + userId + ", " + phoneNumber + ",  " + personImage + ", "
                + orgName + ", " + orgRegister + ", " + orgAddres + ", "
                + userName + "," + userRegister + ", " + userAddress + ", "
                + email + ", " + phone + "," +selectedCheckBox);
    }

    /**
     * Because the dialog is shared, a second call before dismissal replaces the message shown.
     */
    public void alertView(String state) {
        alertDialog.setMessage(state);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Хаах",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow opens MainActivity explicitly and closes this screen, and the item
            // still goes to the superclass.
            startActivity(new Intent(OrgActivity.this, MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow, opening MainActivity and finishing this screen.
        super.onBackPressed();
        startActivity(new Intent(OrgActivity.this, MainActivity.class));
        finish();
    }
}
