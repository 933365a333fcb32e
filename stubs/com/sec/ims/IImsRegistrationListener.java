// Stand-in for the device's IMS registration callback interface com.sec.ims.IImsRegistrationListener
// (vendor IMS stack). Off-device nothing calls it; the Stub is a local Binder.
package com.sec.ims;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IImsRegistrationListener extends IInterface {
    void onRegistered(ImsRegistration registration) throws RemoteException;

    void onDeregistered(ImsRegistration registration, ImsRegistrationError error) throws RemoteException;

    abstract class Stub extends Binder implements IImsRegistrationListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
