/*
 * Holds process-wide state for one dedicated cellular network request at a time, and binds the
 * whole process to that network once it arrives. A caller runs requestAdminConnection, which
 * registers a PdnNetworkCallback and waits on connectedCondition. On another thread, the callback
 * updates state and network under the same lock and then signals. releaseAdminConnection undoes
 * the registration and the binding, and it has to be called after each request, because a non-null
 * instance makes the next request fail as a duplicate. All fields are static and shared, and lock
 * guards them.
 */
package app.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class PdnConnection {
    /**
     * Non-null while a request is active. The callback methods and signalDisconnected change
     * nothing while it is null.
     */
    public static PdnConnection instance;
    /**
     * 1 at start and after release, 2 after a network request is sent, 3 once onAvailable reports
     * a network, and 4 after a loss is reported.
     */
    public static int state;
    public static ConnectivityManager connectivityManager;
    public static PdnNetworkCallback networkCallback;
    /**
     * Last network reported by onAvailable. Release does not clear it, so requestAdminConnection
     * reads it for binding only when state is 3.
     */
    public static Network network;
    public static final ReentrantLock lock;
    /**
     * A waiter in requestAdminConnection gives up lock while awaiting this condition, which lets
     * the callback take the lock and signal.
     */
    public static final Condition connectedCondition;

    static {
        state = 1;
        ReentrantLock reentrantLock = new ReentrantLock();
        lock = reentrantLock;
        connectedCondition = reentrantLock.newCondition();
    }

    /**
     * Returns true when a dedicated request should be made, whatever the name suggests. With an
     * active network, it returns true only if that network is connected, its type is 0 and the
     * data network type is 13 or 14; any other case, including type 1, gives false. With no active
     * network, it throws when the airplane-mode setting is nonzero or the SIM state is 1, returns
     * true when the SIM state is 5, and returns false otherwise.
     */
    public static boolean checkIfSpecialPdnNotNeeded(Context context) throws IOException {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        boolean isRequired = true;
        if (activeNetworkInfo != null) {
            boolean isMobile = activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 0;
            boolean isWifi = activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
            if (isMobile && !isWifi) {
                int dataNetworkType;
                try {
                    dataNetworkType = telephonyManager.getDataNetworkType();
                } catch (SecurityException e) {
                    Log.e("[UNWFC]-- ", "data network type not permitted" + e);
                    dataNetworkType = 0;
                }
                VzwOptInUtils.logInt(dataNetworkType, "checkIfSpecialPdnNotNeeded dataNwType:", "[UNWFC]-- PdnConnection");
                if (13 != dataNetworkType && 14 != dataNetworkType) {
                    isRequired = false;
                }
            } else {
                isRequired = false;
            }
        } else {
            if (Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0
                    || telephonyManager.getSimState() == 1) {
                Log.e("[UNWFC]-- PdnConnection", "Connection issue while requesting PDN");
                throw new IOException("Connection Request failed");
            }
            if (telephonyManager.getSimState() == 5) {
                Log.i("[UNWFC]-- PdnConnection", "checkIfSpecialPdnNotNeeded sim state:" + telephonyManager.getSimState());
            } else {
                isRequired = false;
            }
        }
        VzwOptInUtils.logBoolean("checkIfSpecialPdnNotNeeded isRequired : ", "[UNWFC]-- PdnConnection", isRequired);
        return isRequired;
    }

    /**
     * Moves to state 4 and wakes the waiting requester. The requester then skips binding, waits up
     * to 10 more seconds and starts another round.
     */
    public static void signalDisconnected() {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (instance != null) {
                Log.i("[UNWFC]-- PdnConnection", "Disconnected");
                state = 4;
                connectedCondition.signalAll();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Returns to state 1 and drops the callback registration and the process binding. A failure
     * there is only logged and the fields are still cleared, so a later request is not rejected as
     * a duplicate. Does nothing when no request is active.
     */
    public static void releaseAdminConnection() {
        Log.i("[UNWFC]-- PdnConnection", "releaseAdminConnection");
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (instance != null) {
                state = 1;
                try {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    connectivityManager.bindProcessToNetwork(null);
                } catch (Exception e) {
                    Log.e("[UNWFC]-- PdnConnection", "unregisterNetworkCallback failed.", e);
                }
                networkCallback = null;
                connectivityManager = null;
                instance = null;
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Blocks the caller until the process is bound to a network, a check finds the request
     * unnecessary, or the attempts run out. It holds lock throughout, except while awaiting. It
     * throws IOException on a duplicate request, when the check throws, or when all rounds end
     * without a network.
     */
    public static void requestAdminConnection(Context context, int slot) throws IOException {
        ReentrantLock reentrantLock = lock;
        reentrantLock.lock();
        try {
            if (instance != null) {
                throw new IOException("Duplicate Connection Request");
            }
            int attempt = 0;
            // Keeps requesting the network until it is bound, no longer needed, or the attempts run out
            while (true) {
                int nextAttempt = attempt + 1;
                // attempt takes the values 0, 1, 2 and 3 over four rounds. On the fifth pass
                // attempt is 4, so the loop ends here: it returns if the last state is 3 and
                // throws otherwise.
                if (3 < attempt) {
                    if (3 != state) {
                        throw new IOException("Connection Request failed");
                    }
                    return;
                }
                // Checked on every round, so a change in network or SIM conditions between
                // attempts can end the loop early without an error.
                if (!checkIfSpecialPdnNotNeeded(context)) {
                    return;
                }
                if (instance == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                    instance = new PdnConnection();
                }
                NetworkRequest networkRequestBuild;
                // The specifier selects the subscription. It is the default data subscription when
                // the multi-SIM setting, a menu value of 3 and the operator check all hold, and
                // otherwise the subscription of the given slot.
                if (WfcUtil2.isMultiSimConfigSet() && WfcUtil2.getVoWifiMenuEnabled(context) == 3 && WfcUtil.areOperatorsVzw()) {
                    Log.i("[UNWFC]-- PdnConnection", "DSDS model, both are VZW sims");
                    networkRequestBuild = new NetworkRequest.Builder().addCapability(3).addTransportType(0).setNetworkSpecifier(Integer.toString(SubscriptionManager.getDefaultDataSubscriptionId())).build();
                } else {
                    Log.i("[UNWFC]-- PdnConnection", "Non-DSDS model or both sim cards are not VZW");
                    networkRequestBuild = new NetworkRequest.Builder().addCapability(3).addTransportType(0).setNetworkSpecifier(Integer.toString(WfcUtil2.getSubscriptionId(context, slot))).build();
                }
                // Unregisters the previous round's callback, so only one registration can deliver
                // signals.
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = new PdnNetworkCallback();
                connectivityManager.requestNetwork(networkRequestBuild, networkCallback);
                // Setting 2 after requestNetwork cannot overwrite a report of 3. The callback
                // needs the lock this thread holds, so it can only act once await releases the
                // lock.
                state = 2;
                try {
                    // Waits up to 70 seconds. A wake-up and a timeout are handled the same way,
                    // and state decides what follows.
                    connectedCondition.await(70000L, TimeUnit.MILLISECONDS);
                    if (3 == state) {
                        if (connectivityManager.bindProcessToNetwork(network)) {
                            Log.i("[UNWFC]-- PdnConnection", "bindProcessToNetwork is TRUE");
                            return;
                        }
                        Log.i("[UNWFC]-- PdnConnection", "bindProcessToNetwork is FALSE");
                    }
                    // Reached when no binding happened. This pause of up to 10 seconds before the
                    // next round is cut short by any signal.
                    connectedCondition.await(10000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempt = nextAttempt;
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
