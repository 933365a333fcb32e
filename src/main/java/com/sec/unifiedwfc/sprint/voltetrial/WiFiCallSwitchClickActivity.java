/*
 * Toggles the Wi-Fi calling service state; the activity sets no layout of its own. onCreate
 * branches on the stored state. When the state is 0 it runs checkAndEnableWiFiCall, which sends
 * the user to a dialog if TTY mode is on or location is off, starts a LocationUpdateTask if the
 * service is not provisioned, and otherwise flips the state. Any other state is flipped directly.
 * Dialog results return through onActivityResult with codes 1000 and 1001, while code 1002 carries
 * an SMF provisioning outcome that can set the enabled flag and the state. isWaitingForSmf tells
 * onResume whether to finish.
 */
package com.sec.unifiedwfc.sprint.voltetrial;

import app.wfc.prefs.WfcPrefsStore;
import app.wfc.prefs.WfcUtils;

import app.errors.WiFiCallUtils;
import voicenet.LocationUpdateTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

public class WiFiCallSwitchClickActivity
  extends Activity
{
  public static final int DEFAULT_VALUE = 0;
  public Context context;
  public boolean isWaitingForSmf = true;
  public ProgressBar progressBar;
  public int requestState = 2;
  /**
   * Holds the request_type extra from the launching intent. When null, a successful SMF result
   * writes the service state directly; otherwise it calls WiFiCallUtils.setVoiceNetSetting
   * instead.
   */
  public String requestType = null;
  
  public final void checkAndEnableWiFiCall()
  {
    showProgressBar();
    boolean isTtyEnabled = WfcUtils.isTtyModeEnabled(getApplicationContext());
    boolean isLocEnabled = WfcUtils.isLocationModeOn(getApplicationContext());
    boolean isWfcProvisioned = WfcPrefsStore.getInstance(getApplicationContext()).isWfcProvisioned();
    Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "checkAndEnableWiFiCall: isTtyEnabled = " + isTtyEnabled + ", isLocEnabled = " + isLocEnabled + ", isWfcProvisioned = " + isWfcProvisioned);
    // TTY takes priority: with TTY on and location off, dialog 208 is shown with code 1001.
    // Location is checked again later, because a RESULT_OK reply re-runs this method.
    if ((isTtyEnabled) || (!isLocEnabled))
    {
      Intent intent = WiFiCallUtils.createDialogIntent();
      int requestType;
      if (isTtyEnabled)
      {
        intent.putExtra("dialog_type", 208);
        requestType = 1001;
      }
      else
      {
        intent.putExtra("dialog_type", 205);
        requestType = 1000;
      }
      startActivityForResult(intent, requestType);
    }
    else if (!isWfcProvisioned)
    {
      Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "checkAndEnableWiFiCalling: update 9-1-1 regi location...");
      requestState = 3;
      // isWaitingForSmf stays true on this branch, so onResume keeps the activity open while the
      // task runs.
      new LocationUpdateTask(this, 0).execute(new Void[0]);
    }
    else
    {
      updateWiFiCallingState();
    }
  }
  
  public final void hideProgressBar()
  {
    if ((progressBar != null) && (progressBar.isAnimating()))
    {
      // 8 is View.GONE; clearing the field lets a later showProgressBar create a fresh bar.
      progressBar.setVisibility(8);
      progressBar = null;
    }
  }
  
  public final void updateWiFiCallingState()
  {
    int requestStateValue;
    // Flips the state: a disabled service gets state 1 and an enabled one gets state 0. Clearing
    // the wait flag then lets the next onResume finish the activity.
    if (!WfcPrefsStore.getInstance(context).isWifiCallEnabled())
    {
      requestStateValue = 1;
      WfcPrefsStore.getInstance(getApplicationContext()).setServiceState(requestStateValue);
    }
    else
    {
      requestStateValue = 0;
      WfcPrefsStore.getInstance(getApplicationContext()).setServiceState(requestStateValue);
    }
    isWaitingForSmf = false;
  }
  
  public final void showProgressBar()
  {
    if (progressBar == null)
    {
      progressBar = new ProgressBar(this);
      progressBar.setIndeterminate(true);
      progressBar.setVisibility(0);
    }
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    super.onActivityResult(requestCode, resultCode, intent);
    Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
    switch (requestCode)
    {
    case 1000: 
    case 1001: 
      // -1 is Activity.RESULT_OK, which retries all the checks; any other result closes the
      // activity.
      if (resultCode == -1) {
        checkAndEnableWiFiCall();
        break;
      }
      finish();
      break;
    case 1002: 
      boolean needToUpdateState = false;
      // newState starts as the stored state and is replaced only by SMF statuses 0, 1 and 2.
      int newState = WfcPrefsStore.getInstance(context).getState();
      String message;
      if (resultCode == 100)
      {
        // A missing result intent is treated like status -3.
        int smfVoWiFiState = intent != null ? intent.getIntExtra("smf_vowifi_status", -3) : -3;
        Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "onActivityResult: smfVoWiFiState = " + smfVoWiFiState);
        switch (smfVoWiFiState)
        {
        case 0: 
          WfcPrefsStore.getInstance(context).setWifiCallEnabled(0);
          newState = 0;
          needToUpdateState = true;
          message = "SMF provisioning - enabled but not provisioned!";
          break;
        case 1: 
          WfcPrefsStore.getInstance(context).setWifiCallEnabled(1);
          newState = 1;
          needToUpdateState = true;
          message = "SMF provisioning - completed successfully!";
          break;
        case 2: 
          WfcPrefsStore.getInstance(context).setWifiCallEnabled(0);
          newState = 0;
          needToUpdateState = true;
          message = "SMF provisioning - incompatible, contact service provider!";
          break;
        case -1: 
          message = "SMF provisioning - invalid token!";
          break;
        case -2: 
          message = "SMF provisioning - access forbidden!";
          break;
        case -3: 
          message = "SMF provisioning - access failed!";
          break;
        default: 
          message = null;
        }
      }
      else
      {
        switch (resultCode)
        {
        case 101: 
          message = "SMF provisioning - task canceled, no change made.";
          break;
        case 102: 
          message = "SMF provisioning - internal error.";
          break;
        case 103: 
          message = "SMF provisioning - invalid token.";
          break;
        case 104: 
          message = "SMF provisioning - no permission.";
          break;
        default: 
          message = "SMF provisioning - unknown error!";
        }
      }
      // For example, status 1 with no request_type writes service state 1; with a request_type it
      // passes "0" to setVoiceNetSetting whatever newState holds.
      if (needToUpdateState) {
        if (requestType == null) {
          WfcPrefsStore.getInstance(context).setServiceState(newState);
        } else {
          WiFiCallUtils.setVoiceNetSetting(context, String.valueOf(0));
        }
      }
      Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "onActivityResult: message = " + message);
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    context = getApplicationContext();
    requestType = getIntent().getStringExtra("request_type");
    Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "onCreate: mRequestType = " + requestType);
    // Only a stored state of 0 goes through the TTY, location and provisioning checks; any other
    // value is flipped right away.
    if (WfcPrefsStore.getInstance(context).getState() == 0) {
      checkAndEnableWiFiCall();
    } else {
      updateWiFiCallingState();
    }
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    hideProgressBar();
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    Log.i("[SPRINT_VOLTE][WiFiCallSwitchClickActivity]", "onResume: mIsWaitForSMF = " + isWaitingForSmf);
    // After a direct flip in onCreate the flag is already false, so the first resume closes the
    // activity.
    if (!isWaitingForSmf) {
      finish();
    }
  }
}
