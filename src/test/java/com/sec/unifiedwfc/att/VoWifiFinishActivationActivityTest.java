/*
 * Opens the finish-activation screen for slot 0 and pushes values into the slot's registration
 * LiveData in WfcRepository. The test idles the main looper after each value so the screen's
 * observer can update the description text, status icon and title. To make the screen react to the
 * ConfigStore activation_inprogress flag, the test sets the flag and then posts "0" again.
 */
package com.sec.unifiedwfc.att;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.messaging.CarrierInfo;
import app.messaging.WfcRepository;
import app.wfc.util.ConfigStore;

import com.sec.unifiedwfc.VoWifiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ts43.provisioning.ProvisioningConfig;
import wfc.config.WfcConfig;

/** The finish-activation screen shows the slot's activation state and follows its number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoWifiFinishActivationActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The plain Application does not fill this static, so the test sets it.
        VoWifiApplication.appContext = context;
        ProvisioningConfig config = new ProvisioningConfig("00101", null, null, null, null, "0", "0", "test,1,0,0,0,0,0,0,0,0");
        WfcRepository.setCarrier(new CarrierInfo(0, "00101", null, config, WfcConfig.parse(config.configureElements)), 0);
    }

    private VoWifiFinishActivationActivity open() {
        VoWifiFinishActivationActivity activity = Robolectric.buildActivity(VoWifiFinishActivationActivity.class,
                new Intent(context, VoWifiFinishActivationActivity.class).putExtra("slot", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTheSlotsStateAndFollowsItsNumber() {
        // "0" is posted before the activity exists, so the screen sees it on its first
        // observation; here it stands for no number.
        WfcRepository.instance.getRegistrationLive(0).setValue("0");
        VoWifiFinishActivationActivity activity = open();
        assertEquals(0, activity.slot);
        // No number and no activation running: the not-activated text, icon and title hidden.
        assertEquals(activity.getString(2131886142), activity.descriptionText.getText().toString());
        assertEquals(View.GONE, activity.statusIcon.getVisibility());
        assertEquals(View.GONE, activity.titleText.getVisibility());

        ConfigStore.setBoolean(0, context, "activation_inprogress", true);
        // Posting the same value again, after changing the flag, prompts the screen to
        // re-evaluate.
        WfcRepository.instance.getRegistrationLive(0).setValue("0");
        shadowOf(Looper.getMainLooper()).idle();
        // The carrier has no provisioning step to enable, so the texts come without the step's part.
        assertEquals(activity.getString(2131886143), activity.descriptionText.getText().toString());

        // Once the number is known, the activated text.
        WfcRepository.instance.getRegistrationLive(0).setValue("5550100");
        shadowOf(Looper.getMainLooper()).idle();
        // The activated text is two strings separated by a blank line.
        assertEquals(String.format("%s%n%n%s", activity.getString(2131886469), activity.getString(2131886470)),
                activity.descriptionText.getText().toString());
        // The title stays hidden after activation as well.
        assertEquals(View.GONE, activity.titleText.getVisibility());
    }
}
