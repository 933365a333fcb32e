// Stand-in for the device's IMS call service interface com.sec.ims.volte2.IVolteService (vendor
// IMS stack, bound from the vendor IMS package). Off-device that service does not exist, so nothing
// ever obtains an instance; Stub.asInterface wraps a binder from another process in a proxy that
// sends each call as a transaction, as AIDL does.
package com.sec.ims.volte2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IVolteService extends IInterface {
    void registerForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException;

    void deregisterForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException;

    abstract class Stub extends Binder implements IVolteService {
        public static IVolteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IVolteService.class.getName());
            return local instanceof IVolteService ? (IVolteService) local : new Proxy(binder);
        }
    }

    final class Proxy implements IVolteService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void registerForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION, phoneId, listener);
        }

        @Override
        public void deregisterForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException {
            call(IBinder.FIRST_CALL_TRANSACTION + 1, phoneId, listener);
        }

        private void call(int code, int phoneId, IInterface listener) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(IVolteService.class.getName());
                data.writeInt(phoneId);
                data.writeStrongBinder(listener == null ? null : listener.asBinder());
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
