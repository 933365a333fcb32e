/*
 * Handles positive-button clicks for the dialogs built by VoiceNetDialogFragment, with the action
 * chosen by kind and then by dialog type. Kind 0 is the OK button: it applies what the dialog
 * confirmed, such as writing the voice network setting, clearing the passpoint or international
 * warning preference, or broadcasting a PRL update request. Any other kind is the TTY turn-off
 * button: it writes TTY off to secure settings and shows a toast. It then either writes the voice
 * setting or records the outcome that the hosting activity reports when the dialog closes.
 */
package app.errors;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import app.wfc.prefs.WfcUtils;
import app.messaging.WfcUtil;

import com.sec.ims.extensions.Extensions;
import com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity;
import com.sec.unifiedwfc.R;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {

    public final int mDialogType;
    public final VoiceNetDialogFragment mDlgFragment;
    public final int mKind;

    public DialogActionClickListener(VoiceNetDialogFragment dlgFragment, int dialogType, int kind) {
        mKind = kind;
        mDlgFragment = dlgFragment;
        mDialogType = dialogType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mKind) {
            case 0:
                Log.i(VoiceNetDialogFragment.logTag, "OK button clicked");
                int i2 = mDialogType;
                // Types other than 200, 203, 204 and 206 fail every test, so OK does nothing for
                // them.
                if (i2 != 200) {
                    if (i2 != 206) {
                        if (i2 != 203) {
                            if (i2 == 204) {
                                WfcUtils.setInternationalDialogPref(mDlgFragment.getContext(), false);
                            }
                        } else {
                            Context context = mDlgFragment.getContext();
                            context.getSharedPreferences("vowifi_prefs", 0).edit().putBoolean("vowifi_pref_passpoint_ap_menu", false).apply();
                        }
                    } else {
                        // Broadcasts a PRL update request
                        Context context = mDlgFragment.getContext();
                        Log.i("[SPRINT_VOLTE][VoiceNetworksUtils]", "getCIPRLIntent:");
                        Intent intent = new Intent("com.samsung.sprint.START_PRL");
                        intent.setPackage("com.sec.omadmspr");
                        intent.addFlags(32);
                        context.sendBroadcast(intent);
                    }
                } else {
                    // Writes "0", the same value the TTY path writes for type 207, while switching
                    // the voice toggle off writes "1".
                    WiFiCallUtils.setVoiceNetSetting(mDlgFragment.getContext(), "0");
                }
                break;
            default:
                Log.i(VoiceNetDialogFragment.logTag, "EVENT_TTY_WARNING - Yes button clicked");
                int i = mDialogType;
                try {
                    // The settings key name is read reflectively from the PREFERRED_TTY_MODE
                    // field. If that field is absent, the NoSuchFieldException branch logs it and
                    // the toast below still shows.
                    String str = (String) Settings.Secure.class.getField("PREFERRED_TTY_MODE").get(new Settings.Secure());
                    Settings.Secure.putInt(mDlgFragment.getContext().getContentResolver(), str, Extensions.TelecomManager.TTY_MODE_OFF);
                    WfcUtil.notifyTtyPreferredModeChanged(mDlgFragment.getContext(), Extensions.TelecomManager.TTY_MODE_OFF);
                } catch (NoSuchFieldException e) {
                    Log.e(VoiceNetDialogFragment.logTag, "NoSuchFieldException: " + e.getMessage());
                } catch (IllegalAccessException e2) {
                    Log.e(VoiceNetDialogFragment.logTag, "IllegalAccessException: " + e2.getMessage());
                } catch (RemoteException e3) {
                    Log.e(VoiceNetDialogFragment.logTag, "RemoteException: " + e3.getMessage());
                }
                Toast.makeText(mDlgFragment.getContext(), R.string.tty_turned_off_toast, 1).show();
                if (i == 207) {
                    WiFiCallUtils.setVoiceNetSetting(mDlgFragment.getContext(), "0");
                } else if (i == 208) {
                    // Value 3 makes VoiceNetDialogFragment.onDismiss set RESULT_OK, so the caller
                    // that opened the 208 dialog can retry enabling Wi-Fi calling.
                    VoiceNetDialogActivity.defaultDialogType = 3;
                } else {
                    // Only the 207 and 208 dialogs carry this button, and any other type throws
                    // here after TTY was already turned off.
                    throw new UnsupportedOperationException(ErrorReplier.concat("no click action for :", i));
                }
                break;
        }
    }
}
