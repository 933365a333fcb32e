package app.tile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import app.messaging.WfcUtil2;

import com.sec.ims.volte2.IVolteService;
import com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService;

/**
 * Connection of the Quick Settings tile to the IMS call service. Once connected it stores the
 * service in the tile and registers the tile's call state listener for the same slots the tile
 * deregisters in onStopListening: both in the dual-SIM UX, otherwise the VoWiFi phone.
 */
public final class VolteServiceConnection implements ServiceConnection {
    public final WFCQSTileService tileService;
    public final CallStatusListener listener;

    public VolteServiceConnection(WFCQSTileService tileService, CallStatusListener listener) {
        this.tileService = tileService;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        IInterface local = IVolteService.Stub.asInterface(binder);
        if (!(local instanceof IVolteService)) {
            Log.e("[UNWFC]-- WFCQS - ", "onServiceConnected: no call service interface");
            return;
        }
        IVolteService service = (IVolteService) local;
        this.tileService.volteService = service;
        try {
            if (WfcUtil2.isDsdsUx(this.tileService.getApplicationContext())) {
                service.registerForCallStateEventForSlot(0, this.listener);
                service.registerForCallStateEventForSlot(1, this.listener);
            } else {
                service.registerForCallStateEventForSlot(WfcUtil2.getVoWifiEnabledPhoneId(this.tileService.getApplicationContext()), this.listener);
            }
        } catch (RemoteException e) {
            Log.e("[UNWFC]-- WFCQS - ", "registerForCallStateEvent failed: " + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i("[UNWFC]-- WFCQS - ", "call service disconnected");
        this.tileService.volteService = null;
    }
}
