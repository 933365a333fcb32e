/*
 * Runs on the Looper passed to the constructor and drives the admin PDN connection for the web
 * view activity. Message 100 requests the connection and 101 releases it. Message 102 blocks until
 * PdnConnection reports state 4. Each path sets activity.connState and then usually posts
 * UiTaskRunnable(5) to the UI thread so the screen reflects the new state.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sec.unifiedwfc.WfcWebViewActivity;

import app.common.log.VzwOptInUtils;
import app.retry.UiTaskRunnable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

public final class PdnHandler extends Handler {
    /**
     * A weak reference lets a queued message run without keeping the activity alive. activityRef
     * and context must be set before the first message, since both are dereferenced.
     */
    public WeakReference activityRef;
    public Context context;

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        VzwOptInUtils.appendIntAndLog(new StringBuilder("handleMessage:"), msg.what, "[UNWFC]-- PdnConnection");
        WfcWebViewActivity activity = (WfcWebViewActivity) this.activityRef.get();
        int what = msg.what;
        // Release (101) still runs with no activity, so the connection is freed. Every other
        // message is dropped.
        if (activity == null && what != 101) {
            Log.i("[UNWFC]-- PdnConnection", "activity gone");
            return;
        }
        if (what == 100) {
            try {
                // connState is 2 while the blocking request runs, then 3 on success or 5 on
                // IOException. The UI update is posted in both cases.
                activity.connState = 2;
                PdnConnection.requestAdminConnection(this.context, activity.slot);
                activity.connState = 3;
                activity.webDialogPending = true;
            } catch (IOException e) {
                Log.i("[UNWFC]-- PdnConnection", "PDN failed");
                activity.connState = 5;
            }
            activity.getClass();
            activity.runOnUiThread(new UiTaskRunnable(5, activity));
            return;
        }
        if (what == 101) {
            PdnConnection.releaseAdminConnection();
            if (activity == null) {
                return;
            }
            activity.webDialogPending = false;
            activity.connState = 4;
            activity.runOnUiThread(new UiTaskRunnable(5, activity));
            return;
        }
        if (what != 102) {
            Log.i("[UNWFC]-- PdnConnection", "un-handled case");
            return;
        }
        // The wait happens under PdnConnection.lock on connectedCondition and rechecks state after
        // each wake, so only state 4 ends it. Only state 3 waits. Any other state, or a null
        // instance, falls through at once. The handler's looper thread stays blocked meanwhile.
        ReentrantLock lock = PdnConnection.lock;
        lock.lock();
        try {
            if (PdnConnection.instance != null) {
                Log.i("[UNWFC]-- PdnConnection", "waitOnLostConnection state:".concat(VzwOptInUtils.getConnectionStateName(PdnConnection.state)));
                if (PdnConnection.state == 3) {
                    // Block until the connection is reported as lost
                    try {
                        while (4 != PdnConnection.state) {
                            PdnConnection.connectedCondition.await();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i("[UNWFC]-- PdnConnection", "waitOnLostConnection state: NULL");
            }
        } finally {
            lock.unlock();
        }
        // connState 4 is set even after an interrupted wait. The UI runnable is posted only while
        // networkConnected is false.
        activity.connState = 4;
        if (!activity.networkConnected) {
            activity.runOnUiThread(new UiTaskRunnable(5, activity));
        }
    }

    public PdnHandler(Looper looper) {
        super(looper);
    }
}
