/*
 * A single Handler class whose kind chooses what a message does. The target is held through a
 * WeakReference, so a queued message does not keep it alive. Kind 0 serves the launch activity, 2
 * handles dialog clicks and dismissals, and 3 completes pending ServiceBridge requests. Kind 4,
 * and any other kind, unbinds the bridge.
 */
package app.ui;

import app.messaging.WfcRepository;
import app.messaging2.ResponseHolder;
import app.messaging2.ServiceBridge;
import app.common.log.VzwOptInUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.EdgeEffect;

import androidx.core.widget.NestedScrollView;

import com.sec.unifiedwfc.LaunchUnifiedActivity;
import com.sec.unifiedwfc.VoWifiApplication;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class WeakHandler extends Handler {
    public final int kind;
    public WeakReference target;

    /**
     * Built without a Looper, so it binds to the calling thread's looper and leaves target unset.
     */
    public WeakHandler() {
        this.kind = 2;
    }

    public WeakHandler(NestedScrollView scrollView) {
        this.kind = 1;
        this.target = new WeakReference(scrollView);
    }

    public WeakHandler(LaunchUnifiedActivity activity) {
        this.kind = 0;
        this.target = new WeakReference(activity);
    }

    /**
     * Kind 4 always runs its messages on the main thread.
     */
    public WeakHandler(ServiceBridge bridge) {
        super(Looper.getMainLooper());
        this.kind = 4;
        this.target = new WeakReference(bridge);
    }

    public WeakHandler(Looper looper, ServiceBridge bridge) {
        super(looper);
        this.kind = 3;
        this.target = new WeakReference(bridge);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (kind) {
            case 0:
                super.handleMessage(msg);
                // The activity may already be collected; then the message is only logged as an
                // error.
                LaunchUnifiedActivity launchActivity = (LaunchUnifiedActivity) target.get();
                if (launchActivity != null) {
                    VzwOptInUtils.appendIntAndLog(new StringBuilder("message received: "), msg.what, "[UNWFC]-- LAUNCH");
                    switch (msg.what) {
                        case 10000:
                            // 10000 runs the activity's resume runnable, and 10002 enables Wi-Fi
                            // calling for the slot in arg1.
                            launchActivity.resumeRunnable.run();
                            return;
                        case 10001:
                            Log.i("[UNWFC]-- LAUNCH", "IGNORE_ON_ACTIVITY_RESULT flushed");
                            return;
                        case 10002:
                            WfcRepository.setWfcEnabled(msg.arg1, VoWifiApplication.appContext, true);
                            return;
                        default:
                            Log.e("[UNWFC]-- LAUNCH", "Unknown msg : " + msg.what);
                            return;
                    }
                }
                Log.e("[UNWFC]-- LAUNCH", "LaunchUnifiedActivity is null");
                return;
            case 1:
                // Kind 1 is a NestedScrollView auto-scroll that nothing in the app creates; its
                // step (WeakHandlerLibraryParts) stays out of the build.
                return;
            case 2:
                int what = msg.what;
                // -3, -2 and -1 are DialogInterface's neutral, negative and positive button ids.
                // They are passed with the target to the click listener carried in obj.
                if (what == -3 || what == -2 || what == -1) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) target.get(), msg.what);
                    return;
                } else if (what == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                    return;
                } else {
                    return;
                }
            case 3:
                ServiceBridge bridge = (ServiceBridge) target.get();
                if (bridge != null) {
                    Bundle data = msg.getData();
                    if (data == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    // The reply echoes the original request, and its unique id selects the pending
                    // entry.
                    Bundle request = data.getBundle("smf_original_request");
                    if (request == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    String id = request.getString("smf_unique_id");
                    if (TextUtils.isEmpty(id)) {
                        bridge.context.getPackageName();
                        return;
                    }
                    // remove takes the entry out, so a second reply with the same id finds nothing
                    // and returns.
                    ResponseHolder holder = (ResponseHolder) bridge.pending.remove(id);
                    if (holder == null) {
                        bridge.context.getPackageName();
                        return;
                    }
                    // The body is set under the holder's lock before notifyAll, so a thread
                    // waiting on that lock sees the response when it wakes.
                    synchronized (holder.lock) {
                        holder.body = data.getString("smf_response_body");
                        bridge.context.getPackageName();
                        holder.lock.notifyAll();
                    }
                    return;
                }
                return;
            default:
                super.handleMessage(msg);
                // Only what 1 acts. The bridge is unbound if still alive, and threads waiting on
                // this handler's monitor are woken even when it is gone.
                if (msg.what == 1) {
                    ServiceBridge bridge2 = (ServiceBridge) target.get();
                    if (bridge2 != null) {
                        bridge2.unbind();
                    }
                    synchronized (this) {
                        notifyAll();
                    }
                    return;
                }
                return;
        }
    }
}
