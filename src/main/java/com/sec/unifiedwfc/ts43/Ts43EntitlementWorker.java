/*
 * Acts on an entitlement status queued by the receiver. For reason TS43_ENTITLEMENT_STATUS it
 * updates the phone's stored Wi-Fi calling enabled flag and posts a Message whose what equals the
 * activation mode to the shared EntitlementClient's handler. Modes 0 and 1 disable Wi-Fi calling
 * and mode 3 enables it. Mode 2 opens the service-flow page in WfcWebViewActivity and passes along
 * the client's Messenger. Mode 2 with unusable URL or post data, or for Cspire while the
 * service-flow state is true, only sends the message with a marker in arg2. Unknown modes fail
 * without sending.
 */
package com.sec.unifiedwfc.ts43;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;

import app.entitlement.EntitlementClient;

import app.offset.DispatchHandler;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.messaging.WfcRepository;
import app.messaging.WfcUtil;

public class Ts43EntitlementWorker extends Worker {
    public Ts43EntitlementWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        Data workerParameters = getInputData();
        String payload = workerParameters.getString("reason");
        Log.i("[UNWFC]-- Ts43EntitlementWorker", "onReceive " + payload);
        // Any other reason skips all work and still reports success.
        if (payload.equalsIgnoreCase("TS43_ENTITLEMENT_STATUS")) {
            Log.i("[UNWFC]-- Ts43EntitlementWorker", "TS43_ENTITLEMENT_STATUS");
            int b = workerParameters.getInt("vowifiActivationMode", 0);
            Integer valueOf = Integer.valueOf(b);
            Context context = getApplicationContext();
            // Create the shared client on first use
            if (EntitlementClient.instance == null) {
                EntitlementClient.instance = new EntitlementClient(context);
            }
            EntitlementClient entitlementClient = EntitlementClient.instance;
            // The message is bound to the client's handler, so sendToTarget delivers it there; the
            // messenger is handed only to the web page in mode 2.
            DispatchHandler dispatchHandler = (DispatchHandler) entitlementClient.handler;
            Messenger messenger = (Messenger) entitlementClient.messenger;
            Message obtain = Message.obtain(dispatchHandler);
            Log.i("[UNWFC]-- Ts43EntitlementWorker", "activationMode:" + valueOf);
            int b2 = workerParameters.getInt("phoneId", 0);
            // Modes 0 and 1 differ only in what; both put the phone id in arg1 and turn Wi-Fi
            // calling off.
            if (b == 0) {
                obtain.what = 0;
                obtain.arg1 = b2;
                WfcRepository.setWfcEnabled(b2, context, false);
            } else if (b == 1) {
                obtain.what = 1;
                obtain.arg1 = b2;
                WfcRepository.setWfcEnabled(b2, context, false);
            } else if (b != 2) {
                // Mode 3 marks Wi-Fi calling enabled without opening any page.
                if (b == 3) {
                    obtain.what = 3;
                    WfcRepository.setWfcEnabled(b2, context, true);
                } else {
                    Log.e("[UNWFC]-- Ts43EntitlementWorker", "InCorrect activation mode received:" + valueOf);
                    // A failure result marks the work as failed, so WorkManager does not retry it.
                    return Result.failure();
                }
            } else {
                obtain.what = 2;
                // From here on, payload holds the URL rather than the reason.
                payload = workerParameters.getString("serviceflow_url");
                String c = workerParameters.getString("serviceflow_userdata");
                Log.i("[UNWFC]-- Ts43EntitlementWorker", "url:" + WfcUtil.maskSensitive(payload) + " postData:" + WfcUtil.maskSensitive(c));
                // Both values are checked together; on a hit, arg2 is set to 6 and the message is
                // sent before returning failure.
                if (WfcUtil.hasInvalidTs43Data(new String[]{payload, c})) {
                    Log.i("[UNWFC]-- Ts43EntitlementWorker", "url/post data is null, ignoring the broadcast");
                    obtain.arg2 = 6;
                    obtain.sendToTarget();
                    return Result.failure();
                } else if (WfcUtil.isOperatorCspire(context, b2) && Boolean.TRUE.equals(WfcRepository.serviceFlowState.forPhone(b2).getValue())) {
                    Log.i("[UNWFC]-- Ts43EntitlementWorker", "Special scenario, saved updated post data and URL without launching webview");
                    obtain.arg2 = 7;
                    obtain.sendToTarget();
                    return Result.success();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("url", payload);
                    // The page loads with JavaScript enabled, and the post data is sent as an HTTP
                    // POST body; the callback Messenger lets the activity send messages back to
                    // the client.
                    intent.putExtra("enable_js", true);
                    intent.putExtra("http_post", true);
                    intent.putExtra("http_post_data", c);
                    intent.putExtra("websheet_name", "VoWiFiWebServiceFlow");
                    intent.putExtra("callback", messenger);
                    intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                }
            }
            // This is reached for modes 0, 1 and 3 and for the web-page path of mode 2.
            obtain.sendToTarget();
        }
        return Result.success();
    }
}
