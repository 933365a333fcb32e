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
    public HashMap stateIndexes;
    public EditText apartmentInput;
    public Button cancelButton;
    public Button saveButton;
    public CheckBox termsCheckBox;
    public TextView termsLinkView;
    public TelephonyManager telephonyManager;
    public boolean inCall;
    public final CallStateCallback mCallStateCallback = new CallStateCallback(2, this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.phoneId = getIntent().getIntExtra("slot", 0);
        Bundle bundleExtra = getIntent().getBundleExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE");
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
        int i = this.phoneId;
        this.termsLinkView = findViewById(R.id.termsLink);
        this.termsLinkView.setClickable(true);
        this.termsCheckBox = findViewById(R.id.termsCheckBox);
        this.termsCheckBox.setOnClickListener(new EmergencyClickListener(this, 2));
        Bundle bundle2 = new Bundle();
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo(i);
        TermsConditions termsConditions = TermsConditions.VZW;
        if (carrierInfo != null) {
            termsConditions = carrierInfo.wfcConfig.tncTerms;
        }
        if (termsConditions == null) {
            Log.e("[UNWFC]-- VzwUtil", "Couldn't find configuration");
            termsConditions = TermsConditions.VZW;
        }
        bundle2.putString("terms_and_conditions_url", termsConditions.url);
        bundle2.putBoolean("special_pdn_required", termsConditions.requiresConsent);
        String string = bundle2.getString("terms_and_conditions_url", "https://www.verizonwireless.com/support/wifi-calling-legal/?type=app&scheme=plainHtml");
        boolean z = bundle2.getBoolean("special_pdn_required", true);
        String string2 = getString(R.string.terms_and_conditions_link_text);
        String str = "<a href='" + Html.escapeHtml(string) + "'>" + string2 + "</a>";
        this.termsLinkView.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
        this.termsLinkView.setMovementMethod(new LinkClickMethod(this, string, z));
        this.streetAddressInput = findViewById(R.id.streetAddr);
        this.cityInput = findViewById(R.id.city);
        this.postalCodeInput = findViewById(R.id.postalCode);
        this.stateSpinner = findViewById(R.id.state_spinner);
        CharSequence[] textArray = getResources().getTextArray(R.array.states);
        this.stateIndexes = new HashMap();
        for (int i2 = 0; i2 < textArray.length; i2++) {
            this.stateIndexes.put(textArray[i2], i2);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, 0, textArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.apartmentInput = findViewById(R.id.apartment);
        this.streetAddressInput.addTextChangedListener(this.addressTextWatcher);
        this.postalCodeInput.addTextChangedListener(this.addressTextWatcher);
        this.stateSpinner.setAdapter(arrayAdapter);
        this.stateSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(1, this));
        this.apartmentInput.addTextChangedListener(this.addressTextWatcher);
        this.cancelButton = findViewById(R.id.btnCancel);
        this.saveButton = findViewById(R.id.btnSave);
        this.cancelButton.setOnClickListener(new EmergencyClickListener(this, 0));
        this.saveButton.setOnClickListener(new EmergencyClickListener(this, 1));
        this.saveButton.setEnabled(false);
        this.saveButton.setClickable(false);
        if (address != null) {
            if (VzwOptInUtils.isOptInFlowPending2(this, i) && ConfigStore.getBoolean(i, this, "vzw_does_network_has_addr", false)) {
                Log.i("[UNWFC]-- EmergencyLoc", "Opt-In UX applied");
                this.cancelButton.setVisibility(4);
            } else {
                VzwOptInUtils.appendIntAndLog(new StringBuilder("No Opt-In UX applied : "), i, "[UNWFC]-- EmergencyLoc");
            }
            String str2 = address.houseNumber;
            String str3 = address.road;
            if (str2 == null || str3 == null) {
                if (str3 != null) {
                    this.streetAddressInput.setText(str3);
                } else if (str2 != null) {
                    this.streetAddressInput.setText(str2);
                }
            } else {
                this.streetAddressInput.setText(str2 + " " + str3);
            }
            Log.i("[UNWFC]-- EmergencyLoc", "initialize HouseNumber " + str2 + " Street " + str3);
            String str4 = address.city;
            if (str4 != null) {
                this.postalCodeInput.setText(str4);
            }
            String str5 = address.location;
            if (str5 != null) {
                this.cityInput.setText(str5);
            }
            String str6 = address.state;
            if (str6 != null) {
                int i3 = -1;
                String upperCase = str6.toUpperCase(Locale.getDefault());
                HashMap hashMap = this.stateIndexes;
                if (hashMap != null) {
                    // States missing from the list leave the spinner unselected
                    Integer index = (Integer) hashMap.get(upperCase);
                    if (index != null) {
                        i3 = index.intValue();
                    }
                    if (i3 < 0) {
                        i3 = -1;
                    }
                }
                this.stateSpinner.setSelection(i3);
            }
            String str7 = address.zip;
            if (str7 != null) {
                this.apartmentInput.setText(str7);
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

    public final void updateSaveButtonState() {
        if (this.saveButton != null) {
            boolean z = true;
            if (this.inCall) {
                VzwOptInUtils.appendBooleanAndLog(new StringBuilder(" In call : "), this.inCall, "[UNWFC]-- EmergencyLoc");
                z = false;
            } else if (!this.termsCheckBox.isChecked() || !WfcUtil2.isNonBlank(this.streetAddressInput.getText().toString()) || !WfcUtil2.isNonBlank(this.postalCodeInput.getText().toString()) || !WfcUtil2.isNonBlank(this.countryCode) || !WfcUtil2.isNonBlank(this.apartmentInput.getText().toString())) {
                Log.i("[UNWFC]-- EmergencyLoc", "Validation fail :");
                z = false;
            }
            Log.i("[UNWFC]-- EmergencyLoc", "Button current state " + this.saveButton.isEnabled() + " new state " + z);
            if (z != this.saveButton.isEnabled() && this.saveButton != null) {
                VzwOptInUtils.logBoolean(" Enable save button : ", "[UNWFC]-- EmergencyLoc", z);
                this.saveButton.setEnabled(z);
                this.saveButton.setClickable(z);
            }
        }
    }

    public static void submitAddress(EmergencyLocationInformation emergencyLocationInformation) {
        String[] strArrSplitHouseNumberStreet = WfcUtil2.splitHouseNumberStreet(emergencyLocationInformation.streetAddressInput.getText().toString().trim());
        Address address = new Address(strArrSplitHouseNumberStreet[0], strArrSplitHouseNumberStreet[1], emergencyLocationInformation.cityInput.getText() != null ? emergencyLocationInformation.cityInput.getText().toString().trim() : null, emergencyLocationInformation.postalCodeInput.getText().toString().trim(), emergencyLocationInformation.countryCode, emergencyLocationInformation.apartmentInput.getText().toString().trim());
        SemLog.i("[UNWFC]-- EmergencyLoc", "address is: " + address);
        emergencyLocationInformation.hideKeyboard();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.sec.unifiedwfc.ADDRESS_DATA", address);
        intent.putExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE", bundle);
        emergencyLocationInformation.finishWithResult(intent);
    }
}
