/*
 * Routes broadcasts to one of three hosts chosen by mode. The call popup is closed when an ePDG
 * event reports call summary status 2. The web view activity is told when Wi-Fi connectivity
 * flips. WorkManager's constraint tracker receives the broadcast unchanged.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.work.impl.constraints.trackers.BroadcastReceiverConstraintTracker;
import kotlin.jvm.internal.Intrinsics;

import com.sec.unifiedwfc.WfcCallAlertPopupActivity;
import com.sec.unifiedwfc.WfcWebViewActivity;

import app.errors.ErrorReplier;

/**
 * mode fixes the target type: 0 WfcCallAlertPopupActivity, 1 WfcWebViewActivity, 2
 * BroadcastReceiverConstraintTracker; any other mode does nothing.
 */
public final class EventReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public EventReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                String action = intent.getAction();
                Log.i("[UNWFC]-- CallPopup", "action = " + action);
                // Any action other than the ePDG event throws IllegalStateException, so in mode 0
                // the receiver must be registered for that action only.
                if (!"com.sec.epdgservice.UPDATE_UNIFIEDWFC_EVENT".equals(action)) {
                    throw new IllegalStateException(ErrorReplier.concat("Invalid action:", action));
                }
                // A missing "reason" extra returns null and throws on equalsIgnoreCase. A missing
                // "status" defaults to 0 and never matches 2. For example, reason
                // CALL_SUMMARY_STATUS with status 1 just breaks out.
                if (!intent.getStringExtra("reason").equalsIgnoreCase("CALL_SUMMARY_STATUS") || 2 != intent.getIntExtra("status", 0)) {
                    break;
                } else {
                    Log.i("[UNWFC]-- CallPopup", "call ended. remove popup.");
                    int type = WfcCallAlertPopupActivity.defaultType;
                    WfcCallAlertPopupActivity popup = (WfcCallAlertPopupActivity) target;
                    // The receiver registration is switched off before the false result is sent.
                    popup.registerRbReceiver(false);
                    popup.sendResult(false);
                }
                break;
            case 1:
                Log.i("[UNWFC]-- ", "ConnectivityBroadcastReceiver - onReceive");
                WfcWebViewActivity webViewActivity = (WfcWebViewActivity) target;
                // Type 1 is ConnectivityManager.TYPE_WIFI. A null active network, or a mobile one,
                // counts as disconnected.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) webViewActivity.getSystemService("connectivity")).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1 && activeNetworkInfo.isConnectedOrConnecting()) {
                    Log.i("[UNWFC]-- ", "ConnectivityBroadcastReceiver - WiFi connected");
                    // updateConnChange runs only when the new state differs from networkConnected,
                    // so repeated broadcasts with the same state do nothing.
                    if (!webViewActivity.networkConnected) {
                        WfcWebViewActivity.updateConnChange(webViewActivity, true);
                    }
                } else if (webViewActivity.networkConnected) {
                    Log.i("[UNWFC]-- ", "ConnectivityBroadcastReceiver - WiFi disconnected");
                    WfcWebViewActivity.updateConnChange(webViewActivity, false);
                }
                break;
            case 2:
                // Kotlin's checks throw NullPointerException for a null context or intent before
                // the tracker is reached.
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(intent, "intent");
                ((BroadcastReceiverConstraintTracker) target).onBroadcastReceive(context, intent);
                break;
            default:
                break;
        }
    }
}
