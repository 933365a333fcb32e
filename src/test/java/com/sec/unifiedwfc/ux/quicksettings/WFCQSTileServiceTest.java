package com.sec.unifiedwfc.ux.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.Tile;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WFCQSTileServiceTest {

    /**
     * The device's IMS settings provider: what the app inserts there shows in Settings.System,
     * where the app reads wifi_call_enable back.
     */
    public static class ImsSettingsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            for (String key : values.keySet()) {
                Settings.System.putInt(getContext().getContentResolver(), key, values.getAsInteger(key));
            }
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aClickOnAnOpenCarrierTogglesWifiCallEnableOfTheSlotAndTheTileFollows() {
        Context context = RuntimeEnvironment.getApplication();
        VoWifiApplication.appContext = context;
        TestSim.insert(context, "00101", null);
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        Robolectric.buildContentProvider(ImsSettingsProvider.class).create("com.sec.ims.settings");
        Robolectric.buildContentProvider(WfcSettingsConnProvider.class).create("com.sec.unifiedwfc.settingsconnwfc");
        // an operator without a row of its own gets the open carrier, which toggles in place
        WfcRepository.setCarrier(CarrierInfo.loadCarrier(0, context, "00101", null), 0);
        shadowOf(Looper.getMainLooper()).idle();

        WFCQSTileService service = Robolectric.buildService(WFCQSTileService.class).create().get();
        service.refreshTileState();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());

        service.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", -1));
        assertEquals(Tile.STATE_ACTIVE, service.getQsTile().getState());

        service.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", -1));
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
    }
}
