/*
 * Runs one Wi-Fi calling provisioning step on an AsyncTask worker thread and delivers the result
 * to the repository's pending listener on completion. In clear-only mode it refreshes the
 * emergency address, setting the phone's service-flow flag around that work, and returns null.
 * Otherwise it returns the result of enableVoWifi for the phone, with forceRefresh passed through.
 */
package app.mellabex;

import android.os.AsyncTask;
import android.util.Log;

import app.messaging.ActivationResult;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.StateListener;
import app.messaging.WfcRepository;

import com.sec.unifiedwfc.VoWifiApplication;

public final class ProvisioningTask extends AsyncTask<Void, Void, ActivationResult> {
   public final EmergencyAddressUpdater provisioner;
   public final int phoneId;
   public final boolean forceRefresh;
   public final boolean clearOnly;

   public ProvisioningTask(EmergencyAddressUpdater provisioner, int phoneId, boolean forceRefresh, boolean clearOnly) {
      this.provisioner = provisioner;
      this.phoneId = phoneId;
      this.forceRefresh = forceRefresh;
      this.clearOnly = clearOnly;
   }

   @Override // android.os.AsyncTask
   public final ActivationResult doInBackground(Void... params) {
      ActivationResult result = null;
      Log.i("[UNWFC]-- ", "WfcProvisioningTask start");
      // The flag is posted true before the address update and false after it, so observers of this
      // phone's service-flow state can see the update in progress; postValue is used because this
      // method runs off the main thread.
      if (clearOnly) {
         WfcRepository.serviceFlowState.forPhone(phoneId).postValue(true);
         provisioner.updateEmergencyAddress(VoWifiApplication.appContext, phoneId);
         WfcRepository.serviceFlowState.forPhone(phoneId).postValue(false);
      } else {
         result = provisioner.enableVoWifi(phoneId, VoWifiApplication.appContext, forceRefresh);
      }
      Log.i("[UNWFC]-- ", "WfcProvisioningTask end with result: " + result);
      return result;
   }

   @Override // android.os.AsyncTask
   public final void onPostExecute(ActivationResult result) {
      super.onPostExecute(result);
      WfcRepository wfcRepository = WfcRepository.instance;
      StateListener callback = wfcRepository.callback;
      Log.i("[UNWFC]-- WfcRepository", "Task : nullCallback : " + null);
      // Detach the pending callback and forget the finished task
      wfcRepository.callback = null;
      wfcRepository.activeTask.set(null);
      // The listener is read before the repository fields are cleared, so anything the listener
      // stores in the repository during onUpdate survives this cleanup; a null result is still
      // delivered.
      if (callback != null) {
         callback.onUpdate(result);
      }
      Log.i("[UNWFC]-- ", "WfcProvisioningTask onPostExecute : " + callback);
   }
}
