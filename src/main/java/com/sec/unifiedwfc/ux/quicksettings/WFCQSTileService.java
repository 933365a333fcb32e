/*
 * Runs the quick settings tile for Wi-Fi calling. The tile's state comes from a stored preference
 * and the Wi-Fi calling setting in the settings database, and its icon and label come from carrier
 * checks. A tap either flips the setting in place for each slot or opens an activity through a
 * PendingIntent. Between onStartListening and onStopListening, the service binds the VoLTE service
 * with a call-status listener and observes both slots' wifi_call_enable URIs, and onStopListening
 * undoes each of these. QsTileUtil.tileService points at this instance from onCreate until
 * onDestroy, and QsTileUtil.isListening follows the listening window.
 */
package com.sec.unifiedwfc.ux.quicksettings;

import app.retry.UiTaskRunnable;

import app.listeners.NotificationUtilsKt;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.Log;

import app.messaging.CarrierInfo;
import app.messaging.PhoneLiveDataSet;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil;
import app.messaging.ProvType;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import app.messaging.WfcSettingsDb;
import app.messaging.QsTileUtil;

import app.wfc.util.ConfigStore;

import app.common.log.VzwOptInUtils;

import com.samsung.android.hidden.SemTileService;
import com.sec.ims.volte2.IVolteService;
import com.sec.unifiedwfc.VoWifiApplication;

import app.tile.SlotObserver;
import app.tile.VolteServiceConnection;
import app.tile.CallStatusListener;

import java.util.HashMap;
import com.sec.unifiedwfc.R;

public class WFCQSTileService extends SemTileService {

    /**
     * onStopListening uses this to deregister the call listener when it is non-null, and clears it
     * afterwards.
     */
    public IVolteService volteService = null;
    public VolteServiceConnection volteServiceConnection = null;
    public CallStatusListener callStatusListener;
    /**
     * The slot 0 and slot 1 URIs differ only in the vowifisetting path segment. Each is observed
     * together with its descendants.
     */
    public static final Uri wifiCallEnableUriSlot0 = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting").appendPath("wifi_call_enable").build();
    public static final Uri wifiCallEnableUriSlot1 = new Uri.Builder().scheme("content").authority("iwlansettings").appendPath("todos").appendPath("vowifisetting2").appendPath("wifi_call_enable").build();
    /**
     * new Handler() binds to the looper of the thread that constructs the service, so observer
     * callbacks are posted there.
     */
    public final SlotObserver slot0Observer = new SlotObserver(this, new Handler(), 0);

    public final SlotObserver slot1Observer = new SlotObserver(this, new Handler(), 1);

    public ContentResolver contentResolver = null;

    public WFCQSTileService() {
        // Third observer is created but never kept or registered
        new SlotObserver(this, new Handler(), 2);
    }

    public final boolean isTileActive() {
        Tile tile = getQsTile();
        // A missing tile counts as inactive.
        return (tile != null && Tile.STATE_ACTIVE == tile.getState());
    }

    /**
     * Toggles Wi-Fi calling or opens an activity. Only carriers of the OPEN provisioning type can
     * toggle in place. Every other carrier, and an OPEN carrier turning on while a popup is due,
     * falls through to the activity launch.
     */
    public final void toggleWfcState() {
        Tile tile = getQsTile();
        if (tile == null) {
            Log.i("[UNWFC]-- WFCQS - ", "updateState : no tile yet");
            return;
        }
        QsTileUtil.logTileState(tile.getState());
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo();
        boolean atleastOneSlotProvisioned = false;
        if (WfcUtil3.isCarrier(carrierInfo, ProvType.OPEN)) {
            boolean isMultiSimMode = WfcUtil2.isDsdsUx(getApplicationContext());
            if (isMultiSimMode) {
                // A dialog type of 0 or more means a popup is due before turning on. In multi-SIM
                // mode either slot is enough.
                atleastOneSlotProvisioned = WfcUtil3.getDialogType(getApplicationContext(), 0) >= 0 || WfcUtil3.getDialogType(getApplicationContext(), 1) >= 0;
            } else {
                int phoneId = WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext());
                atleastOneSlotProvisioned = WfcUtil3.getDialogType(getApplicationContext(), phoneId) >= 0;

            }
            // The toggle happens in place when turning off, or when turning on with no popup due.
            // Turning on with a popup due opens settings instead.
            if (isTileActive() || !atleastOneSlotProvisioned) {

                if (isMultiSimMode) {
                    // Each call passes the inverse of the tile state as read at that moment.
                    WfcRepository.setWfcEnabled(0, getApplicationContext(), !isTileActive());
                    WfcRepository.setWfcEnabled(1, getApplicationContext(), !isTileActive());
                } else {
                    int slotId = WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext());
                    WfcRepository.setWfcEnabled(slotId, getApplicationContext(), !isTileActive());
                }
                // After writing the setting, the menu data is asked to update, and the tile is
                // re-read from the database so that its state shows the stored value.
                WfcUtil3.requestMenuDataUpdate(getApplicationContext());
                refreshTileState();


                return;
            }
        }
        try {
            final boolean isActive = true;
            // The first argument is true here but false for the long-press intent in
            // semGetSettingsIntent. The second is the state the tile would switch to.
            Intent intent = NotificationUtilsKt.createQsTileIntent(isActive, !isTileActive());
            boolean[] simSlotFlags = WfcUtil.flags;
            // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already held under
            // request code 7812, so each tap carries the current target state.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 7812, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            startActivityAndCollapse(pendingIntent);
        } catch (ActivityNotFoundException e) {
            Log.e("[UNWFC]-- WFCQS - ", "Check epdg wfc controller about launch unified status");
        }
    }

    public final void refreshTileState() {
        int state = Tile.STATE_INACTIVE;

        Context context = getApplicationContext();
        // check qs tile enabled
        SharedPreferences sharedpreferences = context.getSharedPreferences("qs_tile_state", Context.MODE_PRIVATE);
        // Only a stored STATE_UNAVAILABLE forces the tile unavailable. A missing entry defaults to
        // active and so falls through to the database read.
        if (Tile.STATE_UNAVAILABLE != sharedpreferences.getInt("qs_tile_state", Tile.STATE_ACTIVE)) {
            // update tile state from DB
            if (WfcUtil2.isDsdsUx(context)) {
                int wfcStatus = WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, 0);
                int wfcStatus1 = WfcSettingsDb.getIntWithDefault(context, "wifi_call_enable", 0, 1);
                if (wfcStatus == 0 && wfcStatus1 == 0) {
                    state = Tile.STATE_INACTIVE;
                } else {
                    state = Tile.STATE_ACTIVE;
                }
            } else {
                int wfcStatus = WfcSettingsDb.getInt2(context, "wifi_call_enable");
                if (wfcStatus == 1) {
                    state = Tile.STATE_ACTIVE;
                } else {
                    state = Tile.STATE_INACTIVE;
                }
            }
            Log.i("[UNWFC]-- QSUtil", "Updating WFC Tile state from DB");
        } else {
            state = Tile.STATE_UNAVAILABLE;
        }

        Tile tile = getQsTile();
        // The null tile check comes after the database read, so that computed state is dropped
        // when there is no tile.
        if (tile == null) {
            Log.i("[UNWFC]-- WFCQS - ", "updateState : no tile yet");
            return;
        }

        // The icon is chosen in this order: custom branding, then SPR (alternate or default icon),
        // then a carrier icon. If none of these apply, the tile keeps its current icon.
        if (WfcUtil2.hasCustomTileBranding()) {
            tile.setIcon(Icon.createWithResource(getApplicationContext(), R.drawable.ic_qs_wfc_branded));
        } else if (WfcUtil3.isCarrier(WfcRepository.getCarrierInfo(), ProvType.SPR)) {
            if (WfcUtil2.isSprAltIcon()) {
                tile.setIcon(Icon.createWithResource(getApplicationContext(), R.raw.ic_qs_wfc_spr_alt));
            } else {
                tile.setIcon(Icon.createWithResource(getApplicationContext(), R.raw.ic_qs_wfc_spr));
            }
        } else if (WfcUtil3.hasCarrierIcon(WfcRepository.getCarrierInfo())) {
            tile.setIcon(Icon.createWithResource(getApplicationContext(), R.raw.ic_qs_wfc_carrier));
        }

        QsTileUtil.logTileState(state);

        String title = getString(R.string.wfc_tile_title);
        // For the label, a non-empty carrier title replaces the default. Custom branding or the
        // alternate label then overrides both.
        String carrierTitle = WfcUtil2.getWfcTitle(this, WfcUtil2.isDsdsUx(this));

        if (!TextUtils.isEmpty(carrierTitle)) {
            title = carrierTitle;
        }
        if (WfcUtil2.hasCustomTileBranding()) {
            title = getString(R.string.wfc_tile_title_branded);
        } else if (WfcUtil2.useAlternateLabel()) {
            title = getString(R.string.wfc_tile_title_alt);
        }

        tile.setLabel(title);
        tile.setState(state);
        // setLabel and setState only change the local Tile object, and updateTile is what pushes
        // them to the system.
        tile.updateTile();
    }


    @Override
    public final IBinder onBind(Intent intent) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile bind");
        return super.onBind(intent);
    }

    @Override
    public final void onClick() {
        super.onClick();
        Log.i("[UNWFC]-- WFCQS - ", "WFC quick settings clicked");
        if (isLocked()) {
            // On a locked device, unlockAndRun asks the user to unlock before the runnable runs.
            // Otherwise the toggle runs at once.
            unlockAndRun(new UiTaskRunnable(23, this));
        } else {
            toggleWfcState();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile onConfigurationChanged");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile service created");
        // Publishing this instance lets QsTileUtil reach the live tile service until onDestroy
        // clears it.
        QsTileUtil.tileService = this;

        // Initialize carrier info
        WfcRepository repository = WfcRepository.instance;
        HashMap<Integer, PhoneLiveDataSet> phoneStates = repository.phoneStates;
        // Carriers are loaded when phoneStates is null, or when neither slot 0 nor slot 1 has a
        // provisioning state value.
        if (phoneStates == null || ((PhoneLiveDataSet) phoneStates.get(Integer.valueOf(0))).provisioningState.getValue() == null && ((PhoneLiveDataSet) repository.phoneStates.get(Integer.valueOf(1))).provisioningState.getValue() == null) {
            Log.i("[UNWFC]-- WFCQS - ", "Carrier is null. Initializing");
            Context ctx = VoWifiApplication.appContext;
            int numSlots = 1;
            // Both slots are loaded only when multi-SIM config is set and the active mask is 3.
            // Otherwise only the Wi-Fi-calling-enabled phone id is loaded, and isCarrierLoaded
            // skips any slot already loaded.
            if (WfcUtil2.isMultiSimConfigSet() && WfcUtil2.getActiveSimMask(ctx) == 3) {
                numSlots = 2;
            }
            VzwOptInUtils.logInt(numSlots, "phoneCount:", "[UNWFC]-- UnifiedWfcFactory");
            if (numSlots == 2) {
                for (int slotId = 0; slotId < numSlots; slotId++) {
                    if(!WfcRepository.isCarrierLoaded(slotId)) {
                        WfcRepository.setCarrier(CarrierInfo.loadCarrier(ctx, slotId), slotId);
                    }
                }
            } else {
                int slotId = WfcUtil2.getVoWifiEnabledPhoneId(ctx);
                if(!WfcRepository.isCarrierLoaded(slotId)) {
                    WfcRepository.setCarrier(CarrierInfo.loadCarrier(ctx, slotId), slotId);
                }
            }
        } else {
            Log.i("[UNWFC]-- WFCQS - ", "Carrier is not null");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        QsTileUtil.tileService = null;
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile service destroyed");
    }

    @Override
    public final void onLowMemory() {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile onLowMemory");
        super.onLowMemory();
    }

    @Override
    public final void onRebind(Intent intent) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile rebind");
        super.onRebind(intent);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile service onStartListening");
        // The listening flag is set before the update call, so QsTileUtil sees the tile as
        // listening while it updates it.
        QsTileUtil.isListening = true;

        QsTileUtil.updateQsTileAndInformSystemUI(getApplicationContext());

        Context context = getApplicationContext();
        CarrierInfo carrierInfo = WfcRepository.getCarrierInfo();

        // Register call observer
        callStatusListener = new CallStatusListener();
        callStatusListener.context = context;
        callStatusListener.carrierInfo = carrierInfo;
        Log.i("[UNWFC]-- WFCQS - ", "registerCallStatusListener()");
        Intent intent = new Intent();
        // The VoLTE service is bound by explicit package and class name. BIND_AUTO_CREATE starts
        // it if it is not already running.
        intent.setClassName("com.sec.imsservice","com.sec.internal.ims.imsservice.VolteService2");
        volteServiceConnection = new VolteServiceConnection(this, callStatusListener);
        getApplicationContext().bindService(intent, volteServiceConnection, BIND_AUTO_CREATE);

        contentResolver = getApplicationContext().getContentResolver();
        // Passing true for notifyForDescendants also delivers changes under each slot's URI to the
        // matching observer.
        contentResolver.registerContentObserver(wifiCallEnableUriSlot0, true, slot0Observer);
        contentResolver.registerContentObserver(wifiCallEnableUriSlot1, true, slot1Observer);

    }

    @Override
    public final void onStopListening() {
        super.onStopListening();
        QsTileUtil.isListening = false;
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile service onStopListening");

        CallStatusListener callStatusListener = this.callStatusListener;

        // The listener is deregistered only while a VoLTE service reference is held. The finally
        // block clears that reference even if the remote call throws.
        if (volteServiceConnection != null) {
            if (volteService != null) {
                try {
                    if (WfcUtil2.isDsdsUx(getApplicationContext())) {
                        // With dual-SIM UX both slots are deregistered. Otherwise only the
                        // Wi-Fi-calling-enabled slot is.
                        volteService.deregisterForCallStateEventForSlot(0, callStatusListener);
                        volteService.deregisterForCallStateEventForSlot(1, callStatusListener);
                    } else {
                        volteService.deregisterForCallStateEventForSlot(WfcUtil2.getVoWifiEnabledPhoneId(getApplicationContext()), callStatusListener);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    volteService = null;
                }
            }

            getApplicationContext().unbindService(volteServiceConnection);
            // Clearing the connection makes a second stop skip the unbind.
            volteServiceConnection = null;
        }
        // contentResolver is the one assigned in onStartListening, and both observers registered
        // there are removed here.
        contentResolver.unregisterContentObserver(slot0Observer);
        contentResolver.unregisterContentObserver(slot1Observer);
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile task removed");
        super.onTaskRemoved(intent);
    }

    @Override
    public final void onTileAdded() {
        super.onTileAdded();
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile added");
    }

    @Override
    public final void onTileRemoved() {
        super.onTileRemoved();
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile removed");
    }

    @Override
    public final void onTrimMemory(int level) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile onTrimMemory");
        super.onTrimMemory(level);
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile unbind");
        return super.onUnbind(intent);
    }

    public final CharSequence semGetDetailViewSettingButtonName() {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile semGetDetailViewSettingButtonName : " + super.semGetDetailViewSettingButtonName());
        return super.semGetDetailViewSettingButtonName();
    }

    public final CharSequence semGetDetailViewTitle() {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile semGetDetailViewTitle : " + super.semGetDetailViewTitle());

        // The detail view title follows the same order as the tile label, but starts from the
        // wifi_calling string and never uses the alternate label.
        String wfcTitle = getString(R.string.wifi_calling);
        String carrierTitle = WfcUtil2.getWfcTitle(this, WfcUtil2.isDsdsUx(this));

        if (!TextUtils.isEmpty(carrierTitle)) {
            wfcTitle = carrierTitle;
        }
        if (WfcUtil2.hasCustomTileBranding()) {
            wfcTitle = getString(R.string.wfc_tile_title_branded);
        }

        return wfcTitle;
    }

    public final Intent semGetSettingsIntent() {
        Tile tile = getQsTile();
        // A missing or unavailable tile returns null, so a long press opens nothing.
        if (tile == null || tile.getState() == Tile.STATE_UNAVAILABLE) {
            Log.i("[UNWFC]-- WFCQS - ", "Tile unavailable. long press will not work");
            return null;
        }
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile semGetSettingsIntent -- long press");

        // Unlike the tap path, this passes the current state without inverting it, with false as
        // the first argument.
        Intent intent = NotificationUtilsKt.createQsTileIntent(false, isTileActive());
        return intent;
    }

    public final boolean semIsToggleButtonChecked() {
        boolean activeState = isTileActive();
        // The value returned is this tile's own state. The super value is only logged.
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile semIsToggleButtonChecked : " + super.semIsToggleButtonChecked() + " isTileActive : " + activeState);

        return activeState;
    }

    public final boolean semIsToggleButtonExists() {
        VzwOptInUtils.appendBooleanAndLog(new StringBuilder("WFC tile semIsToggleButtonExists : "), super.semIsToggleButtonExists(), "[UNWFC]-- WFCQS - ");

        return super.semIsToggleButtonExists();
    }

    public final void semSetToggleButtonChecked(boolean checked) {
        Log.i("[UNWFC]-- WFCQS - ", "WFC tile semSetToggleButtonChecked : ");
        super.semSetToggleButtonChecked(checked);
        // The checked value only goes to super, and the actual change runs through onClick with
        // the same path as a tap.
        onClick();

        // The detail view is refreshed only for an open carrier with the Wi-Fi calling menu on.
        if (WfcUtil3.isOpen(WfcRepository.getCarrierInfo()) && (WfcUtil2.isVoWifiMenuOn(getApplicationContext()))) {
            Log.i("[UNWFC]-- WFCQS - ", "semUpdateDetailView");
            semUpdateDetailView();
        }
    }

}
