/*
 * Handles Handler messages for a WebView E911 helper, turning message 102 into an E911 request
 * whose status depends on a per-phone config flag.
 */
package e911helper;

import app.wfc.util.ConfigStore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class E911HandlerCallback implements Handler.Callback {
    public final WebViewE911Helper helper;

    public E911HandlerCallback(WebViewE911Helper helper) {
        this.helper = helper;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        WebViewE911Helper helper = this.helper;
        // Throws NullPointerException here if the helper is null.
        helper.getClass();
        Log.d("[UNWFC]-- DishE911Helper", "handleMessage: " + message.what);
        if (message.what == 102) {
            // With the suppress flag set (default false), the request reports an update rather
            // than an added address.
            if (ConfigStore.getBoolean(helper.phoneId, (Context) helper.context, "suppress_missing_e911_notification", false)) {
                helper.handleRequest(new E911HelperRequest(E911Status.E911_ADDRESS_UPDATED, 0));
            } else {
                helper.handleRequest(new E911HelperRequest(E911Status.E911_ADDRESS_ADDED, 0));
            }
        }
        // Returning true marks every message as handled, including ones other than 102.
        return true;
    }
}
