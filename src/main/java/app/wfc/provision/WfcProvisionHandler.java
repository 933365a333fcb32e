/*
 * Carries out Wi-Fi calling provisioning steps whose behaviour depends on the integer variant
 * passed to the constructor. Variants 18 and 20 get their own branches, and every other value
 * falls to a default. Two static helpers read and rewrite rows of the profiles content provider,
 * looked up by SSID or by _id. enableVoWifi stores the flag through WfcRepository.
 * updateEmergencyAddress builds a carrier notifier for a phone and asks it to push the emergency
 * address.
 */
package app.wfc.provision;

import e911helper.E911Callback;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.messaging.ActivationResult;
import app.messaging.CarrierInfo;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.ProvisionStep;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import app.common.log.VzwOptInUtils;
import app.listeners.NotificationUtilsKt;
import app.mellabex.NsdsClient;
import app.wfc.prefs.ProfileRecord;
import app.wfc.prefs.ProfilesContract;
import app.wfc.prefs.WfcUtils;
import ts43.provisioning.Ts43Provisioner;

public class WfcProvisionHandler implements ProvisionStep, EmergencyAddressUpdater {

    public static WfcProvisionHandler fallbackInstance;
    public static WfcProvisionHandler defaultInstance;
    public final int variant;

    /**
     * Returns null when ssid is null, when no row matches, or when the query throws SQLException;
     * otherwise returns the first matching row filled by WfcUtils.readProfile.
     */
    public static ProfileRecord queryWfcProfile(ContentResolver contentResolver, String ssid) {
        ProfileRecord profileRecord = null;
        Log.d("[UNWFC]-- WfcDba", "{getWfcProfile} the ssid is : " + ssid);
        if (ssid == null) {
            return null;
        }
        // LIKE treats % and _ inside ssid as wildcards, so the first row whose ap_ssid equals ssid
        // (ignoring case, as LIKE does) is read.
        // try-with-resources closes the cursor on every path.
        try (Cursor query = contentResolver.query(ProfilesContract.profilesUri, null, "ap_ssid LIKE ? ", new String[]{ssid}, null)) {
            if (query != null) {
                // The null check on profileRecord stops the scan as soon as one row has been read,
                // so later matches are ignored.
                while (profileRecord == null && query.moveToNext()) {
                    if (ssid.equalsIgnoreCase(query.getString(query.getColumnIndexOrThrow("ap_ssid")))) {
                        profileRecord = new ProfileRecord();
                        WfcUtils.readProfile(query, profileRecord);
                    }
                }
            }
        } catch (SQLException exception) {
            Log.e("[UNWFC]-- WfcDba", "Error in retrieve coverage info for ssid: " + ssid, exception);
        }
        return profileRecord;
    }

    /**
     * Writes only ap_ssid, ap_enabled and last_modified; every other column of the row keeps its
     * stored value.
     */
    public static void updateWfcProfile(ContentResolver contentResolver, int id, ProfileRecord wfcProfile) {
        ContentValues contentValues = new ContentValues();
        String[] columns = WfcUtils.COUNTRY_CODES;
        contentValues.put("ap_ssid", wfcProfile.ssid);
        contentValues.put("ap_enabled", wfcProfile.enabled);
        long lastModified = wfcProfile.lastModified;
        contentValues.put("last_modified", Long.valueOf(lastModified));
        // Only the row whose _id equals id is touched, and if no such row exists the update
        // changes nothing.
        contentResolver.update(ProfilesContract.profilesUri, contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    public WfcProvisionHandler(int variant) {
        this.variant = variant;
    }

    /**
     * Variants 18 and 20 share the NsdsClient singleton, and any other variant gets the
     * Ts43Provisioner singleton.
     */
    @Override
    public EmergencyAddressUpdater createStateHolder() {
        switch (variant) {
            case 18:
            case 20:
                return NsdsClient.INSTANCE;
            default:
                return Ts43Provisioner.INSTANCE;
        }
    }

    /**
     * Only variant 18 reports itself enabled.
     */
    @Override
    public boolean isEnabled() {
        switch (variant) {
            case 18:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only variant 18 builds an explicit intent for the VoWifiCheckActivity; every other variant
     * returns an empty Intent.
     */
    @Override
    public Intent startProvisioning(Activity activity, Bundle bundle) {
        switch (variant) {
            case 18:
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.att.VoWifiCheckActivity"));
                Uri contentUri = WfcUtil2.mnoUri;
                CarrierInfo carrier = WfcRepository.getCarrierInfo();
                // "0" is what the activity receives when there is no carrier or the carrier has no
                // help URL index.
                String visitUrl = "0";
                if (carrier == null) {
                    Log.i("[UNWFC]-- Util", "Carrier is null, returning...");
                } else {
                    int helpUrlId = carrier.wfcConfig.aboutUrlIndex;
                    // An aboutUrlIndex of 0 means no help URL, so the lookup is skipped.
                    if (helpUrlId == 0) {
                        Log.i("[UNWFC]-- Util", "No Wfc help url...");
                    } else {
                        visitUrl = VzwOptInUtils.getCarrierHelpUrl(helpUrlId);
                    }
                }
                intent.putExtra("visiturl", visitUrl);
                // The caller's extras are added after visiturl, so a bundle holding its own
                // visiturl key replaces the computed one.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                return intent;
            case 20:
                Log.i("[UNWFC]-- Provision", "startProvisioning");
                return new Intent();
            default:
                return new Intent();
        }
    }

    /**
     * activated is set to true whatever setWfcEnabled did, so callers always see a successful
     * activation.
     */
    @Override
    public ActivationResult enableVoWifi(int phoneId, Context context, boolean enabled) {
        WfcRepository.setWfcEnabled(phoneId, context, enabled);
        ActivationResult activationResult = new ActivationResult();
        activationResult.activated = true;
        return activationResult;
    }

    @Override
    public boolean isSkipped() {
        return true;
    }

    /**
     * handlerMessage is passed both to the notifier factory and as the phone argument of
     * getCscSalesCodeForPhone.
     */
    @Override
    public void updateEmergencyAddress(Context context, int handlerMessage) {
        E911Callback helper = NotificationUtilsKt.createCarrierNotifier(context, handlerMessage, WfcUtil2.getCscSalesCodeForPhone(handlerMessage), null);
        Log.d("[UNWFC]-- Provision", "Returning e911 helper: " + helper.getClass().getName());
        helper.updateEmergencyAddress();
    }
}
