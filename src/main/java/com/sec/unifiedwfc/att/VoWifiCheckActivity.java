/*
 * Shows a progress dialog while popupObserver watches the registration LiveData for the slot from
 * the intent. The dialog callbacks finish through sendResult, except a Wi-Fi alert click. That one
 * sets resultPending and starts observing carrier info with a third VoWifiCheckCallback.
 */
package com.sec.unifiedwfc.att;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil;

import app.mellabex.VoWifiCheckCallback;

import app.wfc.emergency.BaseWfcActivity;

import telephony.alert.VolteAlertClickHandler;
import telephony.alert.VoWifiSettingsListener;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class VoWifiCheckActivity extends BaseWfcActivity implements VolteAlertClickHandler, VoWifiSettingsListener {
  private static final String TAG = "[UNWFC]-- ChkAct";
  public final VoWifiCheckCallback popupObserver = new VoWifiCheckCallback(this, 0);
  public final VoWifiCheckCallback toggleObserver = new VoWifiCheckCallback(this, 1);

  public static final int DEFAULT_CODE = 0;
  public int errorCode;
  public Boolean resultPending;
  public int phoneId;

  /**
   * Returns code i with the slot, errorCode as error_details and removeFromRecent, which is true
   * when WfcUtil.predicate rejects the current registration value, then finishes.
   */
  public final void sendResult(int i) {
    boolean transitionState = WfcUtil.predicate.test((String) WfcRepository.instance.getRegistrationLive(this.phoneId).getValue());
    Intent intent = new Intent().putExtra("removeFromRecent", !transitionState);
    intent.putExtra("error_details", this.errorCode);
    intent.putExtra("slot", this.phoneId);
    Log.i(TAG, "sendResult: phoneId: " + this.phoneId + " errorCode: " + this.errorCode + " removeFromRecent : " + transitionState);
    setResult(i, intent);
    finish();
  }

  @Override
  public final void onActivityResult(int i, int i2, Intent intent) {
    super.onActivityResult(i, i2, intent);
    // Whatever the launched activity returns, the answer is -1 (RESULT_OK).
    sendResult(-1);
  }

  @Override
  public final void onCreate(Bundle bundle) {
    Log.i(TAG, "onCreate called");
    super.onCreate(bundle);
    this.phoneId = getIntent().getIntExtra("slot", 0);
    // Bound to this activity's lifecycle, so updates arrive only while it is started and the
    // observer is dropped on destroy.
    WfcRepository.instance.getRegistrationLive(this.phoneId).observe(this, this.popupObserver);
    showProgressDialog();
    Log.i(TAG, "onCreate finished");
  }

  @Override
  public final void onNegativeClick() {
    Log.i(TAG, "volte popup cancel");
    sendResult(-1);
  }

  @Override
  public final void onPositiveClick() {
    Log.i(TAG, "volte settings launched");
    sendResult(-1);
  }

  @Override
  public final void onWifiAlertClicked(int i) {
    dismissDialog();
    this.resultPending = true;
    WfcRepository.instance.getCarrierInfoLive(this.phoneId).observe(this, new VoWifiCheckCallback(this, 2));
  }
}
