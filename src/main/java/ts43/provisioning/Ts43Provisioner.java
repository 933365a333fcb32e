/*
 * Drives VoWiFi activation and emergency-address entry as a single shared instance that implements
 * EmergencyAddressUpdater. Each public flow checks its inputs, goes through the lazily created
 * EntitlementClient singleton (attaching this instance's worker as its host), and then blocks on
 * lock for up to 1,200,000 ms. After each wake it reads the shared state field to decide whether
 * to keep waiting and what result to report. enableVoWifi turns states into an ActivationResult
 * and the stored WFC flag. updateEmergencyAddress may call enableVoWifi first, then opens a web
 * view activity with the stored post URL and data and waits the same way.
 */
package ts43.provisioning;

import app.host.ActivityHost;

import app.entitlement.EntitlementClient;

import app.wfc.util.ConfigStore;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Messenger;
import android.util.Log;

import app.common.log.VzwOptInUtils;

import app.messaging.ActivationResult;
import app.messaging.ErrorCode;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.WfcRepository;
import app.messaging.IntToStringFunction;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public enum Ts43Provisioner implements EmergencyAddressUpdater {
    INSTANCE;

    /**
     * Host object built with this instance and handed to the EntitlementClient singleton whenever
     * that client has no host yet.
     */
    public final ActivityHost worker;
    /**
     * Monitor that both waiting loops block on; a wake-up from it, or a timeout, makes them read
     * state again.
     */
    public final Object lock = new Object();
    /**
     * Progress code read after every wait; the log strings name 1 as waiting for address entry, 2
     * in progress, 3 can be activated, 4 failed, 5 websheet canceled, 6 retrigger, 7 web view load
     * failure and 8 updated post URL and data.
     */
    public int state;

    Ts43Provisioner() {
        // Starts at 4, so a loop that wakes before anything changes the value ends as if
        // activation failed.
        state = 4;
        this.worker = new ActivityHost(27, this);
    }

    /**
     * Keeps waiting only while less than 1,200,000 ms (20 minutes) have passed since startTime;
     * e.g. started 300,000 ms ago gives remaining 900,000 and true, and started 1,250,000 ms ago
     * gives -50,000 and false.
     */
    public static boolean shouldWait(long startTime) {
        long elapsedTime = System.currentTimeMillis() - startTime;
        long remainingTime = 1200000 - elapsedTime;
        boolean shouldWait = remainingTime > 0;
        Log.i("[UNWFC]-- Ts43Provisioning", "ADDRESS_ENTRY_REQUESTED, elapsedTime: " + elapsedTime + " remainingTime: " + remainingTime + " shouldWait: " + shouldWait);
        return shouldWait;
    }

    /**
     * Marks the result failed with the cannot-activate error and also stores WFC as disabled for
     * this phoneId.
     */
    public static void failActivation(ActivationResult activationResult, Context context, int phoneId) {
        activationResult.activated = false;
        activationResult.errorCode = ErrorCode.UI_ERROR_FAILURE_CANNOT_ACTIVATE;
        WfcRepository.setWfcEnabled(phoneId, context, false);
        Log.i("[UNWFC]-- Ts43Provisioning", "FAILED, shouldWait: " + false);
    }

    /**
     * Runs the entitlement check again; if it fails, the result is marked not activated and
     * waiting stops, otherwise waiting continues under the same 20-minute deadline as shouldWait.
     */
    public static boolean retriggerActivation(ActivationResult activationResult, int phoneId, EntitlementClient entitlementClient, long startTime) {
        Log.i("[UNWFC]-- Ts43Provisioning", "IN_PROGRESS_RETRIGGER_ACTIVATION");
        if (!entitlementClient.checkEntitlement(phoneId)) {
            activationResult.activated = false;
            return false;
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        long remainingTime = 1200000 - elapsedTime;
        boolean shouldWait = remainingTime > 0;
        Log.i("[UNWFC]-- Ts43Provisioning", "IN_PROGRESS_RETRIGGER_ACTIVATION, elapsedTime: " + elapsedTime + " remainingTime: " + remainingTime + " shouldWait: " + shouldWait);
        return shouldWait;
    }

    /**
     * Opens the alert popup activity with TYPE 19; both flows call it when the stored post URL or
     * data fail hasInvalidTs43Data, and then return without waiting.
     */
    public static void showAlertPopup(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcCallAlertPopupActivity");
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(268435456);
        intent.putExtra("TYPE", 19);
        context.startActivity(intent);
    }

    /**
     * Blocks the caller until the address flow ends, which may include the whole enableVoWifi wait
     * first, and then up to 1,200,000 ms more for the web view.
     */
    @Override // app.messaging.EmergencyAddressUpdater
    public final void updateEmergencyAddress(Context context, int phoneId) {
        int currentState;
        EntitlementClient entitlementClient;
        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress");
        String postUrl = ConfigStore.getPostUrl(context, phoneId);
        String paramPostData = ConfigStore.getPostData(context, phoneId);
        Log.i("[UNWFC]-- Ts43Provisioning", "EXTRAS_URL1: " + WfcUtil.maskSensitive(postUrl) + "  EXTRAS_HTTP_POST_DATA1: " + WfcUtil.maskSensitive(paramPostData));
        // For operators other than Cspire, invalid stored data ends the call here. Cspire lines
        // pass on, and invalid data then triggers enableVoWifi below.
        if (!WfcUtil.isOperatorCspire(context, phoneId) && WfcUtil.hasInvalidTs43Data(postUrl, paramPostData)) {
            showAlertPopup(context);
            return;
        }
        // Reuses or creates the shared EntitlementClient so the messenger read below belongs to
        // the same client that enableVoWifi uses.
        ActivityHost activityHost = this.worker;
        if (EntitlementClient.instance == null) {
            EntitlementClient.instance = new EntitlementClient(context, activityHost);
        }
        entitlementClient = EntitlementClient.instance;
        if (entitlementClient.host == null && activityHost != null) {
            entitlementClient.host = activityHost;
        }
        // Passed to the web view activity as its callback extra.
        Messenger messenger = (Messenger) entitlementClient.messenger;
        // MCC/MNC values that identify the USCC network
        List<String> list = IntStream.rangeClosed(311580, 311589).mapToObj(new IntToStringFunction()).collect(Collectors.toList());
        HashSet<String> hashSet = new HashSet<>(list);
        hashSet.addAll(IntStream.rangeClosed(311220, 311229).mapToObj(new IntToStringFunction()).collect(Collectors.toList()));
        // The SIM mcc/mnc string is matched by exact equality against the 20 strings from the two
        // inclusive ranges.
        String simOperator = WfcUtil2.getSimOperator2(context, phoneId);
        Log.d("[UNWFC]-- Util", "Looking up mccMnc: " + simOperator + " in UscMccMncList: " + hashSet);
        boolean contains = hashSet.contains(simOperator);
        VzwOptInUtils.logBoolean("isOperatorUSCC: ", "[UNWFC]-- Util", contains);
        if (contains) {
            // The returned ActivationResult is discarded. Only the side effects of enableVoWifi
            // (the stored WFC flag and the time it blocks) carry over.
            enableVoWifi(phoneId, context, true);
        } else {
            String simMccMnc = WfcUtil2.getSimOperator2(context, phoneId);
            Log.d("[UNWFC]-- Util", "SIM card mcc/mnc: " + simMccMnc);
            boolean isViaero = "310450".equalsIgnoreCase(simMccMnc);
            VzwOptInUtils.logBoolean("isOperatorViaero returning: ", "[UNWFC]-- Util", isViaero);
            // "310450" is the value the log labels Viaero; Viaero SIMs enable VoWiFi, and so do
            // Cspire SIMs whose stored data failed the earlier check.
            if (isViaero || (WfcUtil.isOperatorCspire(context, phoneId) && WfcUtil.hasInvalidTs43Data(postUrl, paramPostData))) {
                enableVoWifi(phoneId, context, true);
            }
        }
        // Reads the stored values again after the optional enable step. The check now applies to
        // every operator, so a Cspire SIM whose data is still invalid stops here too.
        String currentPostUrl = ConfigStore.getPostUrl(context, phoneId);
        String currentPostData = ConfigStore.getPostData(context, phoneId);
        if (WfcUtil.hasInvalidTs43Data(currentPostUrl, currentPostData)) {
            showAlertPopup(context);
            return;
        }
        // Start of the 20-minute deadline; remainingTime below is measured from here, not from the
        // start of the enable step.
        long currentTimeMillis = System.currentTimeMillis();
        // The web view gets the stored URL with JavaScript enabled and the stored data sent as
        // HTTP POST.
        Intent intent = new Intent();
        String webPostUrl = ConfigStore.getPostUrl(context, phoneId);
        String webPostData = ConfigStore.getPostData(context, phoneId);
        Log.i("[UNWFC]-- Ts43Provisioning", "EXTRAS_URL2: " + WfcUtil.maskSensitive(webPostUrl) + "  EXTRAS_HTTP_POST_DATA2: " + WfcUtil.maskSensitive(webPostData));
        intent.putExtra("url", webPostUrl);
        intent.putExtra("enable_js", true);
        intent.putExtra("http_post", true);
        intent.putExtra("http_post_data", webPostData);
        intent.putExtra("webview_client", 0);
        intent.putExtra("websheet_name", "VoWiFiWebServiceFlow");
        intent.putExtra("callback", messenger);
        intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
        intent.addFlags(268435456);
        context.startActivity(intent);
        boolean keepWaiting = true;
        long waitTime = 1200000;
        // Each pass waits only for the time left, e.g. waking after 1,000,000 ms sets the next
        // wait to 200,000 ms.
        while (keepWaiting) {
            // wait must be called while holding the lock's monitor, otherwise Object.wait throws
            // IllegalMonitorStateException.
            synchronized (this.lock) {
                try {
                    this.lock.wait(waitTime);
                } catch (InterruptedException e) {
                    Log.i("[UNWFC]-- Ts43Provisioning", "TIMER interrupted DURING EMERGENCY ADDR UPDATE");
                    keepWaiting = false;
                } finally {
                    // The finally block runs after a timeout, a wake-up or an interrupt, so the
                    // state is checked in every case.
                    currentState = this.state;
                    if (currentState == 6) {
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> IN_PROGRESS_RETRIGGER_ACTIVATION");
                        // A failed entitlement check returns at once from inside finally. A
                        // passing one also ends the wait.
                        if (!entitlementClient.checkEntitlement(phoneId)) {
                            return;
                        }
                        keepWaiting = false;
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> IN_PROGRESS_RETRIGGER_ACTIVATION shouldWait: " + keepWaiting);
                    } else if (currentState == 2) {
                        keepWaiting = false;
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> IN_PROGRESS, shouldWait: " + keepWaiting);
                    } else if (currentState == 4) {
                        keepWaiting = false;
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> FAILED, shouldWait: " + keepWaiting);
                    } else if (currentState == 5) {
                        keepWaiting = false;
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> WEBSHEET_CANCELED, shouldWait: " + keepWaiting);
                    } else {
                        // States not listed here, such as 1, 3, 7 or 8, keep this loop waiting until the deadline.
                        Log.i("[UNWFC]-- Ts43Provisioning", "updateEmergencyAddress -> nothing to do, shouldWait: ".concat(String.valueOf(keepWaiting)));
                    }
                    long remainingTime = 1200000 - (System.currentTimeMillis() - currentTimeMillis);
                    // Stopping when remainingTime is at or below zero keeps the loop from calling
                    // wait(0), which would wait with no timeout, or wait with a negative value,
                    // which throws IllegalArgumentException.
                    if (remainingTime <= 0) {
                        keepWaiting = false;
                    }
                    if (keepWaiting) {
                        Log.i("[UNWFC]-- Ts43Provisioning", "remainingTime: ".concat(String.valueOf(remainingTime)));
                    }
                    waitTime = remainingTime;
                }
            }
        }
    }

    /**
     * Disables WFC at once when enableVoWifi is false; otherwise it needs data connectivity and a
     * passing entitlement check, then waits for a state from 1 to 8 and maps it to the returned
     * result.
     */
    @Override // app.messaging.EmergencyAddressUpdater
    public final ActivationResult enableVoWifi(int phoneId, Context context, boolean enableVoWifi) {
        EntitlementClient entitlementClient;
        boolean[] simSlotFlags = WfcUtil.flags;
        // isConnected is false when there is no active network; enabling then fails with the
        // no-data error and leaves the stored WFC flag unchanged.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        Log.i("[UNWFC]-- Ts43Provisioning", "UNWFC TS43 entitlement: enableVoWifi: " + enableVoWifi + " phoneId:" + phoneId + " Data Connectivity: " + isConnected);
        ActivationResult activationResult = new ActivationResult();
        if (!enableVoWifi) {
            // Disabling never waits, and the result has no error code.
            WfcRepository.setWfcEnabled(phoneId, context, false);
            activationResult.activated = false;
            return activationResult;
        } else if (enableVoWifi && !isConnected) {
            activationResult.activated = false;
            activationResult.errorCode = ErrorCode.UI_ERROR_NO_DATA_CONNECTIVITY;
            return activationResult;
        } else {
            ActivityHost activityHost = this.worker;
            if (EntitlementClient.instance == null) {
                EntitlementClient.instance = new EntitlementClient(context, activityHost);
            }
            entitlementClient = EntitlementClient.instance;
            if (entitlementClient.host == null && activityHost != null) {
                entitlementClient.host = activityHost;
            }
            // A failed entitlement check returns before any wait, with no error code set.
            if (!entitlementClient.checkEntitlement(phoneId)) {
                activationResult.activated = false;
                return activationResult;
            }
            // Deadline start used only by states 1 and 6 through shouldWait and
            // retriggerActivation.
            long currentTimeMillis = System.currentTimeMillis();
            boolean keepWaiting = true;
            while (keepWaiting) {
                synchronized (this.lock) {
                    try {
                        // Every pass waits the full 1,200,000 ms again. Only states 1 and 6
                        // compare against the deadline, so other states always end the loop at the
                        // first check.
                        this.lock.wait(1200000L);
                    } catch (InterruptedException ignored) {
                        // an interrupted wait is handled like a finished one
                    } finally {
                        int currentState = this.state;
                        // State 3 is the only case that returns activated true and stores WFC as
                        // enabled.
                        if (currentState == 3) {
                            Log.i("[UNWFC]-- Ts43Provisioning", "CAN_BE_ACTIVATED, returning shouldWait: false");
                            activationResult.activated = true;
                            WfcRepository.setWfcEnabled(phoneId, context, true);
                            keepWaiting = false;
                        } else if (currentState == 4) {
                            // Only this state, among the waiting states, also writes the stored
                            // WFC flag as disabled.
                            failActivation(activationResult, context, phoneId);
                            keepWaiting = false;
                        } else if (currentState == 2) {
                            activationResult.activated = false;
                            activationResult.errorCode = ErrorCode.UI_ERROR_IN_PROGRESS;
                            Log.i("[UNWFC]-- Ts43Provisioning", "IN_PROGRESS, shouldWait: false");
                            keepWaiting = false;
                        } else if (currentState == 7) {
                            activationResult.activated = false;
                            activationResult.errorCode = ErrorCode.UI_ERROR_IN_WEBVIEW_LOADING_FAILURE;
                            Log.i("[UNWFC]-- Ts43Provisioning", "WEBVIEW_LOADING_FAILED, shouldWait: false");
                            keepWaiting = false;
                        } else if (currentState == 8) {
                            activationResult.activated = false;
                            Log.i("[UNWFC]-- Ts43Provisioning", "UPDATED_POST_URL_AND_DATA, shouldWait: false");
                            keepWaiting = false;
                        } else if (currentState == 5) {
                            activationResult.activated = false;
                            Log.i("[UNWFC]-- Ts43Provisioning", "WEBSHEET_CANCELED, shouldWait: false");
                            keepWaiting = false;
                        } else if (currentState == 1) {
                            // Waiting for address entry continues until 20 minutes after
                            // currentTimeMillis. If the deadline passes while still in this state,
                            // the result keeps its defaults.
                            keepWaiting = shouldWait(currentTimeMillis);
                        } else if (currentState == 6) {
                            // A failed entitlement check marks the result not activated and ends
                            // the loop.
                            keepWaiting = retriggerActivation(activationResult, phoneId, entitlementClient, currentTimeMillis);
                        } else {
                            // Any value outside 1 to 8 ends the wait with activated false and no
                            // error code.
                            activationResult.activated = false;
                            Log.i("[UNWFC]-- Ts43Provisioning", "nothing to do, shouldWait: false");
                            keepWaiting = false;
                        }
                    }
                }
            }
            // The same object is returned whichever state ended the loop, with only the fields
            // that branch set.
            return activationResult;
        }
    }
}
