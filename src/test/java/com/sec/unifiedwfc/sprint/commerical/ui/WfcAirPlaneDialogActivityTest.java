/*
 * Drives the airplane-mode dialog activity through setup, an extra pause and resume, and a click
 * on the positive button. It checks that one dialog was shown across both resumes, that the click
 * starts the airplane-mode settings screen, and that the activity is finishing afterwards.
 */
package com.sec.unifiedwfc.sprint.commerical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcAirPlaneDialogActivityTest {

    @Test
    public void theAirplaneDialogOpensAirplaneSettingsAndFinishes() {
        ActivityController<WfcAirPlaneDialogActivity> controller =
                Robolectric.buildActivity(WfcAirPlaneDialogActivity.class).setup();
        WfcAirPlaneDialogActivity activity = controller.get();
        // a second resume finds the tagged dialog and adds no other
        controller.pause().resume();
        // Idling the main looper runs whatever the second resume posted before the shown dialogs
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With the count at one, the latest dialog is the only dialog, so this clicks the button
        // of the dialog the activity showed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedActivity returns the intent that the click started from this activity.
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
