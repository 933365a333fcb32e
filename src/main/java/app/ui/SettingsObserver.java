/*
 * Observes content changes for two sources, chosen by mode. Mode 0 reacts to the IMS MNO setting
 * of one SIM slot: it refreshes the stored mnoname and version prefs and reloads SIM-based config
 * when a reload is needed. Mode 1 reacts to any change by requesting a WFC menu data update and
 * refreshing the quick settings tile. Any other mode only defers to ContentObserver.
 */
package app.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.messaging.SimBasedConfig;
import app.messaging.StringPrefSetter;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.messaging.QsTileUtil;

import com.sec.unifiedwfc.VoWifiApplication;

import java.util.Optional;

public final class SettingsObserver extends ContentObserver {
    public final int mode;

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        switch (this.mode) {
            case 1:
                Log.d("[UNWFC]-- Appl", "SatelliteModeObserver onChange(): informing wfcMenus to refresh!");
                // Mode 1 acts only in this overload. The URI overload reaches it through
                // ContentObserver's default forwarding.
                super.onChange(selfChange);
                WfcUtil3.requestMenuDataUpdate(VoWifiApplication.appContext);
                QsTileUtil.updateQsTileAndInformSystemUI(VoWifiApplication.appContext);
                break;
            default:
                super.onChange(selfChange);
                break;
        }
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange, Uri uri) {
        switch (this.mode) {
            case 0:
                super.onChange(selfChange, uri);
                if (uri == null) {
                    Log.e("[UNWFC]-- Appl", "Null Uri - aborting");
                } else {
                    // Fragment "simslot0" maps to phone id 0. Any other fragment, including none,
                    // maps to 1. For example, buildMnoUri(1) has fragment simslot1, which gives 1.
                    int phoneId = !TextUtils.equals("simslot0", uri.getFragment()) ? 1 : 0;
                    Log.i("[UNWFC]-- Appl", "ImsMnoName #" + phoneId + " changed");
                    // Nothing is rewritten unless needToRefreshLoad agrees. Each pref is written
                    // only when getSimConfigPrefs returns non-null, and config is loaded after
                    // both prefs using getMnoName for that slot.
                    if (WfcUtil.needToRefreshLoad(VoWifiApplication.appContext, phoneId)) {
                        Context appContext = VoWifiApplication.appContext;
                        String mnoNameFromDb = WfcUtil2.getMnoNameFromDb(appContext, phoneId);
                        Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(appContext, phoneId)).ifPresent(new StringPrefSetter("mnoname", mnoNameFromDb));
                        Context versionContext = VoWifiApplication.appContext;
                        String appVersionName = WfcUtil2.getAppVersionName(versionContext);
                        Optional.ofNullable(SimBasedConfig.getSimConfigPrefs(versionContext, phoneId)).ifPresent(new StringPrefSetter("version", appVersionName));
                        Context loadContext = VoWifiApplication.appContext;
                        WfcUtil.loadSimBasedConfig(phoneId, loadContext, WfcUtil2.getMnoName(loadContext, phoneId));
                    }
                }
                break;
            default:
                // ContentObserver's default here calls onChange(boolean), which is how mode 1 also
                // handles URI-carrying notifications.
                super.onChange(selfChange, uri);
                break;
        }
    }

    public SettingsObserver(Handler handler, int mode) {
        super(handler);
        this.mode = mode;
    }

    public static Uri buildMnoUri(int slot) {
        return Uri.parse("content://com.sec.ims.settings/mno").buildUpon().fragment("simslot" + slot).build();
    }
}
