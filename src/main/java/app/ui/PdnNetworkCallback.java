/*
 * Receives network events for the request made by PdnConnection and writes them into its shared
 * state under PdnConnection.lock. onAvailable records the network, sets state 3 and wakes the
 * waiting requester, while onLosing and onLost both go through signalDisconnected. Events that
 * arrive while no request is active (instance null) change nothing.
 */
package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public final class PdnNetworkCallback extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        Log.i("[UNWFC]-- PdnConnection", "onAvailable");
        ReentrantLock lock = PdnConnection.lock;
        lock.lock();
        try {
            if (PdnConnection.instance != null) {
                Log.i("[UNWFC]-- PdnConnection", "Connected");
                PdnConnection.state = 3;
                PdnConnection.network = network;
                PdnConnection.connectedCondition.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLosing(Network network, int i) {
        Log.i("[UNWFC]-- PdnConnection", "onLosing");
        PdnConnection.signalDisconnected();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        Log.i("[UNWFC]-- PdnConnection", "onLost");
        PdnConnection.signalDisconnected();
    }
}
