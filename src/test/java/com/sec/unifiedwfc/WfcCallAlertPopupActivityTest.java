/*
 * Drives WfcCallAlertPopupActivity under Robolectric with a plain Application. Each test inserts a
 * test SIM and opens the popup with a TYPE extra and phone 0. It then clicks the dialog's positive
 * button or sends ePDG broadcasts, and checks the stored Global settings, the per-slot
 * vowifiEnabled LiveData in WfcRepository and the activity's result. clickPositive sets the
 * dialog's checkbox before clicking, then idles the main looper so work posted by the click runs
 * before the asserts.
 */
package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import app.messaging.WfcRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcCallAlertPopupActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSim.insert(context, "310260", null);
        // the ePDG event also reaches the app's manifest receiver, which queues its work
        TestWork.install(context);
    }

    /**
     * Builds the popup for phone 0 and takes it through create, start and resume; type selects
     * which popup the activity shows, and the tests use 1, 17 and 11.
     */
    private WfcCallAlertPopupActivity show(int type) {
        Intent intent = new Intent(context, WfcCallAlertPopupActivity.class).putExtra("TYPE", type).putExtra("PHONEID", 0);
        return Robolectric.buildActivity(WfcCallAlertPopupActivity.class, intent).setup().get();
    }

    /**
     * Works on the most recently shown AlertDialog, so it must follow show; the checkbox is set
     * first so the click sees the chosen state.
     */
    private static void clickPositive(boolean checkBox) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.location_info_checkbox)).setChecked(checkBox);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the slot's current vowifiEnabled value from the shared repository; LiveData gives null
     * if no value was ever set.
     */
    private static Boolean wfcOn(int slot) {
        return WfcRepository.instance.phoneStates.get(slot).vowifiEnabled.getValue();
    }

    @Test
    public void firstBootPopupStoresItsSettingsAndReturnsTrue() throws Exception {
        WfcCallAlertPopupActivity popup = show(1);
        // Opening type 1 already records the first-boot popup as shown, before any click.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "wfc_dialog_first_boot_popup"));

        clickPositive(true);

        // With the checkbox ticked, the click stores show-never-again as 1 and answers RESULT_OK
        // with RESULT "true".
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "wfc_dialog_show_never_again"));
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("true", shadowOf(popup).getResultIntent().getStringExtra("RESULT"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void simOffCountTwoTurnsWifiCallingOnForTheSecondSlotOnly() {
        // With the SIM-off count at 2, confirming must turn on slot 1 only; both slots start
        // false, so slot 0 staying false shows it was left alone.
        Settings.Global.putInt(context.getContentResolver(), "location_popup_sim_off_count", 2);
        WfcRepository.instance.phoneStates.get(0).vowifiEnabled.setValue(false);
        WfcRepository.instance.phoneStates.get(1).vowifiEnabled.setValue(false);
        show(17);

        clickPositive(false);

        assertEquals(Boolean.TRUE, wfcOn(1));
        assertEquals(Boolean.FALSE, wfcOn(0));
    }

    @Test
    public void edgePopupClosesWhenTheCallEnds() {
        WfcCallAlertPopupActivity popup = show(11);
        // the popup only listens to senders holding the ePDG permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.sec.epdg.PERMISSION");
        // A CALL_SUMMARY_STATUS event with status 1 must leave the popup open; the same event with
        // status 2 below closes it with RESULT "false".
        Intent otherStatus = new Intent("com.sec.epdgservice.UPDATE_UNIFIEDWFC_EVENT").putExtra("reason", "CALL_SUMMARY_STATUS").putExtra("status", 1);
        context.sendBroadcast(otherStatus);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isFinishing());

        // Copies the first intent so only the status changes, from 1 to 2.
        context.sendBroadcast(new Intent(otherStatus).putExtra("status", 2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("false", shadowOf(popup).getResultIntent().getStringExtra("RESULT"));
        assertTrue(popup.isFinishing());
    }
}
