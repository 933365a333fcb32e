/*
 * Sends request Messages to a bound carrier service in a trusted package, or to the in-process
 * WorkerHost when no trusted package other than this app is found, and blocks the caller until a
 * JSON reply arrives. sendAndAwaitReply drives the sequence: bindCarrierService starts binding,
 * and isConnected waits for ConnectionListener to supply the service Messenger. The request is
 * then tagged with a fresh id and a reply Messenger, and the calling thread sleeps on a
 * ResponseHolder. Binding state is shared with ConnectionListener through the connection monitor
 * and the bound flag, and each request ends by unbinding.
 */
package app.messaging2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.text.TextUtils;

import app.carrier.PackageChecks;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;
import app.ui.WeakHandler;
import androidx.work.ExistingWorkPolicy;

import com.valsaro.dm.ms.configuration.ConfigurationWork;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public final class ServiceBridge {
    public static final String TAG = new StringBuilder("MS_SDK_").append(ServiceBridge.class.getSimpleName()).toString();
    public static ServiceBridge instance = null;
    public final ConnectionListener connection;
    public final Context context;
    public Messenger serviceMessenger;
    /**
     * True only while a bind is in flight. bindCarrierService sets it before binding, and the
     * connection callbacks, failed binds and unbind clear it; waiters in isConnected block on the
     * connection monitor while it is true.
     */
    public volatile boolean bound;
    /**
     * Maps each request id string to its ResponseHolder, with one entry added per request.
     */
    public final HashMap pending = new HashMap();
    public final WeakHandler mainHandler;
    public final WeakHandler workerHandler;
    public final Messenger replyMessenger;

    public ServiceBridge(Context ctx) {
        this.connection = new ConnectionListener();
        this.connection.owner = this;
        this.context = ctx.getApplicationContext();
        this.mainHandler = new WeakHandler(this);
        // Replies go to a handler on this dedicated thread, because the requesting thread is
        // blocked in wait and cannot process them itself.
        HandlerThread workerThread = new HandlerThread(TAG);
        workerThread.start();
        this.workerHandler = new WeakHandler(workerThread.getLooper(), this);
        this.replyMessenger = new Messenger(this.workerHandler);
    }

    /**
     * Builds an explicit intent for the service that handles the given action, adding this app's
     * label and package name as extras. Only a service whose package equals the trusted package
     * qualifies, and the first match wins. A null result means none resolved, which lets the
     * caller try another action.
     */
    public final Intent buildServiceIntent(String str) {
        String findTrustedPackage = PackageChecks.findTrustedPackage(this.context);
        Intent intent = new Intent(str);
        String valueOf = String.valueOf(this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()));
        String packageName = this.context.getPackageName();
        intent.putExtra("com.evdaro.ms.smf.services.extra.APP_LABEL", valueOf);
        intent.putExtra("com.evdaro.ms.smf.services.extra.PACKAGE_NAME", packageName);
        for (ResolveInfo resolveInfo : this.context.getPackageManager().queryIntentServices(intent, 0)) {
            if (resolveInfo != null && resolveInfo.serviceInfo != null && TextUtils.equals(findTrustedPackage, resolveInfo.serviceInfo.packageName)) {
                intent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name));
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns the parsed reply, or null on any failure: no connection, no WorkerHost, a send
     * error, an interrupted or timed-out wait, an empty body or invalid JSON. Every return path
     * unbinds first.
     */
    public final JSONObject sendAndAwaitReply(Message message) {
        bindCarrierService();
        if (!isConnected()) {
            // While the service is still unreachable, this posts message 1 to the main handler and
            // waits up to 3 s on that handler's monitor before checking once more.
            synchronized (this.mainHandler) {
                this.mainHandler.sendEmptyMessage(1);
                try {
                    this.mainHandler.wait(3000);
                } catch (InterruptedException e) {
                }
            }
            if (!isConnected()) {
                this.context.getPackageName();
                unbind();
                return null;
            }
        }
        // The same random id keys the holder in pending and travels with the request as
        // smf_unique_id.
        String uuid = UUID.randomUUID().toString();
        this.context.getPackageName();
        ResponseHolder responseHolder = new ResponseHolder();
        this.context.getPackageName();
        this.pending.put(uuid, responseHolder);
        Bundle data = message.getData();
        data.putString("smf_unique_id", uuid);
        data.putInt("smf_sdk_api_level", 20);
        message.setData(data);
        try {
            // replyTo sends the answer to the worker thread's handler, not to this blocked thread.
            message.replyTo = this.replyMessenger;
            if (this.serviceMessenger != null) {
                this.context.getPackageName();
                this.serviceMessenger.send(message);
            } else {
                // Without a remote messenger, the request is served in process by the shared
                // WorkerHost handler, with this process's uid added as smf_uid.
                Context context = this.context;
                SmfRequestHandler smfRequestHandler = WorkerHost.FACTORY;
                WorkerHost workerHost;
                synchronized (WorkerHost.class) {
                    workerHost = WorkerHost.FACTORY.getInstance(context);
                }
                if (workerHost == null) {
                    this.context.getPackageName();
                    unbind();
                    return null;
                }
                this.context.getPackageName();
                data.putInt("smf_uid", Process.myUid());
                message.setData(data);
                workerHost.handler.sendMessage(message);
            }
            synchronized (responseHolder.lock) {
                // Waits only if no reply has arrived yet, and returns on notify or after 70 s. A
                // timeout leaves body null, which is treated as a failure.
                if (responseHolder.body == null) {
                    responseHolder.lock.wait(70000);
                }
            }
            if (responseHolder.body == null || TextUtils.isEmpty(responseHolder.body)) {
                this.context.getPackageName();
                unbind();
                return null;
            }
            unbind();
            // unbind runs before parsing, so invalid JSON is caught below and returns null; the
            // second unbind call then does nothing because the messenger is already cleared.
            return new JSONObject(responseHolder.body);
        } catch (Exception e2) {
            this.context.getPackageName();
            unbind();
            return null;
        }
    }

    /**
     * Reports whether a request can be sent: true once the service Messenger is set, after waiting
     * up to 3 s for it if a bind is in flight. Otherwise it is true only when no trusted package
     * is found or the trusted package is this app, which are the cases WorkerHost serves in
     * process.
     */
    public final boolean isConnected() {
        if (this.serviceMessenger != null) {
            return true;
        }
        synchronized (this.connection) {
            if (this.bound) {
                try {
                    this.connection.wait(3000);
                } catch (InterruptedException e) {
                }
                if (this.serviceMessenger != null) {
                    return true;
                }
            }
        }
        String findTrustedPackage = PackageChecks.findTrustedPackage(this.context);
        return TextUtils.isEmpty(findTrustedPackage) || TextUtils.equals(findTrustedPackage, this.context.getPackageName());
    }

    /**
     * Returns the bindService result. False means no bind started, because the service is already
     * connected, requests are served in process, another bind is in flight, no matching service
     * exists or binding was refused. The configuration work is enqueued on every call that is not
     * already connected.
     */
    public final boolean bindCarrierService() {
        if (this.serviceMessenger != null) {
            this.context.getPackageName();
            return false;
        }
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ConfigurationWork.class).build();
        // APPEND_OR_REPLACE chains this request after any pending smf_config_work instead of
        // dropping it, and starts a fresh chain if the previous one failed or was cancelled.
        WorkManager.getInstance(this.context).enqueueUniqueWork("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, oneTimeWorkRequest);
        String findTrustedPackage = PackageChecks.findTrustedPackage(this.context);
        if (TextUtils.isEmpty(findTrustedPackage) || TextUtils.equals(findTrustedPackage, this.context.getPackageName())) {
            this.context.getPackageName();
            return false;
        }
        // Checking and setting the flag under the connection lock lets only one thread start a
        // bind; concurrent callers get false and then wait in isConnected.
        synchronized (this.connection) {
            if (this.bound) {
                return false;
            }
            this.bound = true;
        }
        // The first action is tried, then the second; if neither resolves, the flag is cleared so
        // a later call can try again.
        Intent buildServiceIntent = buildServiceIntent("com.valsaro.dm.ms.services.action.CARRIER_SERVICE");
        if (buildServiceIntent == null) {
            Intent buildServiceIntent2 = buildServiceIntent("com.evdaro.ms.smf.services.action.CARRIER_SERVICE");
            if (buildServiceIntent2 == null) {
                synchronized (this.connection) {
                    this.bound = false;
                }
                return false;
            }
            buildServiceIntent = buildServiceIntent2;
        }
        this.context.getPackageName();
        buildServiceIntent.toString();
        this.context.startForegroundService(buildServiceIntent);
        try {
            return this.context.bindService(buildServiceIntent, this.connection, 65);
        } catch (SecurityException e) {
            synchronized (this.connection) {
                this.bound = false;
            }
            return false;
        }
    }

    /**
     * Does nothing unless a service Messenger is held. Otherwise it clears the flag and unbinds,
     * swallowing any exception, and the finally block clears serviceMessenger in every case, so
     * the next request binds afresh.
     */
    public final void unbind() {
        if (this.serviceMessenger == null) {
            this.context.getPackageName();
            return;
        }
        synchronized (this.connection) {
            this.bound = false;
        }
        try {
            this.context.unbindService(this.connection);
        } catch (Exception e) {
            return;
        } finally {
            this.serviceMessenger = null;
        }
    }

    /**
     * Releases any remaining binding when the bridge is garbage collected.
     */
    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        unbind();
    }
}
