/*
 * Handles the location and TTY warning buttons other than TTY turn-off: action 0 enables location
 * and Wi-Fi calling and marks success, while actions 1 and 2 set Wi-Fi calling off.
 */
package app.errors;

import app.wfc.prefs.WfcUtils;

import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity;
import com.sec.unifiedwfc.R;

public final class WarningDialogClickListener implements DialogInterface.OnClickListener {

    public final int mAction;
    public final VoiceNetDialogFragment mDlgFragment;

    public WarningDialogClickListener(VoiceNetDialogFragment dlgFragment, int action) {
        mAction = action;
        mDlgFragment = dlgFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mAction) {
            case 0:
                Log.i(VoiceNetDialogFragment.logTag, "EVENT_LOCATION_WARNING - Enable button clicked");
                // Mode 3 is Settings.Secure.LOCATION_MODE_HIGH_ACCURACY.
                Settings.Secure.putInt(mDlgFragment.getContext().getContentResolver(), "location_mode", 3);
                WfcUtils.setWifiCallEnable(mDlgFragment.getContext().getApplicationContext(), 1);
                Toast.makeText(mDlgFragment.getContext(), R.string.location_enabled_toast, 1).show();
                // Value 2 makes onDismiss set RESULT_OK, so the list fragment's request 1000
                // retries checkAndEnableWiFiCall.
                VoiceNetDialogActivity.defaultDialogType = 2;
                break;
            case 1:
                Log.i(VoiceNetDialogFragment.logTag, "EVENT_LOCATION_WARNING - Cancel button clicked");
                WfcUtils.setWifiCallEnable(mDlgFragment.getContext().getApplicationContext(), 0);
                // defaultDialogType is left as it is here, so its reset value of 1 makes onDismiss
                // return RESULT_CANCELED.
                break;
            default:
                Log.i(VoiceNetDialogFragment.logTag, "EVENT_TTY_WARNING - No button clicked");
                WfcUtils.setWifiCallEnable(mDlgFragment.getContext().getApplicationContext(), 0);
                break;
        }
    }
}
