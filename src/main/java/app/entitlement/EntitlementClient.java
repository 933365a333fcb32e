package app.entitlement;

import app.host.ActivityHost;
import app.offset.DispatchHandler;

import android.content.Context;
import android.content.Intent;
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
    /** The request to the phone's TS.43 entitlement service; its answer comes to Ts43EntitlementReceiver. */
    public static final String ACTION_CHECK_ENTITLEMENT = "com.sec.unifiedwfc.action.CHECK_TS43_ENTITLEMENT";

    public static EntitlementClient instance;

    private final Context context;

    public ActivityHost host;
    public final DispatchHandler handler;
    public final Messenger messenger;

    public EntitlementClient(Context context) {
        this(context, null);
    }

    public EntitlementClient(Context context, ActivityHost host) {
        this.host = host;
        this.context = context.getApplicationContext();
        // The provisioner blocks its own thread while it waits, so the messages are handled on a
        // thread of their own.
        HandlerThread thread = new HandlerThread("[UNWFC]-- TS43API");
        thread.start();
        this.handler = new DispatchHandler(this, thread.getLooper(), 1);
        this.messenger = new Messenger(this.handler);
    }

    /**
     * Starts a check for phoneId: the entitlement counts as in progress (what 2, state 1 on the
     * host) and the phone's entitlement service is asked for the VoWiFi entitlement of that phone,
     * until its status (Ts43EntitlementReceiver) or the web sheet reports. The status may bring a
     * new service flow URL and data (ConfigStore.saveTs43Data). False when the message can no
     * longer be queued.
     */
    public final boolean checkEntitlement(int phoneId) {
        Log.i("[UNWFC]-- TS43API", "checkEntitlement phoneId: " + phoneId);
        if (!handler.sendMessage(Message.obtain(handler, 2, phoneId, 0))) {
            return false;
        }
        context.sendBroadcast(new Intent(ACTION_CHECK_ENTITLEMENT).putExtra("phoneId", phoneId));
        return true;
    }
}
