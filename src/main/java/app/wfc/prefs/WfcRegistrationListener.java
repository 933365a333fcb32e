/*
 * Receives IMS registration events for an ImsAgent and mirrors them into WfcPrefsStore. Only
 * registrations carrying VoLTE service are acted on. For those, the stored WFC registration flag
 * is updated and a UiTaskRunnable with code 9 is started on a new thread for the agent. A
 * deregistration with SIP code 403 also does one of two things: it disables the stored Wi-Fi
 * profile for the current SSID when the reason says the region is barred, or it resets entitlement
 * and may start an address task when the reason is Forbidden.
 */
package app.wfc.prefs;

import android.util.Log;
import app.wfc.provision.WfcProvisionHandler;
import app.ui.VzwAddressTask;
import app.retry.UiTaskRunnable;
import ims.ImsAgent;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import com.sec.ims.IImsRegistrationListener;
import com.sec.ims.ImsRegistration;
import com.sec.ims.ImsRegistrationError;

public final class WfcRegistrationListener extends IImsRegistrationListener.Stub {
    public final ImsAgent agent;

    public WfcRegistrationListener(ImsAgent agent) {
        this.agent = agent;
    }

    public final void onDeregistered(ImsRegistration imsRegistration, ImsRegistrationError imsRegistrationError) {
        int sipErrorCode = imsRegistrationError.getSipErrorCode();
        StringBuilder sb = new StringBuilder("onDeregistered: errorCode: ");
        sb.append(sipErrorCode);
        sb.append(", has volet service: ");
        sb.append(imsRegistration.hasVolteService());
        Log.i("[UNWFC]-- ImsAgent", sb.toString());
        ImsAgent agent = this.agent;
        // Deregistrations without both VoLTE and mmtel service are logged and otherwise ignored.
        if (imsRegistration.hasVolteService() && imsRegistration.hasService("mmtel")) {
            WfcPrefsStore.getInstance((Context) agent.context).setWfcRegistered(false);
            if (sipErrorCode == 403) {
                // Reason strings are matched ignoring case. A 403 with any other reason gets no
                // handling here beyond clearing the flag.
                if ("WIFI Calling Not Allowed from this Region".equalsIgnoreCase(imsRegistrationError.getSipErrorReason())) {
                    Context context = (Context) agent.context;
                    String apName = WfcPrefsStore.getInstance(context).getCurrentSsid();
                    // With no known SSID there is no profile to look up, so nothing is disabled.
                    if (apName != null && !TextUtils.equals(apName, "")) {
                        WfcProvisionHandler provisionHandler = WfcPrefsStore.getInstance(context).getProvisionHandler();
                        ContentResolver contentResolver = context.getContentResolver();
                        provisionHandler.getClass();
                        // A null result means no profile is stored for this SSID, and then nothing
                        // is changed.
                        ProfileRecord queryWfcProfile = WfcProvisionHandler.queryWfcProfile(contentResolver, apName);
                        if (queryWfcProfile != null) {
                            queryWfcProfile.enabled = false;
                            WfcProvisionHandler updateHandler = WfcPrefsStore.getInstance(context).getProvisionHandler();
                            ContentResolver contentResolver2 = context.getContentResolver();
                            // The profile is written back under its own id with enabled set to
                            // false.
                            int profileId = queryWfcProfile.id;
                            updateHandler.getClass();
                            WfcProvisionHandler.updateWfcProfile(contentResolver2, profileId, queryWfcProfile);
                            Log.i("[UNWFC]-- ImsAgent", "Disabled Barred Country AP: ".concat(apName));
                        }
                    }
                } else if ("Forbidden".equalsIgnoreCase(imsRegistrationError.getSipErrorReason())) {
                    WfcPrefsStore.getInstance((Context) agent.context).setEntitlementStatus(0);
                    WfcTokenManager tokenManager = WfcPrefsStore.getInstance((Context) agent.context).getTokenManager();
                    // VzwAddressTask with mode 1 and TRUE is started only while requested is
                    // false; the flag itself is not changed here.
                    if (!tokenManager.requested) {
                        new VzwAddressTask(1, tokenManager).execute(new Boolean[]{Boolean.TRUE});
                    }
                }
            }
            // Runs for every deregistration that passes the VoLTE and mmtel check, whatever the
            // error code.
            new Thread(new UiTaskRunnable(9, agent)).start();
        }
    }

    public final void onRegistered(ImsRegistration imsRegistration) {
        int regiRat = imsRegistration.getRegiRat();
        StringBuilder sb = new StringBuilder("onRegistered: RAT = ");
        sb.append(regiRat);
        sb.append(", services = ");
        sb.append(imsRegistration.getServices());
        String message = sb.toString();
        ImsAgent agent = this.agent;
        Log.i("[UNWFC]-- ImsAgent", message);
        if (imsRegistration.hasVolteService()) {
            // Registration counts as WFC only on RAT 18 with mmtel, and VoLTE on any other RAT
            // clears the flag. For example, regiRat 18 with mmtel sets it true, while regiRat 18
            // without mmtel sets it false.
            if (regiRat == 18 && imsRegistration.hasService("mmtel")) {
                WfcPrefsStore.getInstance((Context) agent.context).setWfcRegistered(true);
                // If IMS reports WFC registration while the stored switch is off,
                // setWifiCallEnableSetting is called with 0 and the mismatch is logged.
                if (!WfcPrefsStore.getInstance((Context) agent.context).isWifiCallEnabled()) {
                    WfcUtils.setWifiCallEnableSetting((Context) agent.context, 0);
                    Log.e("[UNWFC]-- ImsAgent", "ImsService & Wfc out of sync: ImsService is registered, but WFC Settings is off.");
                }
            } else {
                WfcPrefsStore.getInstance((Context) agent.context).setWfcRegistered(false);
            }
            agent.getClass();
            new Thread(new UiTaskRunnable(9, agent)).start();
        }
    }
}
