/*
 * Handles emergency-address registration errors for one phone slot, and also serves as a loader
 * for provisioning entries read from an XML config. In its callback role, handleRequest either
 * shows or clears the missing-address notification through processNotification, or turns an error
 * code into display text and hands it to the sink with a result code. updateEmergencyAddress opens
 * the carrier help page in an in-app web view. In its loader role, readXmlElement must see
 * WfcSettings before any entry, because entries fall back to the defaults it stores.
 */
package app.wfc.e911;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.A_2;

import app.errors.ErrorReplier;
import app.messaging.ErrorCode2;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.notify.tmo.MissingAddressType;
import app.notify.tmo.TmoNotificationNode;
import app.notification.E911Manager;
import app.wfc.util.ConfigStore;

import e911helper.ActionType;
import e911helper.E911Callback;
import e911helper.E911HelperRequest;
import e911helper.E911HelperResult;
import e911helper.ErrorAction;

import java.util.HashMap;

import app.common.log.VzwOptInUtils;

import org.xmlpull.v1.XmlPullParser;

import ts43.provisioning.ProvisioningConfig;
import com.sec.unifiedwfc.R;

/**
 * The fields serve two roles. The constructor with a Context keeps the Context, a phone slot, a
 * result sink and a notification node. The config loader (no-argument constructor) keeps the
 * entries read from the config asset in store, the WfcSettings defaults in config and the asset
 * version in phoneId.
 */
public class TmoDefaultE911Helper implements E911Callback {
    public Object store;
    public int phoneId;
    public Object config;
    /**
     * In the callback role this holds the notification node used by processNotification; in the
     * loader role it holds the default operatornumeric from WfcSettings.
     */
    public Object handler;

    public TmoDefaultE911Helper(Context context, int phoneId, A_2 sink) {
        TmoNotificationNode node = TmoNotificationNode.INSTANCE;
        this.store = context;
        this.phoneId = phoneId;
        this.config = sink;
        this.handler = node;
    }

    @Override
    public void handleRequest(E911HelperRequest request) {
        StringBuilder sb = new StringBuilder("Processing: ");
        sb.append(request.toString());
        sb.append(" for phoneId: ");
        int phoneId = this.phoneId;
        String tag = "[UNWFC]-- TmoDefaultE911Helper";
        VzwOptInUtils.appendIntAndLog(sb, phoneId, tag);

        ActionType action = request.action;
        boolean isErrorE911AddressSpecialCase;
        // Show and clear requests skip the error-text path entirely; the recursive call below also
        // reaches the show branch.
        if (ErrorAction.ACTION_SHOW_ERROR_E911_REGISTRATION_NOTIFICATION.equals(action)) {
            processNotification(true);
            return;
        }
        if (ErrorAction.ACTION_CLEAR_ERROR_E911_REGISTRATION_NOTIFICATION_BY_IPSEC.equals(action)) {
            processNotification(false);
            return;
        }

        String fmt = "";
        int code = request.code;
        int messageResId = ErrorCode2.getMessageResId(code);
        Context ctx = (Context) this.store;
        Resources res = ctx.getResources();
        String errorCodePrefix = res.getString(R.string.error_code_prefix);
        fmt = ErrorReplier.concat(fmt, code);
        String prefixedCode = String.format(errorCodePrefix, fmt);

        // Devices that are not location eligible also get the message for the code on a new line,
        // and when isDuosSetting is true the SIM name goes in front, giving "<simName>: <prefixed
        // code>\n<message>".
        if (!WfcUtil3.isLocationEligible(ctx, phoneId)) {
            prefixedCode = prefixedCode + "\n" + res.getString(messageResId);
        }
        if (WfcUtil2.isDuosSetting(ctx)) {
            String simName = WfcUtil3.getSimName(ctx, phoneId);
            prefixedCode = simName + ": " + prefixedCode;
        }
        Log.d(tag, "prepareErrorText: " + prefixedCode);
        Log.d(tag, "processRegistrationError: " + prefixedCode);

        // Codes 81 and 82 on a device that is not location eligible form the special case. It only
        // matters when the address-not-set test below also passes, and then it suppresses the
        // notification, so the result is 203.
        if (!WfcUtil3.isLocationEligible(ctx, phoneId) && (82 == code || 81 == code)) {
            isErrorE911AddressSpecialCase = true;
        } else {
            isErrorE911AddressSpecialCase = false;
        }

        // address missing, or an eligible device that has never had an IPsec connection yet
        boolean isErrorE911AddressNotSet;
        // Example: an eligible device whose code maps to epdg_error_081, with the stored
        // ipsec_connected_first_time flag still false (the default when unset), gets true here, so
        // it shows the notification and sends result 202. Once the flag is true, the same code
        // falls through to 204.
        if (messageResId == R.string.wfc_error_reg09 ||
            (WfcUtil3.isLocationEligible(ctx, phoneId) && (messageResId == R.string.epdg_error_081 || messageResId == R.string.epdg_error_082) &&
             !ConfigStore.getBoolean(phoneId, ctx, "ipsec_connected_first_time", false))) {
            isErrorE911AddressNotSet = true;
        } else {
            isErrorE911AddressNotSet = false;
        }

        Object obj = this.config;
        A_2 sink = (A_2) obj;

        // The recursive call dispatches a show request, which only raises the notification and
        // returns, so the sink still gets exactly one result for this request.
        if (!isErrorE911AddressSpecialCase && isErrorE911AddressNotSet) {
            Log.d(tag, "processRegistrationError: isErrorE911AddressSpecialCase - show notification and e911 link");
            this.handleRequest(new E911HelperRequest(ErrorAction.ACTION_SHOW_ERROR_E911_REGISTRATION_NOTIFICATION, 0));
            sink.o(new E911HelperResult(prefixedCode, 202));
            return;
        }

        // Past the notification case, the result code depends only on location eligibility:
        // eligible devices get 204 and the others get 203.
        if (WfcUtil3.isLocationEligible(ctx, phoneId)) {
            Log.d(tag, "set text for TMO MVNO - no url");
            sink.o(new E911HelperResult(prefixedCode, 204));
        } else {
            Log.d(tag, "set text for TMO with learn more url");
            sink.o(new E911HelperResult(prefixedCode, 203));
        }
    }

    @Override
    public void updateEmergencyAddress() {
        Log.i("[UNWFC]-- TmoDefaultE911Helper", "updateEmergencyAddress");
        Log.i("[UNWFC]-- TmoDefaultE911Helper", "WebView authentication");

        Context ctx = (Context) this.store;
        String url = WfcUtil2.getCarrierHelpUrl(ctx, phoneId);
        Intent intent;
        if (url == null) {
            Log.i("[UNWFC]-- TmoDefaultE911Helper", "Null updateEmergencyAddress intent -- aborting webview launch");
            intent = null;
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.putExtra("url", url);
            intent.putExtra("enable_js", true);
            intent.setFlags(268435456);
            // The explicit class name sends the VIEW intent to WfcWebViewActivity in the named
            // package rather than to any other viewer. The url extra repeats the data URI for that
            // activity.
            intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
        }
        if (intent == null) {
            Log.e("[UNWFC]-- TmoDefaultE911Helper", "null prov Intent");
        } else {
            ctx.startActivity(intent);
        }
    }

    public void processNotification(boolean show) {
        Log.d("[UNWFC]-- TmoDefaultE911Helper", "processNotification: " + show);
        // The handler field is cast to E911Manager, so the node stored by the context constructor
        // must be one; on a loader instance handler holds a String and the cast fails.
        E911Manager manager = (E911Manager) this.handler;
        Context ctx = (Context) this.store;
        int phoneId = this.phoneId;
        if (show) {
            manager.showNotification(ctx, MissingAddressType.MISSING_ADDRESS, phoneId);
        } else {
            manager.cancelNotification(ctx, MissingAddressType.MISSING_ADDRESS, phoneId);
        }
    }

        /**
         * Element names are matched ignoring case, and any other element is ignored. WfcDatabase
         * sets the version, WfcSettings sets the defaults, and each entry adds one config to the
         * store.
         */
        public void readXmlElement(XmlPullParser parser, String elementName) {
            if ("WfcDatabase".equalsIgnoreCase(elementName)) {
                // WfcDatabase - contains version
                String versionStr = parser.getAttributeValue(null, "version");
                // Integer.parseInt throws NumberFormatException if the version attribute is
                // missing or is not a whole number.
                this.phoneId = Integer.parseInt(versionStr);

            } else if ("WfcSettings".equalsIgnoreCase(elementName)) {
                // defaults for attributes an entry leaves out
                this.handler = parser.getAttributeValue(null, "operatornumeric");
                String provisioningType = parser.getAttributeValue(null, "provisioning_type");
                String gid1 = parser.getAttributeValue(null, "gid1");
                String ui_type = parser.getAttributeValue(null, "ui_type");
                String salesCode = parser.getAttributeValue(null, "salescode");
                String networkCode = parser.getAttributeValue(null, "networkcode");
                String gid2 = parser.getAttributeValue(null, "gid2");
                String configureElem = parser.getAttributeValue(null, "configure_elements");

                // The arguments follow ProvisioningConfig's parameter order (operator, gid1, gid2,
                // sales code, network code, UI type, provisioning type, configure elements), not
                // the order the attributes were read in. Attributes missing here stay null.
                this.config = new ProvisioningConfig((String) this.handler, gid1, gid2, salesCode, networkCode, ui_type, provisioningType, configureElem);

            } else if ("entry".equalsIgnoreCase(elementName)) {
                // each database entry
                String operatorNumeric = parser.getAttributeValue(null, "operatornumeric");
                String provisioningType = parser.getAttributeValue(null, "provisioning_type");
                // Each attribute the entry leaves out takes the WfcSettings default, except
                // operatornumeric, which has no fallback. Without an earlier WfcSettings element,
                // config is null and these reads throw.
                if (provisioningType == null) {
                    provisioningType = ((ProvisioningConfig) this.config).provisioningType;
                }
                String gid1 = parser.getAttributeValue(null, "gid1");
                if (gid1 == null) {
                    gid1 = ((ProvisioningConfig) this.config).gid1;
                }
                String ui_type = parser.getAttributeValue(null, "ui_type");
                if (ui_type == null) {
                    ui_type = ((ProvisioningConfig) this.config).uiType;
                }
                String salesCode = parser.getAttributeValue(null, "salescode");
                if (salesCode == null) {
                    salesCode = ((ProvisioningConfig) this.config).salesCode;
                }

                String networkCode = parser.getAttributeValue(null, "networkcode");
                if (networkCode == null) {
                    networkCode = ((ProvisioningConfig) this.config).networkCode;
                }

                String gid2 = parser.getAttributeValue(null, "gid2");
                if (gid2 == null) {
                    gid2 = ((ProvisioningConfig) this.config).gid2;
                }

                String configureElem = parser.getAttributeValue(null, "configure_elements");
                if (configureElem == null) {
                    configureElem = ((ProvisioningConfig) this.config).configureElements;
                }

                // The parts are joined without separators and an absent value becomes the text
                // null. For example, operatornumeric 12345, salescode ABC, gid1 01 and no gid2
                // default give 12345ABC01null. A later entry with the same key replaces the
                // earlier one, and store must already hold a HashMap.
                String key = operatorNumeric + salesCode + gid1 + gid2;
                ProvisioningConfig value = new ProvisioningConfig(operatorNumeric, gid1, gid2, salesCode, networkCode, ui_type, provisioningType, configureElem);
                ((HashMap) this.store).put(key, value);
            }
        }

    /**
     * Leaves every field null or zero; readXmlElement assigns phoneId, handler and config, but
     * never store.
     */
    public TmoDefaultE911Helper() {}
    }
