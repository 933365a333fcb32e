/*
 * Main-looper handler for the service's replies. Event 0 reports finished activation via
 * informEvent(0, -1), and events 4 and 5 update both NsdsClient states via informEvent(what,
 * what). Other event types are only logged, and arg1 is only logged.
 */
package app.mellabex;

import app.common.log.VzwOptInUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class NsdsHandler extends Handler {
    public NsdsHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        int what;
        int arg1;
        try {
            what = msg.what;
            arg1 = msg.arg1;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.i("[UNWFC]-- NSDS", "unknown message ");
            return;
        }
        VzwOptInUtils.logTwoValues("EventType ", what, " phoneId :", arg1, "[UNWFC]-- NSDS");
        if (what != 0) {
            // events 1, 2 and 3 need no handling here
            if (what != 1 && what != 2 && what != 3) {
                if (what == 4 || what == 5) {
                    // Passing what twice sets entitlementState and emergencyState to the same 4 or
                    // 5, waking waiters in both enableVoWifi and updateEmergencyAddress.
                    NsdsClient.INSTANCE.informEvent(what, what);
                    return;
                }
                VzwOptInUtils.logInt(what, "could not match any event type:", "[UNWFC]-- NSDS");
            }
            return;
        }
        NsdsClient.INSTANCE.informEvent(what, -1);
    }
}
