/*
 * Runnable that logs the connection preference captured at construction, then stores it under
 * "wifi_call_preferred" for its phone id through WfcSettingsDb.setInt2; each run repeats the same
 * write.
 */
package app.messaging;

import android.content.Context;

import app.common.log.VzwOptInUtils;

public final class ConnPrefChangeTask implements Runnable {

    public final int value;

    public final int phoneId;

    public final Context context;

    public ConnPrefChangeTask(int value, int phoneId, Context context) {
        this.value = value;
        this.phoneId = phoneId;
        this.context = context;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder("conn pref DB change : ");
        int value = this.value;
        VzwOptInUtils.appendIntAndLog(sb, value, "[UNWFC]-- WfcRepository");
        WfcSettingsDb.setInt2(this.context, "wifi_call_preferred", value, this.phoneId);
    }
}
