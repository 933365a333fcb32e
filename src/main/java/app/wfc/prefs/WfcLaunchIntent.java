/*
 * Holds an Intent, an action string and a flag saying whether launching needs confirmation, all
 * fixed at construction.
 */
package app.wfc.prefs;

import android.content.Intent;

public final class WfcLaunchIntent {
    public final String action;
    public final Intent intent;
    public final boolean requiresConfirmation;

    public WfcLaunchIntent(Intent intent2, String str, boolean z) {
        this.intent = intent2;
        this.action = str;
        this.requiresConfirmation = z;
    }
}
