/*
 * Builds UnifiedHelpActivity for phone 0 with a test SIM and checks which body texts it shows.
 * These depend on the SIM's network code, on a mnoname stored in slot 0's SIM config preferences,
 * and on whether the screen was opened from the notification. Opening from the notification also
 * shows the close button and records in a Global setting that the help was shown.
 */
package com.sec.unifiedwfc.eur;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.TestSim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnifiedHelpActivityTest {

    @Test
    public void fromTheNotificationShowsTheCarrierTextAndMarksTheHelpShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestSim.insert(context, "20801", null);
        // Stores Orange_FR as slot 0's operator name, which selects the carrier-specific body;
        // commit writes it synchronously, before the activity is built.
        context.getSharedPreferences("sim_based_config_0", 0).edit().putString("mnoname", "Orange_FR").commit();
        Intent intent = new Intent(context, UnifiedHelpActivity.class).putExtra("isFromNoti", true).putExtra("phoneId", 0);

        UnifiedHelpActivity activity = Robolectric.buildActivity(UnifiedHelpActivity.class, intent).setup().get();

        assertEquals(context.getString(R.string.fr_allow_wifi_call_body1), activity.bodyText.getText().toString());
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), "wfc_help_noti_first_time"));
    }

    @Test
    public void fromSettingsACarrierWithoutOverridesShowsTheDefaultBody() {
        Context context = RuntimeEnvironment.getApplication();
        // No mnoname is stored here, so the defaults apply: both body strings are shown and the
        // secondary text is visible.
        TestSim.insert(context, "26201", null);
        Intent intent = new Intent(context, UnifiedHelpActivity.class).putExtra("isFromNoti", false).putExtra("phoneId", 0);

        UnifiedHelpActivity activity = Robolectric.buildActivity(UnifiedHelpActivity.class, intent).setup().get();

        assertEquals(context.getString(R.string.allow_wifi_call_body1), activity.bodyText.getText().toString());
        assertEquals(context.getString(R.string.allow_wifi_call_body2), activity.secondaryText.getText().toString());
        assertEquals(View.VISIBLE, activity.secondaryText.getVisibility());
    }
}
