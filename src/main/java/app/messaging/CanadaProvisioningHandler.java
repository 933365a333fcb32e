/*
 * Provisioning step that is always enabled and returns null from startProvisioning. Instead it
 * either opens a page in the app's WFC web view or, when no page is given, turns Wi-Fi calling on
 * directly. It also tracks a progress dialog and an MDN content observer per phone id, with
 * helpers to dismiss the one and unregister the other.
 */
package app.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.offset.DispatchHandler;
import app.wfc.emergency.BaseWfcActivity;
import app.common.log.VzwOptInUtils;
import observer.MdnObserver;

public final class CanadaProvisioningHandler implements ProvisionStep {
    public Context context;
    public final DispatchHandler handler = new DispatchHandler(this);
    public BaseWfcActivity provisionHandler;
    public int phoneId;
    public ProgressDialog progressDialog = null;
    public boolean registered;
    public MdnObserver mdnObserver = null;
    @Override
    public final boolean isEnabled() {
        return true;
    }

    /**
     * Static, so it can be called with any handler instance; the field is cleared even when no
     * observer was registered, so a repeated call only logs.
     */
    public static void unregisterMdnObserver(CanadaProvisioningHandler provisioning, ContentResolver resolver) {
        VzwOptInUtils.appendIntAndLog(new StringBuilder("unRegisterVoWifiMDNObserver phoneId: "), provisioning.phoneId, "[UNWFC]-- CanadaProvisioning");
        MdnObserver observer = provisioning.mdnObserver;
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        provisioning.mdnObserver = null;
    }

    public final void dismissDialog() {
        VzwOptInUtils.appendIntAndLog(new StringBuilder("DismissDialog start!! mPhoneId: "), this.phoneId, "[UNWFC]-- CanadaProvisioning");
        Dialog dialog = this.progressDialog;
        // The field stays set when a dialog exists but is not showing; it is cleared only after a
        // dismiss attempt, and a failing dismiss that throws IllegalArgumentException is logged
        // and still clears it.
        if (dialog == null) {
            Log.v("[UNWFC]-- CanadaProvisioning", "DismissDialog null");
        } else if (dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.v("[UNWFC]-- CanadaProvisioning", "Failed to Dismiss mProgressDialog " + e);
            }
            this.progressDialog = null;
        }
        VzwOptInUtils.appendIntAndLog(new StringBuilder("DismissDialog end!! mPhoneId: "), this.phoneId, "[UNWFC]-- CanadaProvisioning");
    }

    @Override
    public final Intent startProvisioning(Activity activity, Bundle bundle) {
        return null;
    }

    public final void startWebViewActivity(String uri) {
        Log.i("[UNWFC]-- CanadaProvisioning", "startWebViewActivity mPhoneId " + this.phoneId + " uri: " + uri);
        // A null uri skips the web view and enables Wi-Fi calling for this phone. Otherwise the
        // URL goes both into the intent data and the url extra, with JavaScript requested, and the
        // activity is started from the application context, so context must be set first.
        if (uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            intent.putExtra("url", uri);
            intent.putExtra("enable_js", true);
            intent.setFlags(268435456);
            intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
            ((Application) this.context.getApplicationContext()).startActivity(intent);
        } else {
            Context context = this.context;
            WfcRepository.setWfcEnabled(this.phoneId, context, true);
        }
    }
}
