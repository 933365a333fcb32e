/*
 * Runs the Wi-Fi calling quick-settings tile service under Robolectric in two scenarios. The first
 * inserts a test SIM, registers the content providers the service works through and sets the
 * slot-0 carrier in WfcRepository. It then checks that each click flips the system setting
 * wifi_call_enable1 between 1 and 0, and that the tile state follows. The second runs under the
 * TMB sales code. It sends a call-state change through the service's own binder and checks the
 * tile state the service keeps in shared preferences.
 */
package com.sec.unifiedwfc.ux.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.telephony.TelephonyManager;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.tile.CallStatusListener;

import com.sec.ims.settings.ImsSettingsProvider;
import com.sec.unifiedwfc.TestSim;
import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.provider.WfcContentProvider;
import com.sec.unifiedwfc.ux.settings.WfcSettingsConnProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WFCQSTileServiceTest {

    @Test
    public void aClickOnAnOpenCarrierTogglesWifiCallEnableOfTheSlotAndTheTileFollows() {
        Context context = RuntimeEnvironment.getApplication();
        // Set first, so the static application context points at this test's application before
        // any provider or the service is created.
        VoWifiApplication.appContext = context;
        TestSim.insert(context, "00101", null);
        // Each provider is registered under its authority, so resolver queries and calls made
        // during the test reach it.
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        Robolectric.buildContentProvider(ImsSettingsProvider.class).create("com.sec.ims.settings");
        Robolectric.buildContentProvider(WfcSettingsConnProvider.class).create("com.sec.unifiedwfc.settingsconnwfc");
        // an operator without a row of its own gets the open carrier, which toggles in place
        WfcRepository.setCarrier(CarrierInfo.loadCarrier(0, context, "00101", null), 0);
        // Drains the main looper, so work queued during setup has run before the service is
        // created.
        shadowOf(Looper.getMainLooper()).idle();

        WFCQSTileService service = Robolectric.buildService(WFCQSTileService.class).create().get();
        // Brings the tile in line with the stored setting; with wifi_call_enable1 never written,
        // the tile starts inactive.
        service.refreshTileState();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        // Idling after each click lets main-thread work queued by the click finish before the
        // asserts read the setting and the tile.
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 0 maps to the suffix 1 in the setting name; the default -1 tells an absent key
        // apart from a stored 0.
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", -1));
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());

        // A second click on the same carrier toggles back, so the toggle works in both directions.
        service.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", -1));
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
    }

    @Test
    public void aCallStateCallbackFromTheCallServiceMakesTheTileUnavailableDuringACall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VoWifiApplication.appContext = context;
        // T-Mobile's rule lets the tile be used only while the phone has no call
        ShadowSystemProperties.override("ro.csc.sales_code", "TMB");
        // The inserted SIM's TelephonyManager is kept so its shadow can report a call later.
        TelephonyManager telephony = TestSim.insert(context, "310260", null);
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        WfcRepository.setCarrier(CarrierInfo.loadCarrier(0, context, "310260", null), 0);
        WFCQSTileService service = Robolectric.buildService(WFCQSTileService.class).create().get();
        // Starting to listen computes the tile state and stores it under qs_tile_state; with no
        // call in progress it is active.
        service.onStartListening();
        SharedPreferences tile = context.getSharedPreferences("qs_tile_state", Context.MODE_PRIVATE);
        assertEquals(Tile.STATE_ACTIVE, tile.getInt("qs_tile_state", -1));

        // The shadow's call state is set as well, so a fresh read of TelephonyManager agrees with
        // the callback's payload.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The parcel follows the AIDL layout: the interface token, then the slot (0), then the
        // call state, sent one-way as the first transaction of CallStatusListener.
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(CallStatusListener.DESCRIPTOR);
        data.writeInt(0);
        data.writeInt(TelephonyManager.CALL_STATE_OFFHOOK);
        service.callStatusListener.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        data.recycle();
        // The preference is read after onStopListening, so the assert sees whatever state the
        // service has stored by then.
        service.onStopListening();

        assertEquals(Tile.STATE_UNAVAILABLE, tile.getInt("qs_tile_state", -1));
    }
}
