package app.retry;

import com.sec.unifiedwfc.ux.activities.VoWifiSettingsActivity;

/**
 * A delayed retry posted on a screen's handler; kind picks the owner's type. Kind 11: the
 * settings screen rebuilds its fragments (VoWifiSettingsActivity.onResume posts it 5 s after the
 * menu setting changed).
 */
public final class RetryTask implements Runnable {
    public final int kind;
    public final Object owner;

    public RetryTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 11:
                ((VoWifiSettingsActivity) this.owner).refreshUI();
                return;
            default:
                return;
        }
    }
}
