/*
 * Collects an emergency street address in a form, optionally prefilled from an Address passed in
 * the launching intent, and returns the edited address to the caller in a result intent under the
 * same bundle and parcel keys it reads. onCreate wires the views, the terms link and checkbox, the
 * state spinner and the listeners, and onStart and onStop register and unregister a telephony
 * callback. The save button starts disabled, and updateSaveButtonState recomputes it from the
 * inCall flag, the terms checkbox and the required fields. submitAddress reads the fields back,
 * splits the street text into house number and street, and finishes with the result.
 */
package com.sec.unifiedwfc.vzw;

import app.wfc.util.ConfigStore;

import app.errors.CallStateCallback;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.Address;
import app.messaging.UiUtility;
import app.messaging.WfcUtil2;

import com.samsung.android.util.SemLog;
import com.sec.unifiedwfc.R;

import app.wfc.emergency.BaseWfcActivity;

import app.address.ui.EmergencyClickListener;
import app.address.ui.LinkClickMethod;
import app.address.ui.ValidationTextWatcher;

import app.common.log.VzwOptInUtils;

import selection.SpinnerSelectionListener;

import java.util.HashMap;
import java.util.Locale;


import wfc.config.TermsConditions;

public class EmergencyLocationInformation extends BaseWfcActivity {

    public static final int DEFAULT_SLOT = 0;
    public String countryCode;
    public EditText streetAddressInput;
    public EditText cityInput;
    public EditText postalCodeInput;
    public Spinner stateSpinner;
    /**
     * Maps each entry of the states array to its position, so a prefilled state name can be turned
     * into a spinner selection; filled in onCreate before any prefilling.
     */
    public HashMap stateIndexes;
    public EditText apartmentInput;
    public Button cancelButton;
    public Button saveButton;
    public CheckBox termsCheckBox;
    public TextView termsLinkView;
    public TelephonyManager telephonyManager;
    /**
     * While true, updateSaveButtonState keeps the save button disabled whatever the fields hold;
     * onCreate resets it to false.
     */
    public boolean inCall;
    /**
     * Registered in onStart and unregistered in onStop against the same TelephonyManager, so the
     * two calls must stay paired.
     */
    public final CallStateCallback mCallStateCallback = new CallStateCallback(2, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The slot extra selects which phone's carrier and opt-in settings are read; a missing
        // extra means slot 0.
        this.phoneId = getIntent().getIntExtra("slot", 0);
        Bundle bundleExtra = getIntent().getBundleExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE");
        // A missing bundle or parcel leaves address null, which sets the activation title and
        // skips all prefilling below.
        Address address = bundleExtra != null ? (Address) bundleExtra.getParcelable("com.sec.unifiedwfc.ADDRESS_DATA") : null;
        setContentView(R.layout.emergency_location_information);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtility.setupStatusBar(getWindow());

        Log.d("[UNWFC]-- EmergencyLoc", "initialize");
        if (address == null) {
            Log.d("[UNWFC]-- EmergencyLoc", "initialize: " + ("Setting Title to " + "Activate Wi-Fi Calling for VZW OOBE"));
            getSupportActionBar().setTitle(R.string.vzw_activate_wfc_title);
        }
        WfcUtil.adjustLayoutWeights(this);
        int phoneId = this.phoneId;
        this.termsLinkView = findViewById(R.id.termsLink);
        this.termsLinkView.setClickable(true);
        this.termsCheckBox = findViewById(R.id.termsCheckBox);
        this.termsCheckBox.setOnClickListener(new EmergencyClickListener(this, 2));
        Bundle termsBundle = new Bundle();
        // Terms come from this slot's carrier config; the default terms constant is used when
        // there is no carrier info or its terms are null.
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(phoneId);
        TermsConditions termsConditions = TermsConditions.VZW;
        if (carrierInfo != null) {
            termsConditions = carrierInfo.wfcConfig.tncTerms;
        }
        if (termsConditions == null) {
            Log.e("[UNWFC]-- VzwUtil", "Couldn't find configuration");
            termsConditions = TermsConditions.VZW;
        }
        termsBundle.putString("terms_and_conditions_url", termsConditions.url);
        termsBundle.putBoolean("special_pdn_required", termsConditions.requiresConsent);
        // The values go through a Bundle and are read back with defaults: a null url stored by
        // putString makes getString return the fallback link, while the boolean was stored as a
        // primitive, so its default true never applies.
        String termsUrl = termsBundle.getString("terms_and_conditions_url", "https://www.verizonwireless.com/support/wifi-calling-legal/?type=app&scheme=plainHtml");
        boolean specialPdnRequired = termsBundle.getBoolean("special_pdn_required", true);
        String linkText = getString(R.string.terms_and_conditions_link_text);
        // The URL is HTML-escaped before it goes into the href, so quotes or angle brackets in it
        // stay escaped inside the anchor markup.
        String linkHtml = "<a href='" + Html.escapeHtml(termsUrl) + "'>" + linkText + "</a>";
        this.termsLinkView.setText(Html.fromHtml(linkHtml, Html.FROM_HTML_MODE_LEGACY));
        // Taps are handled by this movement method, which gets the same URL and the consent flag.
        this.termsLinkView.setMovementMethod(new LinkClickMethod(this, termsUrl, specialPdnRequired));
        this.streetAddressInput = findViewById(R.id.streetAddr);
        this.cityInput = findViewById(R.id.city);
        this.postalCodeInput = findViewById(R.id.postalCode);
        this.stateSpinner = findViewById(R.id.state_spinner);
        CharSequence[] textArray = getResources().getTextArray(R.array.states);
        this.stateIndexes = new HashMap();
        // Each entry maps to its index; if two entries had the same text, the later index would
        // win.
        for (int i2 = 0; i2 < textArray.length; i2++) {
            this.stateIndexes.put(textArray[i2], i2);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, 0, textArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.apartmentInput = findViewById(R.id.apartment);
        // One shared watcher is attached to the street, postal code and apartment fields; the city
        // field gets none.
        this.streetAddressInput.addTextChangedListener(this.addressTextWatcher);
        this.postalCodeInput.addTextChangedListener(this.addressTextWatcher);
        this.stateSpinner.setAdapter(arrayAdapter);
        this.stateSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        this.apartmentInput.addTextChangedListener(this.addressTextWatcher);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.saveButton = findViewById(R.id.btnSave);
        this.cancelButton.setOnClickListener(new EmergencyClickListener(this, 0));
        this.saveButton.setOnClickListener(new EmergencyClickListener(this, 1));
        // Save stays disabled until validation of the watched fields enables it.
        this.saveButton.setEnabled(false);
        this.saveButton.setClickable(false);
        if (address != null) {
            // With a prefilled address, cancel is hidden only when the opt-in flow is pending and
            // the stored flag says the network already has an address; visibility 4 keeps the
            // button's layout space.
            if (VzwOptInUtils.isOptInFlowPending2(this, phoneId) && ConfigStore.getBoolean(phoneId, this, "vzw_does_network_has_addr", false)) {
                Log.i("[UNWFC]-- EmergencyLoc", "Opt-In UX applied");
                this.cancelButton.setVisibility(4);
            } else {
                VzwOptInUtils.appendIntAndLog(new StringBuilder("No Opt-In UX applied : "), phoneId, "[UNWFC]-- EmergencyLoc");
            }
            // Both parts join with a space, e.g. 12 and Main give "12 Main"; with only one, that
            // one is used, and with neither the street field stays empty.
            String houseNumber = address.houseNumber;
            String road = address.road;
            if (houseNumber == null || road == null) {
                if (road != null) {
                    this.streetAddressInput.setText(road);
                } else if (houseNumber != null) {
                    this.streetAddressInput.setText(houseNumber);
                }
            } else {
                this.streetAddressInput.setText(houseNumber + " " + road);
            }
            Log.i("[UNWFC]-- EmergencyLoc", "initialize HouseNumber " + houseNumber + " Street " + road);
            // Each remaining address field is copied only when non-null, so an absent part leaves
            // its input as inflated.
            String city = address.city;
            if (city != null) {
                this.postalCodeInput.setText(city);
            }
            String location = address.location;
            if (location != null) {
                this.cityInput.setText(location);
            }
            String state = address.state;
            if (state != null) {
                int stateIndex = -1;
                // The lookup upper-cases with the default locale, so it only matches entries
                // stored in upper case.
                String upperCase = state.toUpperCase(Locale.getDefault());
                HashMap indexes = this.stateIndexes;
                if (indexes != null) {
                    // States missing from the list leave the spinner unselected
                    Integer index = (Integer) indexes.get(upperCase);
                    if (index != null) {
                        stateIndex = index.intValue();
                    }
                    if (stateIndex < 0) {
                        stateIndex = -1;
                    }
                }
                this.stateSpinner.setSelection(stateIndex);
            }
            String zip = address.zip;
            if (zip != null) {
                this.apartmentInput.setText(zip);
            }
        }
        this.inCall = false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.telephonyManager = (TelephonyManager) getSystemService("phone");
        this.telephonyManager.registerTelephonyCallback(getApplicationContext().getMainExecutor(), this.mCallStateCallback);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.telephonyManager.unregisterTelephonyCallback(this.mCallStateCallback);
    }

    public final ValidationTextWatcher addressTextWatcher = new ValidationTextWatcher(this, 0);

    /**
     * In a call, save is off; otherwise the terms box must be checked and the street, postal code,
     * countryCode and apartment values must all be non-blank, while city is not checked. The
     * button changes only when the computed state differs, with enabled and clickable set
     * together; nothing happens before the views exist.
     */
    public final void updateSaveButtonState() {
        if (this.saveButton != null) {
            boolean enabled = true;
            if (this.inCall) {
                VzwOptInUtils.appendBooleanAndLog(new StringBuilder(" In call : "), this.inCall, "[UNWFC]-- EmergencyLoc");
                enabled = false;
            } else if (!this.termsCheckBox.isChecked() || !WfcUtil2.isNonBlank(this.streetAddressInput.getText().toString()) || !WfcUtil2.isNonBlank(this.postalCodeInput.getText().toString()) || !WfcUtil2.isNonBlank(this.countryCode) || !WfcUtil2.isNonBlank(this.apartmentInput.getText().toString())) {
                Log.i("[UNWFC]-- EmergencyLoc", "Validation fail :");
                enabled = false;
            }
            Log.i("[UNWFC]-- EmergencyLoc", "Button current state " + this.saveButton.isEnabled() + " new state " + enabled);
            if (enabled != this.saveButton.isEnabled() && this.saveButton != null) {
                VzwOptInUtils.logBoolean(" Enable save button : ", "[UNWFC]-- EmergencyLoc", enabled);
                this.saveButton.setEnabled(enabled);
                this.saveButton.setClickable(enabled);
            }
        }
    }

    /**
     * Static so a listener can call it with the activity. The trimmed street text is split into a
     * two-slot array that fills the first two Address fields; city becomes null only when the
     * field's text is null.
     */
    public static void submitAddress(EmergencyLocationInformation emergencyLocationInformation) {
        String[] houseNumberStreet = WfcUtil2.splitHouseNumberStreet(emergencyLocationInformation.streetAddressInput.getText().toString().trim());
        Address address = new Address(houseNumberStreet[0], houseNumberStreet[1], emergencyLocationInformation.cityInput.getText() != null ? emergencyLocationInformation.cityInput.getText().toString().trim() : null, emergencyLocationInformation.postalCodeInput.getText().toString().trim(), emergencyLocationInformation.countryCode, emergencyLocationInformation.apartmentInput.getText().toString().trim());
        SemLog.i("[UNWFC]-- EmergencyLoc", "address is: " + address);
        // Hides the keyboard before finishing; the result uses the keys onCreate reads, so the
        // returned address can be passed back in to prefill the form.
        emergencyLocationInformation.hideKeyboard();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.sec.unifiedwfc.ADDRESS_DATA", address);
        intent.putExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE", bundle);
        emergencyLocationInformation.finishWithResult(intent);
    }
}
