/*
 * Singleton client for an entitlement service and its content provider. Callers take one
 * ReentrantLock, send a request through notifyProvider, then wait on the lock's Condition.
 * NsdsHandler (for service messages) and EntitlementWorker (for entitlement results) call
 * informEvent to change entitlementState or emergencyState and wake the waiters. connectToService
 * binds the service once, waiting for NsdsServiceConnection to release a latch.
 * getActivationStatus reads the device's activation state from the provider.
 */
package app.mellabex;

import app.common.log.VzwOptInUtils;
import app.errors.ErrorReplier;
import app.messaging.ActivationResult;
import app.messaging.EmergencyAddressUpdater;
import app.messaging.WfcRepository;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.VoWifiApplication;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class NsdsClient implements EmergencyAddressUpdater {
    public static final NsdsClient INSTANCE;
    public static final Uri contentUri;
    public static final Uri devicesUri;
    public static NsdsHandler handler;
    public static Messenger replyMessenger;
    public static Messenger service;
    /**
     * Created from lock in the static block; awaiting it requires holding lock, and every wait
     * here sits inside a lock/unlock pair.
     */
    public Condition condition;
    /**
     * updateEmergencyAddress waits while this is 5 and, after a 4, waits until it is 5 again;
     * informEvent stores only 4 or 5 here.
     */
    public int emergencyState = 5;
    public int errorCode = 0;
    /**
     * waitForActivation waits until this is 0; enableVoWifi waits while it is 0 and, after a 4,
     * until it is 3.
     */
    public int entitlementState = 1;
    public ReentrantLock lock = new ReentrantLock();
    /**
     * Written by EntitlementWorker together with errorCode, and copied into
     * ActivationResult.activated by enableVoWifi.
     */
    public Boolean toggleOff;

    static {
        NsdsClient nsdsClient = new NsdsClient();
        INSTANCE = nsdsClient;
        contentUri = Uri.parse("content://com.samsung.ims.nsds.provider");
        devicesUri = Uri.withAppendedPath(contentUri, "devices");
        nsdsClient.condition = nsdsClient.lock.newCondition();
    }

    /**
     * Always stores state as entitlementState. signalAll wakes every waiter, and each rechecks its own
     * state.
     */
    public final void informEvent(int state, int newEmergencyState) {
        Log.i("[UNWFC]-- NSDS", "informEvent");
        this.lock.lock();
        try {
            this.entitlementState = state;
            // A value of -1 (as EntitlementWorker passes) leaves emergencyState unchanged, and so
            // does any value other than 4 and 5.
            if (-1 != newEmergencyState) {
                if (5 == newEmergencyState || 4 == newEmergencyState) {
                    this.emergencyState = newEmergencyState;
                }
            }
            Log.i("[UNWFC]-- NSDS", "signalled");
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
            Log.i("[UNWFC]-- NSDS", "unlocked");
        }
    }

    public static void notifyProvider(String api, int slot) {
        Log.i("[UNWFC]-- NSDS", "API called : ".concat(api));
        Context context = VoWifiApplication.appContext;
        // Builds contentUri/<api>?slot=<slot>; for example, vowifi_toggle_on with slot 1 gives
        // .../vowifi_toggle_on?slot=1. The update with empty values is the request itself, and
        // SQLite or argument failures are only logged.
        Uri build = Uri.withAppendedPath(contentUri, api).buildUpon().appendQueryParameter("slot", Integer.toString(slot)).build();
        try {
            context.getContentResolver().update(build, new ContentValues(), null, null);
        } catch (SQLiteException | IllegalArgumentException e) {
            Log.e("[UNWFC]-- NSDS", "ProviderAPI exception : ".concat(api));
            e.printStackTrace();
        }
    }

    /**
     * The caller must hold lock, because this method awaits condition. If the provider status is
     * not activated, it requests activation and waits up to 300000 ms (five minutes) per wakeup
     * until entitlementState becomes 0. It then re-reads the status, and a status still not
     * activated also ends in TimeoutException.
     */
    public final void waitForActivation(NsdsClient nsdsClient, int phoneId) throws InterruptedException, TimeoutException {
        String activationStatus = getActivationStatus(phoneId);
        VzwOptInUtils.logString("NSDS device state :", activationStatus, "[UNWFC]-- NSDS");
        if (activationStatus == null || !"activated".equals(activationStatus)) {
            // Reset to 1 before the request, so a leftover 0 cannot end the wait before the new
            // event arrives.
            this.entitlementState = 1;
            notifyProvider("activate_sim_device", phoneId);
            while (this.entitlementState != 0) {
                Log.i("[UNWFC]-- NSDS", "wait for activation");
                if (!this.condition.await(300000L, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException("Timed out on activation");
                }
            }
            activationStatus = getActivationStatus(phoneId);
        }
        VzwOptInUtils.logString("NSDS device final state :", activationStatus, "[UNWFC]-- NSDS");
        if (activationStatus == null || !"activated".equals(activationStatus)) {
            throw new TimeoutException(ErrorReplier.concat("Check device activation status ", activationStatus));
        }
    }

    /**
     * Takes the shared lock (re-entered if the caller already holds it). Only when no service
     * Messenger is stored does it create a main-looper NsdsHandler and its reply Messenger, bind
     * the service and wait up to 5000 ms for onServiceConnected. It returns INSTANCE whether or
     * not binding succeeded.
     */
    public static NsdsClient connectToService() {
        NsdsClient nsdsClient = INSTANCE;
        nsdsClient.lock.lock();
        try {
            if (service == null) {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                Log.i("[UNWFC]-- NSDS", "connectToNSDSService()");
                handler = new NsdsHandler(Looper.getMainLooper());
                // replyMessenger must exist before binding, because onServiceConnected sends it as
                // replyTo.
                replyMessenger = new Messenger(handler);
                Context appContext = VoWifiApplication.appContext;
                appContext.bindService(new Intent().setClassName("com.sec.imsservice", "com.sec.internal.ims.entitlement.nsds.NSDSMultiSimService"), new NsdsServiceConnection(countDownLatch), 1);
                Log.i("[UNWFC]-- NSDS", "wait for ims");
                if (!countDownLatch.await(5000L, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException("timed out waiting on IMS");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // other failures, including the bind timeout, are ignored
        }
        nsdsClient.lock.unlock();
        Log.i("[UNWFC]-- NSDS", "unlock happened");
        return nsdsClient;
    }

    /**
     * Returns the activation_status column of the first row for the slot. It returns null when the
     * cursor is null or empty or one of the caught exceptions occurs; try-with-resources closes
     * the cursor.
     */
    public static String getActivationStatus(int phoneId) {
        Uri uri = Uri.withAppendedPath(devicesUri, "own_activation_status").buildUpon()
                .appendQueryParameter("slot", Integer.toString(phoneId)).build();
        Context context = VoWifiApplication.appContext;
        String activationStatus = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                activationStatus = cursor.getString(cursor.getColumnIndex("activation_status"));
            }
        } catch (NumberFormatException | IllegalStateException | SQLiteException e) {
            e.printStackTrace();
            Log.e("[UNWFC]-- NSDS", "caught:" + e);
        }
        return activationStatus;
    }

    @Override
    public final ActivationResult enableVoWifi(int phoneId, Context context, boolean enable) {
        NsdsClient nsdsClient = INSTANCE;
        ActivationResult activationResult = new ActivationResult();
        try {
            nsdsClient.lock.lock();
            Log.i("[UNWFC]-- NSDS", "enableVoWifi:" + enable + "  phoneId:" + phoneId);
            waitForActivation(connectToService(), phoneId);
            // Set to 0 after activation, so the loop below waits until EntitlementWorker's
            // informEvent(3, -1) or handler event 4 or 5 changes it.
            this.entitlementState = 0;
            if (enable) {
                notifyProvider("vowifi_toggle_on", phoneId);
            } else if (ConfigStore.getBoolean(phoneId, context, "ToggleOff", false)) {
                WfcRepository.setWfcEnabled(phoneId, context, false);
                activationResult.activated = true;
                nsdsClient.lock.unlock();
                Log.i("[UNWFC]-- NSDS", "enableVoWifi unlock happened");
                return activationResult;
            } else {
                notifyProvider("vowifi_toggle_off", phoneId);
            }
            while (true) {
                int state = this.entitlementState;
                if (state == 0) {
                    Log.i("[UNWFC]-- NSDS", "wait for entitlement or websheet");
                    // Each wait lasts at most five minutes, and a handler event 0 sets the state
                    // back to 0, so the loop keeps waiting.
                    if (!this.condition.await(300000L, TimeUnit.MILLISECONDS)) {
                        throw new TimeoutException("Timed out on entitlement");
                    }
                    continue;
                }
                // After handler event 4, it waits with no time limit until the worker sets 3. For
                // example, 0 → 4 → 3 returns the worker's code and result, while 5 ends the loop
                // at once.
                if (state == 4) {
                    while (this.entitlementState != 3) {
                        Log.i("[UNWFC]-- NSDS", "wait for websheet");
                        this.condition.await();
                    }
                }
                activationResult.code = this.errorCode;
                activationResult.activated = this.toggleOff;
                break;
            }
        } catch (InterruptedException | TimeoutException | NullPointerException e) {
            e.printStackTrace();
            activationResult.activated = false;
            activationResult.code = 2301;
            Log.i("[UNWFC]-- NSDS", "Force setting error details due to exception for slot: " + phoneId);
        } catch (Throwable th) {
            // any other failure ends up in the unlock below
            th.printStackTrace();
            activationResult.activated = false;
            activationResult.code = 2301;
        }
        nsdsClient.lock.unlock();
        Log.i("[UNWFC]-- NSDS", "enableVoWifi unlock happened");
        return activationResult;
    }

    @Override
    public final void updateEmergencyAddress(Context context, int phoneId) {
        NsdsClient nsdsClient = INSTANCE;
        nsdsClient.lock.lock();
        try {
            connectToService();
            // Reset to 5 so the loop waits for a fresh 4; if a 5 arrives first, the loop simply
            // keeps waiting.
            this.emergencyState = 5;
            notifyProvider("update_e911_address", phoneId);
            while (true) {
                int state = this.emergencyState;
                if (state == 5) {
                    Log.i("[UNWFC]-- NSDS", "wait for websheet launch");
                    if (!this.condition.await(60000L, TimeUnit.MILLISECONDS)) {
                        throw new TimeoutException("Timed out on websheet launch");
                    }
                    continue;
                }
                if (state == 4) {
                    while (this.emergencyState != 5) {
                        Log.i("[UNWFC]-- NSDS", "wait for websheet");
                        this.condition.await();
                    }
                }
                break;
            }
        } catch (InterruptedException | TimeoutException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            nsdsClient.lock.unlock();
            Log.i("[UNWFC]-- NSDS", "updateEmergencyAddress unlock happened");
        }
    }
}
