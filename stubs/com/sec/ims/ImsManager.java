// Stand-in for the device's IMS service client com.sec.ims.ImsManager (vendor IMS stack, not
// served by any registry). Off-device there is no IMS service: it never connects, so the
// connection listener is never called and registration listeners receive nothing.
package com.sec.ims;

import android.content.Context;

public class ImsManager {
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    private final Context context;
    private final ConnectionListener listener;

    public ImsManager(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerImsRegistrationListener(IImsRegistrationListener registrationListener) {
    }

    public void unregisterImsRegistrationListener(IImsRegistrationListener registrationListener) {
    }
}
