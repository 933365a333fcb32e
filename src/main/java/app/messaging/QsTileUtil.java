/*
 * Static helpers that keep the Wi-Fi calling quick settings tile in step with the device state.
 * Two public static fields carry shared state. isListening decides whether
 * updateQsTileAndInformSystemUI only asks the system to bind the tile service or recomputes the
 * tile, and tileService, when set, is told to refresh. Recomputing checks the call-based carrier
 * rule on one or two SIM slots plus satellite mode, then writes ACTIVE or UNAVAILABLE into the
 * qs_tile_state preferences through updateWfcInQuickSettings.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import com.samsung.android.feature.SemCscFeature;
import com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService;

import app.common.log.VzwOptInUtils;

public abstract class QsTileUtil {

    public static boolean isListening = false;
    public static WFCQSTileService tileService = null;


    /**
     * Only logs the three known tile states; any other value throws a RuntimeException.
     */
    public static void logTileState(int state) {
        switch(state) {
            case Tile.STATE_ACTIVE:
                Log.i("[UNWFC]-- QSUtil", "Tile State : ACTIVE");
                break;
            case Tile.STATE_INACTIVE:
                Log.i("[UNWFC]-- QSUtil", "Tile State : INACTIVE");
                break;
            case Tile.STATE_UNAVAILABLE:
                Log.i("[UNWFC]-- QSUtil", "Tile State : UNAVAILABLE");
                break;
            default:
                throw new RuntimeException("Invalid Tile State");
        }
    }

    /**
     * True when the CSC default quick settings item string contains WifiCalling.
     */
    public static boolean isTileSupported() {

        SemCscFeature cscFeature = SemCscFeature.getInstance();
        String configDefQuickSettingItem = cscFeature.getString("CscFeature_SystemUI_ConfigDefQuickSettingItem");

        if (configDefQuickSettingItem.contains("WifiCalling")) {
            return true;
        } else {
            return false;
        }
    }

    // Method to inform system UI that quick settings tile state has changed.
    // This api needs to be called in specific scenarios listed below. It should not be called unnecessarily
    // to avoid any performance issues. And must be called for QS tile to function correctly.
    public static void informSystemUiOfTileStateChange(Context context) {
        VzwOptInUtils.logBoolean("informSystemUiOfTileStateChange, isListening: ", "[UNWFC]-- QSUtil", isListening);
        // Asks the system to start listening to the tile service only while it is not already
        // listening; when it is listening, the call does nothing.
        if (!isListening) {
            TileService.requestListeningState(context.getApplicationContext(), new ComponentName(
                    context.getPackageName(),
                    "com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService"));
        }
    }

    // Update always display wfc tile or inform SystemUI to refresh tile state.
    public static void updateQsTileAndInformSystemUI(Context context) {
        // When not listening, this only requests binding and stops, leaving the stored tile state
        // as it is.
        if (!isListening) {
            informSystemUiOfTileStateChange(context);
        } else {
            // Starts true so that a slot with no carrier info does not block the tile.
            boolean allowWfcSettingBasedOnCall = true;
            int phoneCount = WfcUtil.getPhoneCount2(context);
            boolean isInSatelliteMode = WfcUtil.isInSatelliteMode(context);

            CarrierInfo carrierInfo0 = WfcRepository.getCarrierInfo(0);
            CarrierInfo carrierInfo1 = WfcRepository.getCarrierInfo(1);
            if (carrierInfo0 != null) {
                allowWfcSettingBasedOnCall = carrierInfo0.allowWfcSettingBasedOnCall(context,
                        WfcUtil.getSubscriptionId(context, 0));
            }
            // Slot 1 is consulted only if slot 0 allowed the tile, the device has more than one
            // phone, and slot 1 has carrier info. So either slot refusing makes the result false.
            if (allowWfcSettingBasedOnCall && phoneCount > 1 && carrierInfo1 != null) {
                allowWfcSettingBasedOnCall = carrierInfo1.allowWfcSettingBasedOnCall(context,
                        WfcUtil.getSubscriptionId(context, 1));
            }

            Log.i("[UNWFC]-- QSUtil", "updateQsTileAndInformSystemUI: allowWfcSettingBasedOnCall: " +
                    allowWfcSettingBasedOnCall + "isInSatMode" + isInSatelliteMode);

            // With tile support and always-display on, the stored state is left untouched and only
            // a log line is written.
            if (isTileSupported()) {
                if (isAlwaysDisplay(context)) {
                    Log.i("[UNWFC]-- QSUtil", "alwaysDisplayWifiCallingTile, It was unavailable");
                } else {
                    // Example: allowed is true but satellite mode is on, which gives false, so the
                    // tile is stored as UNAVAILABLE.
                    updateWfcInQuickSettings(context, allowWfcSettingBasedOnCall && !isInSatelliteMode);
                }
            } else {
                updateWfcInQuickSettings(context, allowWfcSettingBasedOnCall && !isInSatelliteMode);
            }

            if (tileService != null) {
                tileService.refreshTileState();
            }
        }
    }

    /**
     * The tile is restricted while the device is in satellite mode, the same condition that
     * updateQsTileAndInformSystemUI uses to mark the tile unavailable.
     */
    public static boolean isTileRestricted(Context context) {
        return WfcUtil.isInSatelliteMode(context);
    }

    public static final boolean isAlwaysDisplay(Context context) {
        if (!isTileSupported()) {
            return false;
        }

        // Reads an int whose file and key share one name. A missing value defaults to 2, and only
        // 0 counts as always display.
        int alwaysDisplay = context.getSharedPreferences("tile_sate_for_always_dispwfc",
                Context.MODE_PRIVATE).getInt("tile_sate_for_always_dispwfc", 2);

        return alwaysDisplay == 0;
    }

    public static void updateWfcInQuickSettings(Context context, boolean shouldDisplayTile) {
        Log.i("[UNWFC]-- QSUtil", "WFC tile updateWfcInQuickSettings without requestListeningState api : " + shouldDisplayTile);

        informSystemUiOfTileStateChange(context);
        // Only ACTIVE or UNAVAILABLE is ever stored here, never INACTIVE.
        int tileState = shouldDisplayTile ? Tile.STATE_ACTIVE : Tile.STATE_UNAVAILABLE;
        context.getSharedPreferences("qs_tile_state", Context.MODE_PRIVATE).edit().putInt("qs_tile_state", tileState).apply();
    }
}
