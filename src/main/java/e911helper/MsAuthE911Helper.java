/*
 * Sends the emergency-address update to a separate activity when the package probed below is
 * installed, and otherwise falls back to the inherited default flow. The probe runs on every call,
 * so installing or removing that package changes the path taken on the next update.
 */
package e911helper;

import app.wfc.e911.TmoDefaultE911Helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.fragment.app.A_2;


import com.sec.unifiedwfc.TmoUpdateEmergencyAddressActivity;

import app.common.log.VzwOptInUtils;

public final class MsAuthE911Helper extends TmoDefaultE911Helper {
    public final Context context;
    public final int phoneId;

    public MsAuthE911Helper(Context context, int i, A_2 fragment) {
        super(context, i, fragment);
        this.context = context;
        this.phoneId = i;
    }

    @Override // app.wfc.e911.TmoDefaultE911Helper, e911helper.E911Callback
    public final void updateEmergencyAddress() {
        VzwOptInUtils.appendIntAndLog(new StringBuilder("updateEmergencyAddress for phone ID: "), this.phoneId, "[UNWFC]-- TmoE911Helper");
        Context context = this.context;
        PackageManager packageManager = context.getPackageManager();
        boolean z = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that is the
            // only way z stays false, which leads to the superclass path.
            packageManager.getPackageInfo("com.valsaro.dm.ms.services", 0);
            z = true;
        } catch (PackageManager.NameNotFoundException unused) {
            Log.e("[UNWFC]-- TmoE911Helper", "Package com.valsaro.dm.ms.services not found");
        }
        VzwOptInUtils.logBoolean("MS PKG found: ", "[UNWFC]-- TmoE911Helper", z);
        if (z) {
            Log.i("[UNWFC]-- TmoE911Helper", "MS authentication");
            Intent intent = new Intent(context, (Class<?>) TmoUpdateEmergencyAddressActivity.class);
            // The activity gets the slot under the extra phoneId, so it acts on the same slot as
            // this helper.
            intent.putExtra("phoneId", this.phoneId);
            intent.setFlags(268435456);
            context.startActivity(intent);
            return;
        }
        super.updateEmergencyAddress();
    }
}
