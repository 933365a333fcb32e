// Stand-in for the vendor assistant SDK's service base class
// com.samsung.android.sdk.bixby.BixbyAppService (not served by any registry), with the members the
// app's agent code uses: the trusted caller signature (j), the agent's registered callback (e), the
// main-thread handler (g), the response builder (a) and the caller check (b). Off-device no agent
// is installed and no caller is trusted: there is no trusted signature, b refuses every caller, a
// builds no response, and the service offers no binder.
package com.samsung.android.sdk.bixby;

import android.app.Service;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import welnetix.agent.AgentCallbackProxy;

public class BixbyAppService extends Service {
    public static Signature j;

    public AgentCallbackProxy e;

    public final Handler g = new Handler(Looper.getMainLooper());

    public static String a(BixbyAppService service, String command, String content) {
        return null;
    }

    public static boolean b(BixbyAppService service) {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
