/*
 * Handles a request carrying a VOWIFI boolean; without that extra it finishes at once. Otherwise
 * it shows a progress dialog, observes the WFC LiveData for PHONEID through volteObserver and
 * keeps the requested value. Dialog callbacks end in finishWithResult, except keeping WFC or
 * clicking the Wi-Fi alert. Those two set pendingToggle and observe carrier info with another
 * VoWifiToggleCallback.
 */
package com.sec.unifiedwfc.att;

import app.mellabex.VoWifiToggleCallback;

import app.messaging.WfcRepository;

import app.wfc.emergency.BaseWfcActivity;

import telephony.alert.VolteAlertClickHandler;
import telephony.alert.VoWifiSettingsListener;
import telephony.alert.WfcOffClickHandler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class VoWifiDirectToggleActivity extends BaseWfcActivity implements VolteAlertClickHandler, VoWifiSettingsListener, WfcOffClickHandler {
  private static final String TAG = "[UNWFC]-- UXLess";
  public final VoWifiToggleCallback volteObserver = new VoWifiToggleCallback(this, 0);
  public final VoWifiToggleCallback toggleObserver = new VoWifiToggleCallback(this, 1);

  public Boolean requestedToggle;
  public Boolean pendingToggle;
  /**
   * Static, so every instance shares it and each onCreate overwrites it.
   */
  public static int phoneId;

  public final void finishWithResult() {
    Log.i(TAG, "Finishing Activity");
    // Returns RESULT_OK with removeFromRecent true; finishAndRemoveTask also drops the task from
    // recents.
    setResult(-1, new Intent().putExtra("removeFromRecent", true));
    finishAndRemoveTask();
  }

  @Override
  public final void onCreate(Bundle bundle) {
    Log.i(TAG, "onCreate called");
    super.onCreate(bundle);
    // Only presence is checked; VOWIFI=false still goes on, with requestedToggle false.
    if (!getIntent().hasExtra("VOWIFI")) {
      Log.e(TAG, "Required VOWIFI extra is not passed - finishing activity");
      finish();
      return;
    }
    phoneId = getIntent().getIntExtra("PHONEID", 0);
    WfcRepository.instance.getWfcLive(phoneId).observe(this, this.volteObserver);
    showProgressDialog();
    // Set after observe, which works because LiveData delivers to a lifecycle owner only once it
    // is started, after onCreate.
    this.requestedToggle = getIntent().getBooleanExtra("VOWIFI", false);
    Log.i(TAG, "requested toggle : " + this.requestedToggle);
  }

  @Override
  public final void onDisableWfc(int i) {
    dismissDialog();
    this.pendingToggle = true;
    finishWithResult();
  }

  @Override
  public final void onKeepWfc(int i) {
    dismissDialog();
    this.pendingToggle = true;
    WfcRepository.instance.getCarrierInfoLive(phoneId).observe(this, new VoWifiToggleCallback(this, 2));
  }

  @Override
  public final void onNegativeClick() {
    Log.i(TAG, "onVoltePopUpCancel called");
    finishWithResult();
  }

  @Override
  public final void onPositiveClick() {
    Log.i(TAG, "onVolteActivityLaunched called");
    finishWithResult();
  }

  @Override
  public final void onWifiAlertClicked(int i) {
    Log.i(TAG, "onWifiAlertClicked called");
    dismissDialog();
    this.pendingToggle = true;
    WfcRepository.instance.getCarrierInfoLive(phoneId).observe(this, new VoWifiToggleCallback(this, 2));
  }
}
