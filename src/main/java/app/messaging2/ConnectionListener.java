/*
 * Receives the bind callbacks for the ServiceBridge in owner, which must be set before binding
 * starts. It stores or clears the service Messenger and then wakes every thread waiting on the
 * connection monitor.
 */
package app.messaging2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

public final class ConnectionListener implements ServiceConnection {
    public ServiceBridge owner;

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.owner.context.getPackageName();
        this.owner.serviceMessenger = new Messenger(iBinder);
        ServiceBridge serviceBridge = this.owner;
        synchronized (serviceBridge.connection) {
            // Clearing the in-flight flag and notifying lets isConnected stop waiting early and
            // re-check serviceMessenger instead of timing out after 3 s.
            this.owner.bound = false;
            this.owner.connection.notifyAll();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.owner.context.getPackageName();
        // With the messenger cleared, the next request in ServiceBridge starts a fresh bind.
        this.owner.serviceMessenger = null;
        ServiceBridge serviceBridge = this.owner;
        synchronized (serviceBridge.connection) {
            this.owner.bound = false;
            this.owner.connection.notifyAll();
        }
    }
}
