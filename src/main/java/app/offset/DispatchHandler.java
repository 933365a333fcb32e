/*
 * Handles messages for one of three targets selected by kind, which is fixed at construction, so a
 * handler only ever casts target to one type. Kind 1 turns message codes from an entitlement flow
 * into state values on the client's ActivityHost. Kind 2 closes a provisioning progress dialog and
 * may switch Wi-Fi calling off. The remaining kinds serve request messages that carry a reply
 * Messenger, handing a copy of each to a worker executor.
 */
package app.offset;

import app.entitlement.EntitlementClient;
import app.host.ActivityHost;
import app.common.log.VzwOptInUtils;
import app.messaging.CanadaProvisioningHandler;
import app.messaging.MessengerTask;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging2.ErrorResponse;
import app.messaging2.SmfRequestHandler;
import app.messaging2.WorkerHost;
import app.tasks.BackgroundTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.util.Log;



/**
 * Routes each message by kind to one target, and the target's type must match the kind: 1
 * EntitlementClient, 2 CanadaProvisioningHandler, and any other value WorkerHost (the library
 * kinds 0, 3 and 4 are in DispatchHandlerLibraryParts). A mismatch fails with
 * ClassCastException when the first message arrives.
 */
public final class DispatchHandler extends Handler {
    public final Object target;
    public final int kind;

    /**
     * The no-argument Handler constructor binds this handler to the calling thread's Looper, so it
     * has to be created on a thread that has one.
     */
    public DispatchHandler(CanadaProvisioningHandler canadaProvisioningHandler) {
        super();
        this.kind = 2;
        this.target = canadaProvisioningHandler;
    }

    /**
     * The kind chosen here decides which cast handleMessage applies to target.
     */
    public DispatchHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (kind) {
            case 1: {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("handleMessage:");
                // The message code is logged before anything else, so each message is recorded
                // even when the host is missing and no state changes.
                VzwOptInUtils.appendIntAndLog(stringBuilder, message.what, "[UNWFC]-- TS43API");
                EntitlementClient entitlementClient = (EntitlementClient) this.target;
                if (((ActivityHost) entitlementClient.host) == null) {
                    Log.i("[UNWFC]-- TS43API", "mResult null");
                } else {
                    Log.i("[UNWFC]-- TS43API", "mResult not null");
                }
                // Code-to-state mapping: 0 gives 4, 1 gives 2, 3 gives 3, 4 gives 6 and 7 gives 5.
                // For code 2 the state depends on arg2: arg2 7 gives 8, 6 gives 7 and any other
                // value gives 1. Codes 5, 6 and unknown codes are ignored, and every branch does
                // nothing when the host is null.
                switch (message.what) {
                    case 0:
                        ActivityHost activityHost = (ActivityHost) entitlementClient.host;
                        if (activityHost != null) {
                            activityHost.setState(4);
                            return;
                        }
                        return;
                    case 1:
                        ActivityHost activityHost2 = (ActivityHost) entitlementClient.host;
                        if (activityHost2 != null) {
                            activityHost2.setState(2);
                            return;
                        }
                        return;
                    case 2:
                        ActivityHost activityHost3 = (ActivityHost) entitlementClient.host;
                        if (activityHost3 != null) {
                            int arg2 = message.arg2;
                            if (arg2 == 7) {
                                activityHost3.setState(8);
                                return;
                            } else if (arg2 == 6) {
                                activityHost3.setState(7);
                                return;
                            } else {
                                activityHost3.setState(1);
                                return;
                            }
                        }
                        return;
                    case 3:
                        ActivityHost activityHost4 = (ActivityHost) entitlementClient.host;
                        if (activityHost4 != null) {
                            activityHost4.setState(3);
                            return;
                        }
                        return;
                    case 4:
                        ActivityHost activityHost5 = (ActivityHost) entitlementClient.host;
                        if (activityHost5 != null) {
                            activityHost5.setState(6);
                            return;
                        }
                        return;
                    case 5:
                    case 6:
                    default:
                        return;
                    case 7:
                        Log.i("[UNWFC]-- TS43API", "websheet cancelled");
                        ActivityHost activityHost6 = (ActivityHost) entitlementClient.host;
                        if (activityHost6 != null) {
                            activityHost6.setState(5);
                            return;
                        }
                        return;
                }
            }
            case 2:
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("handleMessage phoneId: ");
                CanadaProvisioningHandler canadaProvisioningHandler = (CanadaProvisioningHandler) this.target;
                stringBuilder2.append(canadaProvisioningHandler.phoneId);
                stringBuilder2.append(" mIsSimProvisioned: ");
                VzwOptInUtils.appendBooleanAndLog(stringBuilder2, canadaProvisioningHandler.registered, "[UNWFC]-- CanadaProvisioning");
                // Without a progress dialog the message is only logged. With one, the dialog is
                // dismissed, the per-phone entry in WfcUtil.flags is cleared, and the MDN observer
                // is unregistered. Wi-Fi calling is then turned off only when the Canada check
                // passes for that phone and the SIM is not registered. phoneId indexes the shared
                // flags array, so it must lie within its bounds.
                if (canadaProvisioningHandler.progressDialog != null) {
                    int what = message.what;
                    canadaProvisioningHandler.dismissDialog();
                    int phoneId = canadaProvisioningHandler.phoneId;
                    WfcUtil.flags[phoneId] = false;
                    Context applicationContext = canadaProvisioningHandler.context.getApplicationContext();
                    CanadaProvisioningHandler.unregisterMdnObserver(canadaProvisioningHandler, applicationContext.getContentResolver());
                    if (WfcUtil.isVowifiInCanada(applicationContext, canadaProvisioningHandler.phoneId) && !canadaProvisioningHandler.registered) {
                        WfcRepository.setWfcEnabled(canadaProvisioningHandler.phoneId, canadaProvisioningHandler.context, false);
                        return;
                    }
                    return;
                }
                Log.i("[UNWFC]-- CanadaProvisioning", "mProgressDialog is null");
                return;
            default:
                // Lowers the priority of the thread this handler runs on to the background level,
                // 10, before any work is done.
                Process.setThreadPriority(10);
                Messenger messenger = message.replyTo;
                WorkerHost workerHost = (WorkerHost) this.target;
                // A request without a reply Messenger is dropped without an answer, since there is
                // nowhere to send one.
                if (messenger == null) {
                    workerHost.context.getPackageName();
                    return;
                }
                if (message.getData() == null) {
                    workerHost.context.getPackageName();
                    Messenger messenger2 = message.replyTo;
                    ErrorResponse errorResponse = new ErrorResponse(0);
                    errorResponse.addErrorMessage("request_not_found", 9);
                    SmfRequestHandler.sendReply(messenger2, null, errorResponse.toString());
                    return;
                }
                int what = message.what;
                // The Looper recycles the incoming Message once handleMessage returns, so the
                // tasks get their own copy made with copyFrom.
                Message obtain = Message.obtain();
                obtain.copyFrom(message);
                workerHost.context.getPackageName();
                // Code 0 runs as a BackgroundTask on ioExecutor, built with the value 9. Every
                // other code becomes a MessengerTask on taskExecutor that is given the code.
                if (what == 0) {
                    BackgroundTask backgroundTask = new BackgroundTask(workerHost, 9, obtain);
                    workerHost.ioExecutor.execute(backgroundTask);
                    return;
                }
                MessengerTask messengerTask = new MessengerTask(what, workerHost, obtain);
                workerHost.taskExecutor.execute(messengerTask);
                return;
        }
    }
}
