package app.messaging;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.wfc.provision.WfcProvisionHandler;

import ts43.provisioning.ProvisioningConfig;

import wfc.config.WfcConfig;
import wfc.config.WfcConfigException;

/**
 * The Wi-Fi Calling carrier of one SIM slot: the WfcSettings row of the config provider that
 * matches the slot's operator numeric, sales code and gid1 (see WfcUtil.queryWfcSettings), with
 * what that row selects: the provisioning type, the UX config and the provisioning step.
 */
public final class CarrierInfo {
    public final int slot;
    /** operator numeric (mcc/mnc) and gid1 the carrier was loaded for */
    public final String operator;
    public final String gid1;
    /** provisioning_type of the row: a ProvType code, for example "5" for TMB */
    public final String code;
    /** ui_type of the row */
    public final String uiType;
    /** true when no row matched and the open-carrier defaults were used */
    public final boolean openCarrier;
    /** configure_elements of the row, parsed */
    public final WfcConfig wfcConfig;
    /** provisioning, emergency address management and the address updater of this carrier */
    public final ProvisionStep provisionStep;
    /** IMS registration notifications; none of the carriers shows them */
    public final UxNotifier notificationState = new UxNotifier() {};

    public CarrierInfo(int slot, String operator, String gid1, ProvisioningConfig config, WfcConfig wfcConfig) {
        this.slot = slot;
        this.operator = operator;
        this.gid1 = gid1;
        this.code = config.provisioningType;
        this.uiType = config.uiType;
        this.openCarrier = config.openCarrier;
        this.wfcConfig = wfcConfig;
        this.provisionStep = createProvisionStep(ProvType.fromCode(config.provisioningType));
    }

    /**
     * The step that provisions and manages the emergency address for each provisioning type:
     * VZW verifies the address, ATT checks the entitlement (the NSDS client updates the address for
     * ATT and AIO), NO_PROV and OPEN switch Wi-Fi calling at once, SPR opens the settings, XAA runs
     * its service setup and the others use TS.43 provisioning.
     */
    public static ProvisionStep createProvisionStep(ProvType type) {
        switch (type) {
            case VZW:
                return new AddressVerificationStep();
            case ATT:
                return new WfcProvisionHandler(18);
            case AIO:
                return new WfcProvisionHandler(20);
            case NO_PROV:
            case OPEN:
                return new ProvisionStarter(0);
            case SPR:
                return new ProvisionStarter(1);
            case XAA:
                return new ProvisionStarter(2);
            default:
                return new WfcProvisionHandler(0);
        }
    }

    /** True when the SIM's operator numeric or gid1 is not the one this carrier was loaded for. */
    public boolean isDifferent(String operator, String gid1) {
        return !TextUtils.equals(this.operator, operator) || !TextUtils.equals(this.gid1, gid1);
    }

    /** Enables the launcher entry of Wi-Fi Calling for this carrier's SIM. */
    public void enable(Context context) {
        Log.i("[UNWFC]-- Carrier", "enableComponents phoneId: " + slot + " provType: " + code);
        WfcUtil2.enableComponent(context, "com.sec.unifiedwfc.LaunchUnifiedActivity");
    }

    /**
     * Whether Wi-Fi Calling may be toggled now on subscription subId, by the rule LaunchTask
     * applies: ATT (1) and SPR (4) ignore calls, OPEN (100) is blocked by a CS or ePDG call, and
     * the others by any call.
     */
    public boolean allowWfcSettingBasedOnCall(Context context, int subId) {
        if ("1".equals(code) || "4".equals(code)) {
            return true;
        }
        if ("100".equals(code)) {
            return !WfcUtil.isInCsorEpdgCall(context, subId);
        }
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService("phone")).createForSubscriptionId(subId);
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    /** Loads the carrier of the SIM in slot from its operator numeric and gid1. */
    public static CarrierInfo loadCarrier(Context context, int slot) {
        return loadCarrier(slot, context, WfcUtil2.getSimOperator2(context, slot), WfcUtil2.getGid1(context, slot));
    }

    /**
     * Looks the operator numeric, the slot's sales code and gid1 up in the WfcSettings table. Gives
     * null without an operator numeric, when the table cannot be read, or when the row's configure
     * elements do not parse.
     */
    public static CarrierInfo loadCarrier(int slot, Context context, String operator, String gid1) {
        if (TextUtils.isEmpty(operator)) {
            Log.i("[UNWFC]-- Carrier", "No operator numeric for phoneId: " + slot);
            return null;
        }
        ProvisioningConfig config = WfcUtil.queryWfcSettings(context, operator, gid1, WfcUtil2.getCscSalesCodeForPhone(slot));
        if (config.provisioningType == null || config.configureElements == null) {
            Log.e("[UNWFC]-- Carrier", "No WFC settings for phoneId: " + slot);
            return null;
        }
        try {
            return new CarrierInfo(slot, operator, gid1, config, WfcConfig.parse(config.configureElements));
        } catch (WfcConfigException e) {
            Log.e("[UNWFC]-- Carrier", "Invalid configure_elements for phoneId: " + slot + " : " + config.configureElements);
            return null;
        }
    }
}
