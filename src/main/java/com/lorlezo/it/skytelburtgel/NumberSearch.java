/*
 * Screen for searching a phone number, with a prepaid/postpaid switch, a spinner of number
 * prefixes fetched from the server per service, and a keypad that builds a number of up to eight
 * characters. Choosing a service calls getPrefix, whose callback fills the spinner; the spinner's
 * selection listener then resets the number text to the chosen prefix, and the keypad appends to
 * it. The search key pads the text with '*' to eight characters, splits it into a four-character
 * prefix and affix, and opens NumberDialogFragment. If that happens after onPause, the dialog is
 * kept and shown later from onResumeFragments.
 */
package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lorlezo.it.skytelburtgel.Fragments.NumberDialogFragment;
import com.lorlezo.it.skytelburtgel.Model.Prefix;
import com.lorlezo.it.skytelburtgel.Networking.FingerRequest;
import com.lorlezo.it.skytelburtgel.Networking.SkyRequestError;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnLongClickListener only for the clear key; every other view uses
 * numberClickListener.
 */
public class NumberSearch extends AppCompatActivity implements View.OnLongClickListener {
    /**
     * Log tag for the Log.d calls made when a search is started.
     */
    private final String TAG ="OrderNumberActivity" ;
    /**
     * Last dialog built by the search key; kept in a field so onResumeFragments can show it if it
     * had to be deferred.
     */
    private NumberDialogFragment numberDialog;

    /**
     * Intent extra key a caller can use to pass the starting service ("prepaid" or any other
     * value).
     */
    public static String TAG_INTENT = "OrderNumberIntent";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * Raw extra read in onCreate; stays null when the caller passed none.
     */
    private String intentService = null;

    private FrameLayout preServiceContainer;
    private TextView preServiceTitle;
    private ToggleButton togglePreService;

    private FrameLayout postServiceContainer;
    private TextView postServiceTitle;
    private ToggleButton togglePostService;
    private FrameLayout btnHelp;
    private TextView helpText;
    private FrameLayout numberCardView;
    /**
     * Number being built; keypad keys only append while it holds fewer than 8 characters.
     */
    private TextView selectedNumberText;
    private TextView numSearchText;

    private FrameLayout num0;
    private FrameLayout num1;
    private FrameLayout num2;
    private FrameLayout num3;
    private FrameLayout num4;
    private FrameLayout num5;
    private FrameLayout num6;
    private FrameLayout num7;
    private FrameLayout num8;
    private FrameLayout num9;
    private FrameLayout numA;
    private FrameLayout numB;
    private FrameLayout numClear;
    private FrameLayout numAnonym;
    private FrameLayout numSearch;

    private View progressBar;
    /**
     * Service sent with the prefix request and the dialog; onCreate sets it to "postpaid" or to
     * the extra, and the two toggle containers set "prepaid" or "postpaid".
     */
    private String service = "";
    private Spinner numberSpinner;
    /**
     * Starts empty; overwritten by the spinner selection and again by the search key with the
     * first four characters of the padded number.
     */
    private String prefix = "";
    /**
     * Characters 5 to 8 of the padded number, set only by the search key.
     */
    private String affix = "";
    private String type = "";

    /**
     * Prefix strings in the same order as the spinner's adapter, so a spinner position indexes
     * straight into this list.
     */
    private List<String> resultPrefList;
    /**
     * True between onPause and onResumeFragments, while showing a dialog fragment is deferred.
     */
    boolean   isStateAlreadySaved = false;
    /**
     * Set when a search happens while the flag above is true; onResumeFragments consumes it.
     */
    boolean   pendingNumberDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_number_search);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);



        // Tints the standard back arrow white with SRC_ATOP, so the icon keeps its shape and takes
        // the white color.
        Drawable upArrow = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setElevation(0);
        // Pre-post toggle
        this.preServiceContainer = this.findViewById(R.id.order_number_pre_service_container);
        this.postServiceContainer = this.findViewById(R.id.order_number_post_service_container);
        this.togglePreService = this.findViewById(R.id.order_number_pre_toggle);
        this.togglePostService = this.findViewById(R.id.order_number_post_toggle);
        this.preServiceTitle = this.findViewById(R.id.order_number_pre_title);
        this.postServiceTitle = this.findViewById(R.id.order_number_post_title);
        // The caller may ask for a service; without one the screen opens on postpaid.
        intentService = getIntent().getStringExtra(TAG_INTENT);
        // Without the extra no toggle styling is applied here, so the containers keep whatever the
        // layout defines.
        if (intentService == null){
            // Set default to postpaid
            this.service = "postpaid";
        }else{

            // Init: pre/post
            this.service = intentService;
            // Only the exact string "prepaid" styles the prepaid side; any other non-null value is
            // kept as service but styled as postpaid.
            if (intentService.equals("prepaid")) {
                // Pre service
                this.preServiceContainer.setBackgroundColor(this.getResources().getColor(R.color.blue));
                this.postServiceContainer.setBackgroundColor(this.getResources().getColor(android.R.color.white));
                this.togglePreService.setChecked(true);
                this.togglePostService.setChecked(false);
                this.preServiceTitle.setTextColor(this.getResources().getColor(android.R.color.white));
                this.postServiceTitle.setTextColor(this.getResources().getColor(R.color.mid_gray));
            } else {
                // Post service
                this.preServiceContainer.setBackgroundColor(
                        this.getResources().getColor(android.R.color.white));
                this.postServiceContainer.setBackgroundColor(
                        this.getResources().getColor(R.color.blue));
                this.togglePreService.setChecked(false);
                this.togglePostService.setChecked(true);
                this.preServiceTitle.setTextColor(this.getResources().getColor(R.color.mid_gray));
                this.postServiceTitle.setTextColor(this.getResources().getColor(android.R.color.white));
            }
        }

        // Number section
        this.numberSpinner = this.findViewById(R.id.spinner_new_number);
        this.selectedNumberText = this.findViewById(R.id.selected_number);
        this.numberCardView = this.findViewById(R.id.order_number_cardview);

        this.num0 = this.findViewById(R.id.number_0);
        this.num1 = this.findViewById(R.id.number_1);
        this.num2 = this.findViewById(R.id.number_2);
        this.num3 = this.findViewById(R.id.number_3);
        this.num4 = this.findViewById(R.id.number_4);
        this.num5 = this.findViewById(R.id.number_5);
        this.num6 = this.findViewById(R.id.number_6);
        this.num7 = this.findViewById(R.id.number_7);
        this.num8 = this.findViewById(R.id.number_8);
        this.num9 = this.findViewById(R.id.number_9);
        this.numA = this.findViewById(R.id.number_a);
        this.numB = this.findViewById(R.id.number_b);
        this.numClear = this.findViewById(R.id.number_clear);
        this.numAnonym = this.findViewById(R.id.number_anonymous);
        this.numSearch = this.findViewById(R.id.number_search);
        this.numSearchText = this.findViewById(R.id.number_search_text);

        // Init number
        this.getPrefix(this.service);

        // Events
        this.preServiceContainer.setOnClickListener(numberClickListener);
        this.postServiceContainer.setOnClickListener(numberClickListener);
        this.num0.setOnClickListener(numberClickListener);
        this.num1.setOnClickListener(numberClickListener);
        this.num2.setOnClickListener(numberClickListener);
        this.num3.setOnClickListener(numberClickListener);
        this.num4.setOnClickListener(numberClickListener);
        this.num5.setOnClickListener(numberClickListener);
        this.num6.setOnClickListener(numberClickListener);
        this.num7.setOnClickListener(numberClickListener);
        this.num8.setOnClickListener(numberClickListener);
        this.num9.setOnClickListener(numberClickListener);
        this.numA.setOnClickListener(numberClickListener);
        this.numB.setOnClickListener(numberClickListener);
        this.numClear.setOnClickListener(numberClickListener);
        // The clear key also has a long-press action, handled by onLongClick below.
        this.numClear.setOnLongClickListener(this);
        this.numAnonym.setOnClickListener(numberClickListener);
        this.numSearch.setOnClickListener(numberClickListener);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow starts MainActivity and closes this screen instead of relying on
        // the back stack.
        if (item.getItemId() == android.R.id.home) {
            // Back to main activity
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        // Every item, including home, still goes to the superclass and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // From here on, showing a fragment could fail after state saving, so searches defer their
        // dialog.
        isStateAlreadySaved = true;
    }


    @Override
    public void onBackPressed() {

        // The superclass handles back first, then MainActivity is started and this activity
        // finished, the same as the up arrow.
        super.onBackPressed();
        // Back to main activity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Fragment transactions are allowed again once fragments are resumed, so the deferred
        // dialog is shown here.
        isStateAlreadySaved = false;

        // Show pending Dialog
        if (pendingNumberDialog) {
            pendingNumberDialog = false;
            // Skips showing if the dialog is already visible, so it is not added a second time
            // under the same tag.
            if (numberDialog != null && !numberDialog.isVisible()) {

                FragmentManager fm = getSupportFragmentManager();
                numberDialog.setCancelable(true);
                numberDialog.show(fm, "service_info");
            }
        }
    }


    /**
     * Switching service restyles both containers, stores the new service and fetches its prefixes;
     * digit, letter and '*' keys append one character each up to 8.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.order_number_pre_service_container:
                    // Pre service
                    preServiceContainer.setBackgroundColor(getResources().getColor(R.color.blue));
                    postServiceContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
                    togglePreService.setChecked(true);
                    togglePostService.setChecked(false);
                    preServiceTitle.setTextColor(getResources().getColor(android.R.color.white));
                    postServiceTitle.setTextColor(getResources().getColor(R.color.mid_gray));
                    service = "prepaid";
                    getPrefix(service);
                    break;

                case R.id.order_number_post_service_container:
                    // Post service
                    preServiceContainer.setBackgroundColor(getResources().getColor(android.R.color.white));
                    postServiceContainer.setBackgroundColor(getResources().getColor(R.color.blue));
                    togglePreService.setChecked(false);
                    togglePostService.setChecked(true);
                    preServiceTitle.setTextColor(getResources().getColor(R.color.mid_gray));
                    postServiceTitle.setTextColor(getResources().getColor(android.R.color.white));
                    service = "postpaid";
                    getPrefix(service);
                    break;

                case R.id.number_0:
                    // Number 0 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "0");
                    }
                    break;
                case R.id.number_1:
                    // Number 1 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "1");
                    }
                    break;
                case R.id.number_2:
                    // Number 2 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "2");
                    }
                    break;
                case R.id.number_3:
                    // Number 3 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "3");
                    }
                    break;
                case R.id.number_4:
                    // Number 4 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "4");
                    }
                    break;
                case R.id.number_5:
                    // Number 5 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "5");
                    }
                    break;
                case R.id.number_6:
                    // Number 6 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "6");
                    }
                    break;
                case R.id.number_7:
                    // Number 7 defined
                    if (selectedNumberText.getText().length() < 8) {

                        selectedNumberText.setText(selectedNumberText.getText() + "7");
                    }
                    break;
                case R.id.number_8:
                    // Number 8 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "8");
                    }
                    break;
                case R.id.number_9:
                    // Number 9 defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "9");
                    }
                    break;
                case R.id.number_a:
                    // Number A defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "A");
                    }
                    break;
                case R.id.number_b:
                    // Number B defined
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "B");
                    }
                    break;
                // Removes the last character, but while a service is set it stops at four
                // characters, so "99112" becomes "9911" and "9911" stays as is.
                case R.id.number_clear:
                    // Number C defined
                    if (selectedNumberText.getText().length() > 0) {
                        // service is set in onCreate and by both containers, so this unrestricted
                        // delete applies only when it is empty.
                        if (service.length() == 0) {
                            selectedNumberText.setText(selectedNumberText.getText().toString().substring(0, selectedNumberText.getText().length() - 1));
                        } else {
                            if (selectedNumberText.getText().length() > 4) {
                                selectedNumberText.setText(selectedNumberText.getText().toString().substring(0, selectedNumberText.getText().length() - 1));
                            }
                        }
                    }
                    break;
                case R.id.number_anonymous:
                    // Anonymous number
                    if (selectedNumberText.getText().length() < 8) {
                        selectedNumberText.setText(selectedNumberText.getText() + "*");
                    }
                    break;
                case R.id.number_search:
                    // Search number
                    String selNumber ="";
                    // A shorter number is padded with '*' up to 8: "99112" has length 5, so
                    // "********".substring(5) adds "***" to give "99112***".
                    if(selectedNumberText.getText().length()!=8 ) {
                        selNumber =  selectedNumberText.getText().toString()+"********".substring(selectedNumberText.getText().length());
                    }
                    else{
                         selNumber =  selectedNumberText.getText().toString();
                    }
                    // From "99112***" this gives prefix "9911" and affix "2***"; the substrings
                    // assume the padded text has at least 8 characters.
                    prefix = selNumber.substring(0, 4) ;
                    affix = selNumber.substring(4,8) ;

                    Log.d(TAG,"SELECTED"+selNumber);
                    Log.d(TAG,"PREFIX"+prefix);
                    Log.d(TAG,"AFFIX"+affix);

                    // A new dialog is created on every search and replaces the one held in
                    // numberDialog.
                    numberDialog = NumberDialogFragment.newInstance(
                            service,prefix,affix,type
                    );
                    // After onPause the dialog is only remembered, and onResumeFragments shows it;
                    // before that it is shown right away.
                    if (isStateAlreadySaved) {
                        pendingNumberDialog = true;
                    } else {
                        numberDialog.setCancelable(true);
                        FragmentManager fm = getSupportFragmentManager();
                        numberDialog.show(fm, "service_info");
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onLongClick(View v) {
        // Only the clear key has this listener; a long press trims the number back to its first
        // four characters, or empties it when prefix is null.
        switch (v.getId()) {
            case R.id.number_clear:

                if (selectedNumberText.getText().length() > 0) {
                    if (prefix == null) {
                        selectedNumberText.setText("");
                    } else {
                        if (selectedNumberText.getText().length() > 4) {
                            selectedNumberText.setText(selectedNumberText.getText().toString().substring(0, 4));
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so the ordinary click can
                // still follow; by then the text has at most four characters and the clear branch
                // changes nothing.
                return false;
        }
        return false;
    }


    /**
     * Requests the prefixes for the given service; the callback replaces the spinner contents, and
     * selecting its first entry resets the number text.
     */
    private void getPrefix(String service) {

        FingerRequest.FingerRequestEvent<List<Prefix>> listFingerRequestEvent = new FingerRequest.FingerRequestEvent<List<Prefix>>() {
            @Override
            public void onSuccess(List<Prefix> data) {
                // A new list is built on each success, so prefixes from the previous service do
                // not remain.
                resultPrefList = new ArrayList<>();
                for(int i =0 ;i<data.size();i++) {
                    resultPrefList.add(data.get(i).getPref());

                }

                // A fresh adapter is created over the new list, which keeps spinner positions
                // aligned with resultPrefList.
                ArrayAdapter<String> nfAdapter = new ArrayAdapter<>(NumberSearch.this, R.layout.spinner_title,resultPrefList);
                numberSpinner.setAdapter(nfAdapter);
                numberSpinner.setOnItemSelectedListener(selectedListener);
                // Selecting position 0 runs selectedListener, which replaces whatever the user had
                // typed with the first prefix.
                numberSpinner.setSelection(0);
            }

            @Override
            public void onError(SkyRequestError error)
            {
                // On failure only a toast is shown; the spinner and resultPrefList keep their
                // previous contents.
                Toast.makeText(NumberSearch.this, NumberSearch.this.getResources().getString(R.string.number_prefix_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccessError(String message) {}
        };
        // The activity is passed as the context for the request; the result arrives through the
        // event object above.
        FingerRequest.getPrefix(listFingerRequestEvent, this, service);
    }

    /**
     * Each selection discards the typed number and starts a new one from the chosen prefix.
     */
    private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
            // position comes from the adapter built over resultPrefList, so it is always a valid
            // index into that list.
            prefix  = resultPrefList.get(position);
            // The text is cleared first and then set to the prefix, so any typed digits after the
            // old prefix are dropped.
            selectedNumberText.setText("");
            selectedNumberText.setText(prefix);
        }
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

    };

}
