/*
 * Opens the external manage-Wi-Fi-calling screen for the subscription of the phone id passed in
 * the intent, then finishes. onCreate builds a SubscriptionClient for that subscription and
 * targets the intent at a package found from the client's service context, falling back to this
 * app's own package. It starts the screen for request 1002. A launch failure shows a toast and
 * finishes at once. Otherwise onActivityResult logs the result code and the "smf_vowifi_status"
 * detail, shows the same toast for any code other than 100 or 101, and always finishes.
 */
package com.sec.unifiedwfc;

import app.common.log.VzwOptInUtils;

import app.messaging2.ServiceBridge;
import app.messaging2.SubscriptionClient;

import app.messaging.WfcUtil2;

import app.carrier.PackageChecks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class TmoUpdateEmergencyAddressActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean started = false;
        // A missing "phoneId" extra means slot 0.
        int phoneId = intent.getIntExtra("phoneId", 0);
        int subscriptionId = WfcUtil2.getSubscriptionId(this, phoneId);
        VzwOptInUtils.logTwoValues("requestManageWifiCalling for phoneId: ", phoneId, " with subId: ", subscriptionId, "[UNWFC]-- TmoUpdateEmergencyAddressActivity");
        Integer subscription = subscriptionId;
        SubscriptionClient subscriptionClient;
        // The client is built while holding SubscriptionClient.FACTORY.
        synchronized (SubscriptionClient.FACTORY) {
            subscriptionClient = new SubscriptionClient(this, subscription);
        }
        Intent manageIntent = new Intent("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING");
        Context context = ((ServiceBridge) subscriptionClient.service).context;
        // Falls back to this app's own package when no package is found or the name is empty.
        String servicePackage = PackageChecks.findTrustedPackage(context);
        if (servicePackage != null && servicePackage.length() != 0) {
            manageIntent.setPackage(servicePackage);
        } else {
            manageIntent.setPackage(getPackageName());
        }
        Integer clientSubscriptionId = subscriptionClient.subscriptionId;
        // The subscription extra is added only when the client holds a subscription id.
        if (clientSubscriptionId != null) {
            manageIntent.putExtra("smf_subscription_id", clientSubscriptionId.intValue());
        }
        try {
            // On success the activity stays open until the result arrives; on failure the catch
            // below leaves started false.
            startActivityForResult(manageIntent, 1002);
            started = true;
        } catch (ActivityNotFoundException e) {
            // reported as a launch failure below
        }
        VzwOptInUtils.logBoolean("requestManageWifiCalling: ", "[UNWFC]-- TmoUpdateEmergencyAddressActivity", started);
        if (!started) {
            Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "Finishing activity due to SMF RMWFC launch failure");
            Toast.makeText(this, getResources().getString(R.string.emergency_address_page_failed), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        int result;
        super.onActivityResult(requestCode, resultCode, returnIntent);
        VzwOptInUtils.logInt(requestCode, "onActivityResult: Request code: ", "[UNWFC]-- TmoUpdateEmergencyAddressActivity");
        if (requestCode == 1002) {
            VzwOptInUtils.logInt(resultCode, "onActivityResult: Result code: ", "[UNWFC]-- TmoUpdateEmergencyAddressActivity");
            switch (resultCode) {
                case 100:
                    Log.i("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "onActivityResult: success");
                    break;
                case 101:
                    Log.i("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "onActivityResult: canceled");
                    break;
                default:
                    if (returnIntent == null) {
                        Log.i("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "Null Intent received");
                    } else {
                        result = returnIntent.getIntExtra("smf_vowifi_status", -3);
                        switch (result) {
                            case -2:
                                Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "VOWIFI client forbidden");
                                break;
                            case -1:
                                Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "VOWIFI invalid token");
                                break;
                            case 0:
                                Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "VOWIFI needs attention");
                                break;
                            case 2:
                                Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "VOWIFI incompatible");
                                break;
                            default:
                                Log.e("[UNWFC]-- TmoUpdateEmergencyAddressActivity", "Unknown error: " + result);
                                break;
                        }
                    }
                    Toast.makeText(this, getResources().getString(R.string.emergency_address_page_failed), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        // Runs for every request code, so this activity never outlives one result.
        finish();
    }
}
