package app.tile;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import app.messaging.CarrierInfo;
import app.messaging.QsTileUtil;

/**
 * Call state listener the Quick Settings tile registers with the IMS call service. A change of
 * the call state re-evaluates whether the tile may be used (the carrier's
 * allowWfcSettingBasedOnCall rule, see QsTileUtil.updateQsTileAndInformSystemUI).
 */
public final class CallStatusListener extends Binder implements IInterface {
    public Context context;
    public CarrierInfo carrierInfo;

    /** The interface token the IMS call service writes before each call state callback. */
    public static final String DESCRIPTOR = "com.sec.ims.volte2.ICallStateListener";

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The call service's callback (first transaction: phoneId, callState) reaches onCallStateChanged. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        onCallStateChanged(data.readInt(), data.readInt());
        if (reply != null) {
            reply.writeNoException();
        }
        return true;
    }

    public void onCallStateChanged(int phoneId, int callState) {
        Log.i("[UNWFC]-- WFCQS - ", "onCallStateChanged phoneId: " + phoneId + " state: " + callState);
        if (this.context != null) {
            QsTileUtil.updateQsTileAndInformSystemUI(this.context);
        }
    }
}
