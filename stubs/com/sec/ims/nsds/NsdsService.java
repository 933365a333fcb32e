// Stand-in for the phone's IMS entitlement (NSDS) service, the bound service
// com.sec.imsservice/com.sec.internal.ims.entitlement.nsds.NSDSMultiSimService, which the start host
// registers for binding as the phone has it. Its messenger keeps the reply messenger of the client
// that says hello (replyTo); NsdsProvider sends the service's events to that client.
package com.sec.ims.nsds;

import android.content.ComponentName;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public final class NsdsService extends Handler {
    public static final ComponentName COMPONENT =
            new ComponentName("com.sec.imsservice", "com.sec.internal.ims.entitlement.nsds.NSDSMultiSimService");

    private static Messenger client;

    public NsdsService() {
        super(Looper.getMainLooper());
    }

    /** The binder a client gets from bindService. */
    public IBinder getBinder() {
        return new Messenger(this).getBinder();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.replyTo != null) {
            client = msg.replyTo;
        }
    }

    /** Sends event (what) for slot (arg1) to the connected client, if any. */
    static void sendEvent(int event, int slot) {
        Messenger to = client;
        if (to == null) {
            return;
        }
        try {
            to.send(Message.obtain(null, event, slot, 0));
        } catch (RemoteException e) {
            client = null;
        }
    }
}
