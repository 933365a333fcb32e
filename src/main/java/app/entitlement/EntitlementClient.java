package app.entitlement;

import app.host.ActivityHost;
import app.offset.DispatchHandler;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

/**
 * Shared client of the TS.43 entitlement flow. Status broadcasts (through Ts43EntitlementWorker)
 * and the web sheet (through messenger, its "callback" extra) both reach handler, which turns
 * them into states on host.
 */
public final class EntitlementClient {
    public static EntitlementClient instance;

    public ActivityHost host;
    public final DispatchHandler handler;
    public final Messenger messenger;

    public EntitlementClient(Context context) {
        this(context, null);
    }

    public EntitlementClient(Context context, ActivityHost host) {
        this.host = host;
        // The provisioner blocks its own thread while it waits, so the messages are handled on a
        // thread of their own.
        HandlerThread thread = new HandlerThread("[UNWFC]-- TS43API");
        thread.start();
        this.handler = new DispatchHandler(this, thread.getLooper(), 1);
        this.messenger = new Messenger(this.handler);
    }

    /**
     * Starts a check for phoneId: the entitlement counts as in progress (what 2, state 1 on the
     * host) until the next status (Ts43EntitlementReceiver) or the web sheet reports. The status
     * may bring a new service flow URL and data (ConfigStore.saveTs43Data). False when the message
     * can no longer be queued.
     */
    public final boolean checkEntitlement(int phoneId) {
        Log.i("[UNWFC]-- TS43API", "checkEntitlement phoneId: " + phoneId);
        return handler.sendMessage(Message.obtain(handler, 2, phoneId, 0));
    }
}
