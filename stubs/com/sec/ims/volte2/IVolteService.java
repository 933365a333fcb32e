// Stand-in for the device's IMS call service interface com.sec.ims.volte2.IVolteService (vendor
// IMS stack, bound from the vendor IMS package). Off-device that service does not exist, so nothing
// ever obtains an instance.
package com.sec.ims.volte2;

import android.os.IInterface;
import android.os.RemoteException;

public interface IVolteService extends IInterface {
    void registerForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException;

    void deregisterForCallStateEventForSlot(int phoneId, IInterface listener) throws RemoteException;
}
