/*
 * Opens the carrier's emergency-address web page for one SIM slot, and turns E911 registration
 * requests into notifications and error texts for a fragment. updateEmergencyAddress builds a JSON
 * record of the slot's identifiers. It encrypts the record with the cipher prepared in the
 * constructor, Base64- and URL-encodes it, and hands it to a web view activity as POST data along
 * with a Messenger. handleRequest routes each request by its action to processNotification, or to
 * prepareErrorText and the fragment's o method with a result code.
 */
package e911helper;

import kotlin.jvm.internal.Intrinsics;

import app.wfc.util.ConfigStore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.A_2;

import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.messaging.WfcSettingsDb;

import app.errors.ErrorReplier;

import app.notify.tmo.TmoNotificationNode;
import app.notify.tmo.MissingAddressType;

import app.notification.E911Manager;


import com.sec.unifiedwfc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.common.log.VzwOptInUtils;

public final class WebViewE911Helper implements E911Callback {
    /**
     * The fields are typed Object because the two constructors store different things in them:
     * kind 0 keeps the fragment, cipher, E911 manager, telephony manager, messenger and context,
     * while kind 1 keeps a header kind, a version, three string arrays, a string and an int.
     */
    public final Object fragment;
    public final Object cipher;
    public final Object manager;
    public final Object telephony;
    public final Object messenger;
    public final Object context;
    public final int phoneId;
    public final int kind;

    public WebViewE911Helper(Context context, int phoneId, A_2 fragment) {
        this.kind = 0;
        E911Manager e911Manager = TmoNotificationNode.INSTANCE;
        Objects.requireNonNull(context);
        this.context = context;
        this.phoneId = phoneId;
        this.fragment = fragment;
        // The telephony manager is narrowed to the slot's subscription, so later calls such as
        // getImei go through that subscription's manager.
        this.telephony = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(WfcUtil2.getSubscriptionId(context, phoneId));
        Cipher cipher = null;
        try {
            // If getInstance throws, cipher stays null and updateEmergencyAddress later skips
            // encryption; the exception is only logged, so construction still succeeds.
            cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(1, createCipherKey());
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            Log.e("[UNWFC]-- DishE911Helper", "Error while creating cipher: " + e.getMessage());
        }
        this.cipher = cipher;
        this.manager = e911Manager;
        // The handler runs on the shared looper from getHandlerLooper, so messages sent to this
        // messenger are handled by E911HandlerCallback off the main thread.
        this.messenger = new Messenger(Handler.createAsync(getHandlerLooper(), new E911HandlerCallback(this)));
    }

    /**
     * Kind 1 stores its values in the same fields; of the methods here, only toString reads them,
     * and checkNotNull throws if headerKind is null.
     */
    public WebViewE911Helper(Object headerKind, Object metadataVersion, String[] strArr, String[] strArr2, String[] strArr3, String str, int i) {
        this.kind = 1;
        Intrinsics.checkNotNull(headerKind, "kind");
        this.context = headerKind;
        this.telephony = metadataVersion;
        this.fragment = strArr;
        this.manager = strArr2;
        this.messenger = strArr3;
        this.cipher = str;
        this.phoneId = i;
    }

    private static HandlerThread sHandlerThread;

    /**
     * Synchronized so that two helpers built at the same time cannot start two threads; the thread
     * is created once, never quit, and shared by every instance.
     */
    private static synchronized Looper getHandlerLooper() {
        if (sHandlerThread == null) {
            sHandlerThread = new HandlerThread("DishE911Helper");
            sHandlerThread.start();
        }
        return sHandlerThread.getLooper();
    }

    public static SecretKeySpec createCipherKey() {
        return new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "Blowfish");
    }

    /**
     * Returns null for null or empty input; updateEmergencyAddress checks that postJson is not
     * empty before it calls this.
     */
    public static byte[] toBytes(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.getBytes(StandardCharsets.UTF_8);
        }
        Log.e("[UNWFC]-- DishE911Helper", "Error while converting string to bytes: invald input");
        return null;
    }

    @Override // e911helper.E911Callback
    public void handleRequest(E911HelperRequest e911HelperRequest) {
        StringBuilder sb = new StringBuilder("process: ");
        sb.append(e911HelperRequest.toString());
        sb.append(" for phoneId: ");
        int phoneId = this.phoneId;
        VzwOptInUtils.appendIntAndLog(sb, phoneId, "[UNWFC]-- DishE911Helper");
        ActionType actionType = e911HelperRequest.action;
        ErrorAction errorAction = ErrorAction.ACTION_SHOW_ERROR_E911_REGISTRATION_NOTIFICATION;
        // Show and clear-by-IPsec only toggle the missing-address notification and send nothing to
        // the fragment.
        if (errorAction == actionType) {
            processNotification(true);
            return;
        }
        if (ErrorAction.ACTION_CLEAR_ERROR_E911_REGISTRATION_NOTIFICATION_BY_IPSEC == actionType) {
            processNotification(false);
            return;
        }
        A_2 fragment = (A_2) this.fragment;
        Context context = (Context) this.context;
        // Errors 81 and 82 skip this block and take the IPsec path at its end; every other action
        // is handled inside it.
        if (!ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_81.equals(actionType) && !ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_82.equals(actionType)) {
            int errorCode = e911HelperRequest.code;
            if (ErrorAction.ACTION_HANDLE_REGISTRATION_ERROR_09.equals(actionType)) {
                String strPrepareErrorText = prepareErrorText(errorCode);
                Log.d("[UNWFC]-- DishE911Helper", "processError09: show notification and e911 link");
                // Recursing with the show action raises the missing-address notification before
                // the text is posted; the code is 0 because that branch never reads it.
                handleRequest(new E911HelperRequest(errorAction, 0));
                // Result 202 goes with the branches logged as showing the e911 link, and 204 with
                // the text-only branches.
                fragment.o(new E911HelperResult(strPrepareErrorText, 202));
                return;
            }
            // While this suppress flag stays set, later 81 and 82 errors take the text-only path.
            if (E911Status.E911_ADDRESS_ADDED.equals(actionType)) {
                Log.d("[UNWFC]-- DishE911Helper", "suppressMissingE911AddressNotification");
                ConfigStore.setBoolean(phoneId, context, "suppress_missing_e911_notification", true);
                processNotification(false);
                WfcSettingsDb.setInt2(context, "wifi_call_registration", 8, phoneId);
                return;
            }
            if (E911Status.E911_ADDRESS_UPDATED.equals(actionType)) {
                Log.i("[UNWFC]-- DishE911Helper", "E911 address updated successfully - no-op");
                return;
            }
            // Any other action, including one not listed above, gets the plain error text with
            // 204.
            String strPrepareErrorText2 = prepareErrorText(errorCode);
            Log.d("[UNWFC]-- DishE911Helper", "set text without url");
            fragment.o(new E911HelperResult(strPrepareErrorText2, 204));
            return;
        }
        int errorCode = e911HelperRequest.code;
        String strPrepareErrorText3 = prepareErrorText(errorCode);
        Log.d("[UNWFC]-- DishE911Helper", "processIpsecError");
        // Example: error 81 with the flag unset shows the notification and posts the text with
        // 202. After E911_ADDRESS_ADDED has set the flag, the same error posts only the text with
        // 204.
        if (ConfigStore.getBoolean(phoneId, context, "suppress_missing_e911_notification", false)) {
            String strPrepareErrorText4 = prepareErrorText(errorCode);
            Log.d("[UNWFC]-- DishE911Helper", "set text without url");
            fragment.o(new E911HelperResult(strPrepareErrorText4, 204));
            return;
        } else {
            Log.d("[UNWFC]-- DishE911Helper", "processIpsecError: isErrorE911Address not Suppressed - show notification and e911 link");
            handleRequest(new E911HelperRequest(errorAction, 0));
            fragment.o(new E911HelperResult(strPrepareErrorText3, 202));
        }
    }

    @Override // e911helper.E911Callback
    public void updateEmergencyAddress() {
        Context context;
        Intent intent;
        Log.d("[UNWFC]-- DishE911Helper", "updateEmergencyAddress");
        String postData = null;
        Log.i("[UNWFC]-- DishE911Helper", "WebView authentication");
        context = (Context) this.context;
        int phoneId = this.phoneId;
        // Without a carrier help URL no intent is built and nothing is launched.
        String carrierHelpUrl = WfcUtil2.getCarrierHelpUrl(context, phoneId);
        if (carrierHelpUrl == null) {
            Log.i("[UNWFC]-- DishE911Helper", "Null updateEmergencyAddress intent -- aborting webview launch");
            intent = null;
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(carrierHelpUrl));
            intent.putExtra("http_post", true);
            // The JSON is assembled by hand; a missing IMSI or MSISDN becomes an empty string
            // instead of stopping the launch.
            StringBuilder sb = new StringBuilder("{\"imsi\":\"");
            String subscriberIdForSlot = WfcUtil2.getSubscriberIdForSlot(context, phoneId);
            if (TextUtils.isEmpty(subscriberIdForSlot)) {
                Log.e("[UNWFC]-- DishE911Helper", "Error: Invalid imsi");
                subscriberIdForSlot = "";
            }
            sb.append(subscriberIdForSlot);
            sb.append("\",\"msisdn\":\"");
            String mdn2 = WfcUtil2.getMdn2(context, phoneId);
            String msisdn = "";
            if (TextUtils.isEmpty(mdn2)) {
                Log.e("[UNWFC]-- DishE911Helper", "Error: Invalid msisdn");
            } else {
                // substring(1) drops the first character, so a number of n characters is sent as
                // its last n-1.
                msisdn = mdn2.substring(1);
            }
            sb.append(msisdn);
            sb.append("\",\"timeStamp\":\"");
            // Minute precision; the trailing Z is literal text rather than a zone pattern, which
            // is why the formatter's zone must be set to UTC.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            sb.append(simpleDateFormat.format(new Date()));
            sb.append("\",\"lifeTime\":\"86400\",\"uniqueDeviceId\":\"");
            sb.append(((TelephonyManager) this.telephony).getImei(phoneId));
            sb.append("\",\"displayName\":\"");
            sb.append(Settings.Global.getString(context.getContentResolver(), "device_name"));
            sb.append("\"}");
            String postJson = sb.toString();
            Log.d("[UNWFC]-- DishE911Helper", "post data: " + WfcUtil.maskSensitive(postJson));
            if (this.cipher == null) {
                Log.e("[UNWFC]-- DishE911Helper", "Null cipher.. aborting");
            } else {
                if (TextUtils.isEmpty(postJson)) {
                    Log.e("[UNWFC]-- DishE911Helper", "empty or null message");
                } else {
                    byte[] encrypted;
                    try {
                        // doFinal also resets the cipher to its initialized state, so the same
                        // instance serves each later call.
                        encrypted = ((Cipher) this.cipher).doFinal(toBytes(postJson));
                    } catch (IllegalArgumentException | BadPaddingException | IllegalBlockSizeException e2) {
                        Log.e("[UNWFC]-- DishE911Helper", "Error while encryption: " + e2.getMessage());
                        encrypted = null;
                    }
                    if (encrypted != null) {
                        // The ciphertext is Base64-encoded and then URL-encoded for use as form
                        // data; if encryption or either encoding step fails, postData stays null
                        // and the intent carries that.
                        String strEncodeToString = Base64.encodeToString(encrypted, 2);
                        try {
                            postData = URLEncoder.encode(strEncodeToString, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Log.e("[UNWFC]-- DishE911Helper", "Error while url encoding: " + e.getMessage());
                        }
                    }
                }
            }
            intent.putExtra("http_post_data", postData);
            intent.putExtra("url", carrierHelpUrl);
            intent.putExtra("enable_js", true);
            // The web page's activity can reply through this messenger, and the reply lands in
            // E911HandlerCallback on the background looper.
            intent.putExtra("callback", (Messenger) this.messenger);
            intent.setFlags(268435456);
            // The explicit class name sends the VIEW intent to this app's own web view activity
            // instead of letting the system choose a handler.
            intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.WfcWebViewActivity");
        }
        if (intent == null) {
            Log.i("[UNWFC]-- DishE911Helper", "updateEmergencyAddress: null intent - abort");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * ErrorReplier.concat turns the code into the string that fills the emergency default text
     * resource. When WfcUtil2.isDuosSetting is true, the SIM name is put in front, giving "name:
     * text".
     */
    public String prepareErrorText(int errorCode) {
        String replaceableString = ErrorReplier.concat("", errorCode);
        Context context = (Context) this.context;
        String errorText = String.format(context.getResources().getString(R.string.wfc_error_mno_emergency_default_text), replaceableString);
        if (WfcUtil2.isDuosSetting(context)) {
            errorText = WfcUtil3.getSimName(context, this.phoneId) + ": " + errorText;
        }
        Log.d("[UNWFC]-- DishE911Helper", "prepareErrorText: " + errorText);
        return errorText;
    }

    /**
     * Show and cancel use the same MISSING_ADDRESS type and slot, so a cancel removes what a show
     * posted for that slot.
     */
    public void processNotification(boolean show) {
        Log.d("[UNWFC]-- DishE911Helper", "processNotification: " + show);
        int phoneId = this.phoneId;
        Context context = (Context) this.context;
        E911Manager e911Manager = (E911Manager) this.manager;
        if (show) {
            e911Manager.showNotification(context, MissingAddressType.MISSING_ADDRESS, phoneId);
        } else {
            e911Manager.cancelNotification(context, MissingAddressType.MISSING_ADDRESS, phoneId);
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints the stored kind and version; kind 0 keeps Object's default text.
        switch (this.kind) {
            case 1:
                return this.context + " version=" + this.telephony;
            default:
                return super.toString();
        }
    }
}
