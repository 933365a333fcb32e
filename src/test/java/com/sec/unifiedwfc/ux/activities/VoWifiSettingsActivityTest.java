package com.sec.unifiedwfc.ux.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.preference.DropDownPreference;
import androidx.preference.SwitchPreferenceCompat;

import app.errors.CallStateCallback;
import app.fragment.ErrorFragment;
import app.listeners.WfcManager;
import app.messaging.CarrierInfo;
import app.messaging.UxVersion;
import app.messaging.WfcRepository;
import app.ui.WebViewBridge;
import app.ui.WfcWebViewFragment;
import app.wfc.emergency.VoWifiSettingsFragment;

import com.sec.ims.entitlement.EntitlementServiceStandIn;
import com.sec.ims.settings.ImsSettingsProvider;
import com.sec.unifiedwfc.TestWork;
import com.sec.unifiedwfc.VoWifiApplication;
import com.sec.unifiedwfc.WfcWebViewActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

import ts43.provisioning.ProvisioningConfig;
import e911helper.MsAuthE911Helper;
import wfc.config.WfcConfig;
import wfc.config.WfcConfigException;

/**
 * The Wi-Fi calling settings screen for SIM slot 0 of an open carrier (no entitlement server) or
 * a TS.43 carrier: the screen shows the slot's settings fragment once the carrier is loaded, and
 * the user's choices end up in the per-slot settings (wifi_call_enable1, wifi_call_preferred1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = VoWifiSettingsActivityTest.ShadowAsyncTelephonyManager.class)
public class VoWifiSettingsActivityTest {

    /**
     * On a device the first call state reaches a registered TelephonyCallback through its
     * executor, after registerTelephonyCallback has returned; Robolectric calls it at once.
     */
    @Implements(TelephonyManager.class)
    public static class ShadowAsyncTelephonyManager extends ShadowTelephonyManager {
        @Override
        protected void initTelephonyCallback(Object callback) {
            new Handler(Looper.getMainLooper()).post(() -> ShadowAsyncTelephonyManager.super.initTelephonyCallback(callback));
        }
    }

    private Context context;
    private ContentResolver resolver;
    private ActivityController<VoWifiSettingsActivity> screen;
    private EntitlementServiceStandIn entitlementService;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        VoWifiApplication.appContext = context;
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");
        // One SIM, in slot 0, with the Wi-Fi calling menu for slot 0 and Wi-Fi calling on.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        shadowOf(telephonyManager).setTelephonyManagerForSubscriptionId(1, telephonyManager);
        Settings.System.putInt(resolver, "vowifi_menu_enable", 1);
        Settings.System.putInt(resolver, "wifi_call_enable1", 1);
        Settings.System.putInt(resolver, "wifi_call_preferred1", 2);
        // Open carrier ("100", the row every unknown SIM gets); the second config field selects
        // connection preference set 1.
        loadCarrier("100");
    }

    /**
     * The carrier of slot 0 is loaded and its stored values read before the screen opens (the
     * repository is process-wide).
     */
    private void loadCarrier(String provisioningType) {
        ProvisioningConfig config = new ProvisioningConfig("00101", null, null, null, null, provisioningType, provisioningType, "test,1,0,0,0,0,0,0,0,0");
        try {
            WfcRepository.setCarrier(new CarrierInfo(0, "00101", null, config, WfcConfig.parse(config.configureElements)), 0);
        } catch (WfcConfigException e) {
            throw new AssertionError(e);
        }
        WfcRepository.instance.refreshState(context, 0);
        idle();
    }

    /**
     * The repository is process-wide: the screen is closed, so that its observers do not act on
     * the next test's carrier.
     */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (entitlementService != null) {
            entitlementService.close();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the background work (provisioning task, repository executor) has
     * written the setting and its result has come back to the main thread.
     */
    private void waitForSetting(String key, int expected) throws InterruptedException {
        for (int i = 0; i < 250 && (Settings.System.getInt(resolver, key, -1) != expected
                || WfcRepository.instance.activeTask.get() != null); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    private VoWifiSettingsFragment openScreen() {
        screen = Robolectric.buildActivity(VoWifiSettingsActivity.class).setup();
        VoWifiSettingsActivity activity = screen.get();
        idle();
        VoWifiSettingsFragment fragment = (VoWifiSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("[UNWFC]-- VoWifiSettingsActivity0");
        assertNotNull("settings fragment of slot 0", fragment);
        return fragment;
    }

    @Test
    public void tappingTheSwitchTurnsWfcOffAndOnAgain() throws Exception {
        VoWifiSettingsFragment fragment = openScreen();
        SwitchPreferenceCompat wfcSwitch = fragment.mPref;
        assertTrue(wfcSwitch.isEnabled());
        assertTrue(wfcSwitch.isChecked());

        wfcSwitch.performClick();
        waitForSetting("wifi_call_enable1", 0);

        assertEquals(0, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
        assertFalse(WfcRepository.instance.getWfcLive(0).getValue());
        assertFalse(wfcSwitch.isChecked());
        assertFalse(shownSwitch(fragment).isChecked());

        wfcSwitch.performClick();
        waitForSetting("wifi_call_enable1", 1);

        assertEquals(1, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
        assertTrue(wfcSwitch.isChecked());
        assertTrue(shownSwitch(fragment).isChecked());
    }

    /** The switch that the screen shows in the Wi-Fi calling row, once the list is laid out again. */
    private static CompoundButton shownSwitch(VoWifiSettingsFragment fragment) {
        View list = fragment.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewById(android.R.id.switch_widget);
    }

    @Test
    public void aTs43CarrierTurnsOnAfterTheWebSheet() throws Exception {
        // A T-Mobile line ("5") with Wi-Fi calling off; the phone's entitlement service answers.
        loadCarrier("5");
        Settings.System.putInt(resolver, "wifi_call_enable1", 0);
        WfcRepository.instance.refreshState(context, 0);
        TestWork.install(context);
        entitlementService = EntitlementServiceStandIn.install(context);
        SwitchPreferenceCompat wfcSwitch = openScreen().mPref;

        wfcSwitch.performClick();
        // The line has not given its emergency address: the service flow's web sheet opens.
        Intent sheet = null;
        for (int i = 0; i < 250 && sheet == null; i++) {
            Thread.sleep(20);
            idle();
            sheet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no web sheet opened", sheet);
        assertEquals(WfcWebViewActivity.class.getName(), sheet.getComponent().getClassName());
        WfcWebViewActivity activity = Robolectric.buildActivity(WfcWebViewActivity.class, sheet).setup().get();
        WfcWebViewFragment page = (WfcWebViewFragment) activity.getFragmentManager().findFragmentByTag("WEBSHEETFRAG");
        // The service flow, posted with the line's user data, is the address and terms form; the user
        // fills it in and submits it, and the page that answers reports the entitlement changed.
        String url = sheet.getStringExtra("url");
        StringBuilder filled = new StringBuilder("street=1+Main+St&city=Bellevue&state=WA&zip=98006&tc=accepted");
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"")
                .matcher(post(url, sheet.getStringExtra("http_post_data")));
        while (hidden.find()) {
            filled.append('&').append(hidden.group(1)).append('=').append(Uri.encode(hidden.group(2)));
        }
        assertTrue(post(url, filled.toString()).contains(sheet.getStringExtra("websheet_name") + ".entitlementChanged()"));
        // The check is made again.
        ((WebViewBridge) shadowOf(page.webView).getJavascriptInterface(sheet.getStringExtra("websheet_name"))).entitlementChanged();
        waitForSetting("wifi_call_enable1", 1);

        assertEquals(1, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
        assertTrue(wfcSwitch.isChecked());
    }

    /** What a POST of the body to url answers, as the web sheet sends it. */
    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aLineWithoutGbaShowsItsErrorThroughTheCarriersHelper() throws Exception {
        // A carrier of UI type 2 on a T-Mobile build; the SIM does not support GBA (the hidden
        // TelephonyManager.isGbaSupported is not there), which overrides the IMS registration state.
        ShadowSystemProperties.override("ro.csc.sales_code", "TMB");
        loadCarrier("2");
        VoWifiSettingsFragment fragment = openScreen();
        ErrorFragment error = (ErrorFragment) fragment.clickHandler.getSupportFragmentManager()
                .findFragmentById(UxVersion.getErrorStatusResId(context, 0));

        assertEquals(MsAuthE911Helper.class, error.updater.getClass());
        assertTrue(error.textView.getText().toString().startsWith("Error code: 59"));
    }

    @Test
    public void choosingAConnectionPreferenceStoresIt() throws Exception {
        VoWifiSettingsFragment fragment = openScreen();
        DropDownPreference connPref = fragment.findPreference("conn_prefs0");
        assertTrue(connPref.isVisible());
        assertEquals("2", connPref.getValue());

        String other = "2".contentEquals(connPref.getEntryValues()[0]) ? connPref.getEntryValues()[1].toString() : connPref.getEntryValues()[0].toString();
        assertTrue(connPref.callChangeListener(other));
        waitForSetting("wifi_call_preferred1", Integer.parseInt(other));

        assertEquals(Integer.parseInt(other), Settings.System.getInt(resolver, "wifi_call_preferred1", -1));
    }

    @Test
    public void tappingTheEntitlementNotificationOpensTheScreen() {
        WfcManager.getInstance(context).showNotification(7, 7);
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(7);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();

        ResolveInfo target = context.getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(VoWifiSettingsActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void aCancelledDialogPutsTheSwitchBack() throws Exception {
        VoWifiSettingsFragment fragment = openScreen();
        SwitchPreferenceCompat wfcSwitch = fragment.mPref;
        wfcSwitch.setChecked(false);

        fragment.clickHandler.showWfcOpenDialog(0, 4);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // The activity hands the answer to the slot's fragment, which restores the stored state.
        assertTrue(wfcSwitch.isChecked());
        assertFalse(fragment.mWfcActivating);
        assertEquals(1, Settings.System.getInt(resolver, "wifi_call_enable1", -1));
    }

    @Test
    public void aCallStateChangeReachingADetachedScreenIsDropped() {
        new CallStateCallback(1, new VoWifiSettingsFragment()).onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
    }
}
