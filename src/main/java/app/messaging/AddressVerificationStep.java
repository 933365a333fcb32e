/*
 * Builds the intent that opens the address verification screen of the com.sec.unifiedwfc package.
 * Three int settings are copied from the caller's bundle into fields, and two of them are
 * forwarded as extras. The fallback intent targets the same screen with launch mode 1.
 */
package app.messaging;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class AddressVerificationStep implements ProvisionStep {
    public int deleteAddrFlag;
    public int qsState;
    public int callListState;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Intent startProvisioning(Activity parentActivity, Bundle bundle) {
        Log.i("[UNWFC]-- Provision", "startProvisioning");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.AddressVerification"));

        // With a null bundle the fields keep whatever the last call stored, and they start at 0.
        if (bundle != null) {
            deleteAddrFlag = bundle.getInt("delete_addr", -1);
            qsState = bundle.getInt("qs", -1);
            callListState = bundle.getInt("call_list", -1);
        }

        // Example: delete_addr 0 gives launch mode 2, while a missing key reads as -1 and gives
        // launch mode 0.
        if(deleteAddrFlag == 0) {
          intent.putExtra("launch_mode", 2);
        } else {
          intent.putExtra("launch_mode", 0);
        }

        intent.putExtra("call_list", callListState);
        intent.putExtra("qs", qsState);

        return intent;
    }

    @Override
    public Intent getFallbackIntent() {
        Intent fallbackIntent = new Intent();
        fallbackIntent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.AddressVerification");
        fallbackIntent.putExtra("launch_mode", 1);
        return fallbackIntent;
    }
}
