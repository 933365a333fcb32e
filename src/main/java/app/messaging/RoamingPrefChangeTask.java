/*
 * Runnable that logs the roaming preference captured at construction and writes it under
 * "wifi_call_when_roaming" for its phone id, the key PhoneTaskRunnable reads back, using the
 * static application context.
 */
package app.messaging;

import com.sec.unifiedwfc.VoWifiApplication;

import app.common.log.VzwOptInUtils;

public final class RoamingPrefChangeTask implements Runnable {

    public final int value;

    public final int phoneId;

    public RoamingPrefChangeTask(int value, int phoneId) {
        this.value = value;
        this.phoneId = phoneId;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder("roaming pref DB change : ");
        int value = this.value;
        VzwOptInUtils.appendIntAndLog(sb, value, "[UNWFC]-- ");
        WfcSettingsDb.setInt2(VoWifiApplication.appContext, "wifi_call_when_roaming", value, this.phoneId);
    }
}
