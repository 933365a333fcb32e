package app.tile;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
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

    @Override
    public IBinder asBinder() {
        return this;
    }

    public void onCallStateChanged(int phoneId, int callState) {
        Log.i("[UNWFC]-- WFCQS - ", "onCallStateChanged phoneId: " + phoneId + " state: " + callState);
        if (this.context != null) {
            QsTileUtil.updateQsTileAndInformSystemUI(this.context);
        }
    }
}
