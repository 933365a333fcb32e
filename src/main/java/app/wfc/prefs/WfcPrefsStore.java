package app.wfc.prefs;

import app.auth2.TokenCache;
import app.messaging2.ClientCredentialsAuth;
import app.wfc.provision.WfcProvisionHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.telecom.TelecomManager;
import android.util.Log;

/**
 * Wi-Fi Calling state of the Sprint flow, one per process. The service and provision states go
 * through WfcStateManager, which keeps them in "vowifi_prefs" (wfc_state) and in the iwlansettings
 * store (wifi_call_enable, vowifi_mdn); the other values live in "vowifi_prefs".
 */
public final class WfcPrefsStore {
    private static final String TAG = "[UNWFC]-- WfcPrefsStore";
    private static WfcPrefsStore instance;

    public final Context context;
    private final WfcStateManager stateManager;
    private WfcTokenManager tokenManager;
    private WfcProvisionHandler provisionHandler;

    private WfcPrefsStore(Context context) {
        this.context = context;
        this.stateManager = new WfcStateManager();
        this.stateManager.context = context;
    }

    public static synchronized WfcPrefsStore getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new WfcPrefsStore(appContext != null ? appContext : context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences("vowifi_prefs", 0);
    }

    public WfcStateManager getStateManager() {
        return this.stateManager;
    }

    public synchronized WfcTokenManager getTokenManager() {
        if (this.tokenManager == null) {
            WfcTokenManager manager = new WfcTokenManager();
            manager.context = this.context;
            manager.mApiClient = new ClientCredentialsAuth(this.context);
            synchronized (TokenCache.lock) {
                manager.mTokenStore = new TokenCache(this.context);
            }
            this.tokenManager = manager;
        }
        return this.tokenManager;
    }

    /** Access to the wfc_profiles table (its query and update helpers). */
    public synchronized WfcProvisionHandler getProvisionHandler() {
        if (this.provisionHandler == null) {
            this.provisionHandler = new WfcProvisionHandler(0);
        }
        return this.provisionHandler;
    }

    /** Provisioned while the stored MDN is a number rather than the "0" placeholder. */
    public boolean isWfcProvisioned() {
        String mdn = WfcUtils.getString2(this.context, "vowifi_mdn");
        return mdn != null && !mdn.isEmpty() && !"0".equals(mdn);
    }

    /** 1 means provisioned; see WfcStateManager.updateProvisionState. */
    public void setProvisionStatus(int status) {
        this.stateManager.updateProvisionState(status);
    }

    public void setEntitlementStatus(int status) {
        Log.i(TAG, "setEntitlementStatus: " + status);
        prefs().edit().putInt("wfc_entitlement_state", status).apply();
    }

    /** The service state in index form: 0 off, 1 on, 2 turning off, 3 turning on. */
    public int getState() {
        return prefs().getInt("wfc_state", 0);
    }

    public void setServiceState(int state) {
        this.stateManager.updateServiceState(state);
    }

    /** The wifi_call_enable setting. */
    public boolean isWifiCallEnabled() {
        return "1".equals(WfcUtils.getString2(this.context, "wifi_call_enable"));
    }

    public void setWifiCallEnabled(int enabled) {
        WfcUtils.setWifiCallEnableSetting(this.context, enabled);
    }

    public void setWfcRegistered(boolean registered) {
        this.stateManager.imsState = registered ? 2 : 1;
    }

    /** A provisioned profile with Wi-Fi Calling switched on. */
    public boolean hasActiveProfile() {
        return isWfcProvisioned() && isWifiCallEnabled();
    }

    /** The SSID of the connected access point, stored without quotes; null when none. */
    public String getCurrentSsid() {
        return prefs().getString("wfc_current_ssid", null);
    }

    public void setCurrentSsid(Context context, String ssid) {
        context.getApplicationContext().getSharedPreferences("vowifi_prefs", 0).edit().putString("wfc_current_ssid", ssid).apply();
    }

    public int getTtyMode() {
        return prefs().getInt("wfc_tty_mode", TelecomManager.TTY_MODE_OFF);
    }

    public void setTtyMode(int mode) {
        prefs().edit().putInt("wfc_tty_mode", mode).apply();
    }
}
