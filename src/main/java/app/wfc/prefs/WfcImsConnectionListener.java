/*
 * Reacts to the IMS manager connecting and disconnecting, for one of two targets chosen by mode.
 * With mode 0 the target is an ImsAgent: its registration listener is attached on connect, and on
 * disconnect it is detached and the stored WFC registration flag is cleared. Any other mode treats
 * the target as a ConnectionWaiter whose connected flag follows the connection.
 */
package app.wfc.prefs;

import android.util.Log;
import ims.ImsAgent;
import connection.ConnectionWaiter;

import android.content.Context;

import com.sec.ims.ImsManager;

public final class WfcImsConnectionListener implements ImsManager.ConnectionListener {
    public final int mode;
    public final Object target;

    public WfcImsConnectionListener(int mode, Object obj) {
        this.mode = mode;
        this.target = obj;
    }

    public final void onConnected() {
        switch (this.mode) {
            case 0:
                ImsAgent agent = (ImsAgent) this.target;
                ((ImsManager) agent.imsManager).registerImsRegistrationListener((WfcRegistrationListener) agent.registrationListener);
                Log.i("[UNWFC]-- ImsAgent", "onConnected: ImsManager connected!");
                return;
            default:
                // Setting the flag and calling notify while holding the waiter's lock wakes one
                // thread waiting on that lock, which can then read connected as true.
                synchronized (((ConnectionWaiter) this.target).lock) {
                    ConnectionWaiter waiter = (ConnectionWaiter) this.target;
                    waiter.connected = true;
                    waiter.lock.notify();
                }
                return;
        }
    }

    public final void onDisconnected() {
        switch (this.mode) {
            case 0:
                ImsAgent agent = (ImsAgent) this.target;
                WfcPrefsStore.getInstance((Context) agent.context).setWfcRegistered(false);
                ((ImsManager) agent.imsManager).unregisterImsRegistrationListener((WfcRegistrationListener) agent.registrationListener);
                Log.i("[UNWFC]-- ImsAgent", "onDisconnected: ImsManager disconnected!");
                return;
            default:
                ((ConnectionWaiter) this.target).connected = false;
                return;
        }
    }
}
