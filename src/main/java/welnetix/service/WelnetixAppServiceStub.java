/*
 * Serves the binder side of the agent interface. A remote caller sends transaction 1 with a
 * command string or transaction 2 with a callback binder. Each is acted on only when
 * BixbyAppService.b returns true for the wrapped service. Commands are posted as a DismissRunnable
 * through the service's g field. Callbacks are stored in the service's e field, which
 * WelnetixAgentClient.sendResponse reads to send replies back.
 */
package welnetix.service;

import app.net.DismissRunnable;

import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import welnetix.agent.AgentCallbackProxy;

import com.samsung.android.sdk.bixby.BixbyAppService;

public final class WelnetixAppServiceStub extends Binder implements IInterface {
    public final BixbyAppService service;

    public WelnetixAppServiceStub(BixbyAppService service) {
        this.service = service;
        // Registering the descriptor makes queryLocalInterface on this binder return the stub
        // itself for callers in the same process.
        attachInterface(this, "com.samsung.android.welnetix.agent.IWelnetixAgentAppService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("com.samsung.android.welnetix.agent.IWelnetixAgentAppService");
                return true;
            }
            // enforceInterface throws SecurityException when the caller's token does not match
            // this descriptor.
            data.enforceInterface("com.samsung.android.welnetix.agent.IWelnetixAgentAppService");
            IBinder binder = data.readStrongBinder();
            AgentCallbackProxy callback;
            // A null binder stores a null callback, after which sendResponse logs that no callback
            // is registered.
            if (binder == null) {
                callback = null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.samsung.android.welnetix.agent.IWelnetixAgentAppServiceCallback");
                // For a binder from another process queryLocalInterface returns null, so the raw
                // binder is wrapped in a new AgentCallbackProxy.
                if (localInterface == null || !(localInterface instanceof AgentCallbackProxy)) {
                    callback = new AgentCallbackProxy();
                    callback.remote = binder;
                } else {
                    callback = (AgentCallbackProxy) localInterface;
                }
            }
            Signature signature = BixbyAppService.j;
            Log.d("WelnetixAppService_0.1.0", "BixbyAppService setCallback");

            BixbyAppService appService = this.service;
            // When b returns false, the callback is not stored, yet the reply still reports
            // success to the caller.
            if (!BixbyAppService.b(appService)) {
                Log.e("WelnetixAppService_0.1.0", "Unauthorized access detected!");
            } else {
                appService.e = callback;
            }
            reply.writeNoException();
            return true;
        }
        data.enforceInterface("com.samsung.android.welnetix.agent.IWelnetixAgentAppService");
        String command = data.readString();
        Signature signature = BixbyAppService.j;
        Log.d("WelnetixAppService_0.1.0", "BixbyAppService sendCommand: " + command);

        BixbyAppService appService = this.service;
        if (!BixbyAppService.b(appService)) {
            Log.e("WelnetixAppService_0.1.0", "Unauthorized access detected!");
        } else {
            // onTransact runs on a binder thread; the command is only queued here, so the caller
            // returns before it is handled.
            appService.g.post(new DismissRunnable(appService, command));
        }
        reply.writeNoException();
        return true;
    }
}
