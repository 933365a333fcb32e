package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.AppUnderTest;
import com.sec.unifiedwfc.TestSim;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ts43.provisioning.ProvisioningConfig;
import wfc.config.WfcConfig;

/**
 * The check screen of a slot without a number runs the entitlement through the NSDS client and
 * returns the service's answer: success as RESULT_OK, failure as RESULT_CANCELED with its code.
 */
@RunWith(AppUnderTest.Runner.class)
public class VoWifiCheckActivityTest {

    /**
     * Stand-in for the device's NSDS provider: the device is activated, and a toggle request is
     * answered the way the IMS service does, with the entitlement result broadcast.
     */
    public static class NsdsProvider extends ContentProvider {
        static boolean success;
        static int code;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"activation_status"});
            cursor.addRow(new Object[] {"activated"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            if ("/vowifi_toggle_on".equals(uri.getPath())) {
                new EricssonEntitlementReceiver().onReceive(getContext(), new Intent()
                        .putExtra("request_status", success)
                        .putIntegerArrayListExtra("error_codes", new ArrayList<>(Arrays.asList(code)))
                        .putExtra("com.sec.vsim.ericssonnsds.SIM_SLOT_IDX", Integer.parseInt(uri.getQueryParameter("slot"))));
            }
            return 1;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSim.insert(app, "00101", null);
        Settings.System.putInt(app.getContentResolver(), "vowifi_menu_enable", 1);
        Robolectric.setupContentProvider(NsdsProvider.class, "com.samsung.ims.nsds.provider");
        // The IMS service's messenger: it takes the client's hello and answers nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.sec.imsservice", "com.sec.internal.ims.entitlement.nsds.NSDSMultiSimService"),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        ProvisioningConfig config = new ProvisioningConfig("00101", null, null, null, null, "0", "0", "test,1,0,0,0,0,0,0,0,0");
        WfcRepository.setCarrier(new CarrierInfo(0, "00101", null, config, WfcConfig.parse(config.configureElements)), 0);
    }

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    private ShadowActivity check(boolean success, int code) throws InterruptedException {
        NsdsProvider.success = success;
        NsdsProvider.code = code;
        VoWifiCheckActivity activity = Robolectric.buildActivity(VoWifiCheckActivity.class,
                new Intent(app, VoWifiCheckActivity.class).putExtra("slot", 0)).setup().get();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void entitlementSuccessIsReturnedAsOk() throws Exception {
        ShadowActivity result = check(true, 2302);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(2302, result.getResultIntent().getIntExtra("error_details", -1));
        assertEquals(0, result.getResultIntent().getIntExtra("slot", -1));
        // The stored state was consumed.
        assertEquals("null", ConfigStore.getString(0, app, "att_entitlement_state", "none"));
    }

    @Test
    public void entitlementFailureIsReturnedAsCancelled() throws Exception {
        ShadowActivity result = check(false, 2301);
        assertEquals(Activity.RESULT_CANCELED, result.getResultCode());
        assertEquals(2301, result.getResultIntent().getIntExtra("error_details", -1));
    }
}
