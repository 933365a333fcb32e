package observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import app.listeners.WfcManager;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;

/**
 * Watches user_setup_complete for the application (kind 3, the setup wizard observer; the manager
 * holds it in setupWizardObserver and the context in context). Once setup is complete it shows the popup that
 * VoWifiApplication.onCreate shows when setup was already complete at start, then unregisters
 * itself and clears the manager's reference.
 */
public final class ContentChangeObserver extends ContentObserver {
    public final WfcManager manager;
    public final int kind;

    public ContentChangeObserver(WfcManager manager, Handler handler, int kind) {
        super(handler);
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Context context = manager.context;
        ContentResolver contentResolver = context.getContentResolver();
        int userSetupComplete = Settings.Secure.getInt(contentResolver, "user_setup_complete", 0);
        Log.i("[UNWFC]-- ", "CompleteSetupWizardObserver onChange userSetupComplete:" + userSetupComplete);
        if (userSetupComplete != 1) {
            return;
        }
        int menuEnabled = WfcUtil2.getVoWifiMenuEnabled(context);
        if (WfcUtil2.isDtLocationConsentRequired(context, menuEnabled)) {
            if (Settings.Global.getInt(contentResolver, "wfc_do_not_show_again_dt_emergency_location_dialog", 0) == 1) {
                WfcUtil2.setDtLocationUserConsent(context, 1);
            } else {
                WfcUtil3.startLocPopupActivity(context, menuEnabled);
            }
        } else if (Settings.Global.getInt(contentResolver, "wfc_dialog_first_boot_popup", 0) == 0
                && WfcUtil2.needLocationPopUpOnBooting(context, menuEnabled)) {
            WfcUtil3.postDelayedLocPopup(context, menuEnabled);
        }
        Log.i("[UNWFC]-- ", "unRegisterCompleteSetupWizardObserver");
        contentResolver.unregisterContentObserver(this);
        manager.setupWizardObserver = null;
    }
}
