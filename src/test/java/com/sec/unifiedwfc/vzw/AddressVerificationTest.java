/*
 * Exercises the E911 address activity AddressVerification against an E911AddressServer started in
 * the test. setUp inserts a SIM with a line number, starts the server, registers the login
 * client's TokenProvider and sends the broadcast that points the address service at the server;
 * tearDown stops it. launch builds the activity for slot 0 in a given launch mode, and awaitTask
 * polls until its retained task fragment has no task left. The tests cover adding, querying and
 * deleting an address, a refused token, an address the server rejects, and a plain launch for a
 * second SIM.
 */
package com.sec.unifiedwfc.vzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.messaging.Address;
import app.wfc.util.WfcUtil;

import com.sec.epdg.IWlanSettingsProvider;
import com.sec.ims.settings.ImsSettingsProvider;
import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.TestSim;
import com.verizon.e911.E911AddressServer;
import com.verizon.loginclient.TokenProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/** Check, add and delete of the E911 address against the stand-in server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressVerificationTest {
    /**
     * Extra keys shared with EmergencyLocationInformation: an Address is stored under ADDRESS_DATA
     * inside a Bundle, which is stored under ADDRESS_BUNDLE.
     */
    private static final String ADDRESS_BUNDLE = "com.sec.unifiedwfc.ADDRESS_BUNDLE";
    private static final String ADDRESS_DATA = "com.sec.unifiedwfc.ADDRESS_DATA";

    private Context context;
    private E911AddressServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Slot 0 holds a SIM with operator code 311480 and a line number before any request is
        // made.
        TestSim.insert(context, "311480", "+12015550123");
        server = new E911AddressServer();
        // Registers TokenProvider at the login client's authority, so both token() and the app's
        // own token queries reach it.
        Robolectric.setupContentProvider(TokenProvider.class, "com.verizon.loginclient");
        // the phone's broadcast that points the address service URL at the server
        broadcast(new Intent("action_https_url_broadcast").putExtra("com.sec.epdgtestapp.https_url_link", server.url()));
    }

    private void broadcast(Intent intent) {
        // Limiting the broadcast to this package delivers it only to the app's own receivers;
        // idling afterwards lets the receiver finish before the next step.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against a new one.
        server.stop();
    }

    private AddressVerification launch(int mode) throws InterruptedException {
        // Every launch uses slot 0; the mode picks the flow: 1 queries and then opens the form, 2
        // removes the address, and 0 is the plain launch.
        Intent intent = new Intent(context, AddressVerification.class).putExtra("launch_mode", mode).putExtra("slot", 0);
        // setup() drives the activity to resumed before awaitTask waits on its request.
        AddressVerification activity = Robolectric.buildActivity(AddressVerification.class, intent).setup().get();
        awaitTask(activity);
        return activity;
    }

    /** The request runs on a background thread and answers on the main looper. */
    private static void awaitTask(AddressVerification activity) throws InterruptedException {
        // 400 rounds of 25 ms give the background request about 10 seconds before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The task is done only when the retained fragment exists and has cleared its task; a
            // null fragment means the request is not set up yet, so polling goes on.
            if (activity.mRetainedTaskFragment != null && activity.mRetainedTaskFragment.task == null) {
                return;
            }
            // Sleeping lets the background thread make progress; the next idle delivers its answer
            // on the main looper.
            Thread.sleep(25);
        }
        throw new AssertionError("address task did not finish");
    }

    /**
     * Builds the result Intent the form returns, with the address nested in a Bundle under the
     * same two keys.
     */
    private static Intent formResult(Address address) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ADDRESS_DATA, address);
        return new Intent().putExtra(ADDRESS_BUNDLE, bundle);
    }

    @Test
    public void addressAddedThroughTheFormIsQueriedBackAndDeleted() throws Exception {
        AddressVerification activity = launch(1);
        // 13026: the line has no address yet, so the empty form opens for a new one
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EmergencyLocationInformation.class.getName(), form.intent.getComponent().getClassName());
        // Request code 0 and no ADDRESS_BUNDLE extra mark the form as opened empty, for a new
        // address.
        assertEquals(0, form.requestCode);
        assertFalse(form.intent.hasExtra(ADDRESS_BUNDLE));

        Address address = new Address("12", "Main St", null, "Springfield", "NJ", "07081");
        // A RESULT_OK carrying the address is what the form returns on save, and it starts the ADD
        // request.
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK, formResult(address));
        // kept locally while the ADD is on its way
        assertEquals(address, WfcUtil.loadAddressFromPrefs(context));
        // Waits again, because receiving the result started a second request.
        awaitTask(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // 00000 on a query in launch mode 1: the stored address opens in the form for editing
        ShadowActivity.IntentForResult edit = shadowOf(launch(1)).getNextStartedActivityForResult();
        // Request code 1, unlike the 0 above, is the edit path, with the stored address attached.
        assertEquals(1, edit.requestCode);
        Address returned = edit.intent.getBundleExtra(ADDRESS_BUNDLE).getParcelable(ADDRESS_DATA);
        // The address comes back with "" in the third field where the added one had null, so the
        // expected value uses "".
        assertEquals(new Address("12", "Main St", "", "Springfield", "NJ", "07081"), returned);

        AddressVerification delete = launch(2);
        assertTrue(delete.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        // The removal finishes at once with RESULT_OK and reports error_details 1 in its result.
        assertEquals(1, shadowOf(delete).getResultIntent().getIntExtra("error_details", -1));
        // A new query after the removal gets request code 0 again, so the server no longer holds
        // an address for the line.
        assertEquals(0, shadowOf(launch(1)).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedTokenIsDroppedAndTheFailureIsShown() throws Exception {
        // The token held before the dummy token is switched on, kept for comparison afterwards.
        String issued = token();
        // the phone's broadcast that makes the app send a dummy token, which the server refuses
        broadcast(new Intent("action_ssotoken_pref_broadcast").putExtra("com.sec.epdgtestapp.ssotoken_pref", "1"));
        AddressVerification activity = launch(1);
        // A different token afterwards shows the refused one was dropped and a new one was issued
        // by the next query.
        assertNotEquals(issued, token());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.setup_emergency_msg_failed), shadowOf(dialog).getMessage().toString());
        // The activity stays open behind the failure dialog instead of finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addressTheServerCannotPlaceIsShownAsInvalid() throws Exception {
        AddressVerification activity = launch(1);
        ShadowActivity.IntentForResult form = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(form.intent, Activity.RESULT_OK,
                formResult(new Address("12", "Main St", null, "Springfield", "NJ", "7081")));
        awaitTask(activity);
        // The invalid-address dialog is shown and the activity stays open so the address can be
        // corrected.
        assertTrue(activity.invalidAddressDialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void plainLaunchForTheSecondSimWithItsStoredNumberTurnsOnWifiCallingThere() {
        // Registers the two settings providers this path writes Wi-Fi calling state through.
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");
        Robolectric.setupContentProvider(IWlanSettingsProvider.class, "iwlansettings");
        // a second SIM in slot 1 (subscription 2), whose number is already the one stored for the slot
        SubscriptionManager subscriptions = context.getSystemService(SubscriptionManager.class);
        shadowOf(subscriptions).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(TestSim.SUB_ID).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        shadowOf(subscriptions).setPhoneNumber(2, "+12015550199");
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // The same TelephonyManager answers for subscription 2, so per-subscription lookups
        // resolve.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, telephony);
        // Setting names end in the slot plus one, so slot 1 uses vowifi_mdn2, as it uses
        // wifi_call_enable2 below.
        Settings.System.putString(context.getContentResolver(), "vowifi_mdn2", "+12015550199");

        Intent intent = new Intent(context, AddressVerification.class).putExtra("launch_mode", 0).putExtra("slot", 1);
        AddressVerification activity = Robolectric.buildActivity(AddressVerification.class, intent).setup().get();
        // Mode 0 for slot 1 finishes during setup, so the test asserts right away without
        // awaitTask.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Wi-Fi calling is on for slot 1 (wifi_call_enable2), slot 0 left as it was
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable2", -1));
        // The default -1 comes back, so slot 0's setting was never written.
        assertEquals(-1, Settings.System.getInt(context.getContentResolver(), "wifi_call_enable1", -1));
    }

    /** The login client's current token (a query issues one when none is held). */
    private String token() {
        // try-with-resources closes the cursor; the first column of the first row holds the token
        // string.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.verizon.loginclient/token/silent"),
                null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
