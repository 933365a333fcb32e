/*
 * Checks that the emergency-address activity starts the manage-Wi-Fi-calling request for a result
 * as soon as it is set up, and that it shows a message and finishes when that request is refused.
 * It runs on a plain Application, so none of the app's own startup runs.
 */
package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A plain Application replaces the manifest's, so the app's onCreate, statics and worker thread
 * play no part and AppUnderTest.Runner is not needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmoUpdateEmergencyAddressActivityTest {

    @Test
    public void startsTheManageWifiCallingScreenAndFinishesWithItsResult() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, TmoUpdateEmergencyAddressActivity.class).putExtra("phoneId", 0);
        TmoUpdateEmergencyAddressActivity activity =
                Robolectric.buildActivity(TmoUpdateEmergencyAddressActivity.class, intent).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING", started.intent.getAction());
        assertEquals(1002, started.requestCode);
        // no trusted hub package is installed, so the request stays inside this app
        assertEquals(context.getPackageName(), started.intent.getPackage());

        // the hub refuses a caller it does not trust with 103: the screen says so and finishes
        shadowOf(activity).receiveResult(started.intent, 103, null);
        // The toast text is compared with the app's own string resource looked up by id.
        assertEquals(context.getString(2131886502), ShadowToast.getTextOfLatestToast());
        assertEquals(true, activity.isFinishing());
    }
}
