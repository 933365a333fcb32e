package app.listeners;

import android.util.SparseArray;

import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.VoWifiApplication;

/**
 * Per-phone cache of the SIM operator name of each slot. EpdgEventReceiver refreshes a phone's
 * entry on a locale, WFC menu or default data subscription change; VoWifiSimStateWorker resets it
 * when the SIM's IMSI changes.
 */
public final class KeyData {

    private static final KeyData INSTANCE = new KeyData();

    private final SparseArray<String> operatorNames = new SparseArray<>();

    public static KeyData getInstance() {
        return INSTANCE;
    }

    /** Reads the phone's SIM operator name again. */
    public synchronized void refresh(int phoneId) {
        operatorNames.put(phoneId, WfcUtil2.getSimOperatorName(VoWifiApplication.appContext, phoneId));
    }

    /** Drops the phone's entry. */
    public synchronized void reset(int phoneId) {
        operatorNames.remove(phoneId);
    }
}
