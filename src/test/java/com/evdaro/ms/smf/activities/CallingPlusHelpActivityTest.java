/*
 * Drives CallingPlusHelpActivity with no active network. It checks the title and result code, then
 * clicks the overview entry of the activity's preference list and waits for the web view to load
 * the overview page bundled in the app's assets.
 */
package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.preference.Preference;

import com.evdaro.ms.smf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallingPlusHelpActivityTest {
    @Test
    public void showsWifiCallingHelpAndOpensTheBundledOverviewOffline() throws Exception {
        // This must come before the activity is built, so the screen picks its bundled page and
        // never checks a host.
        HelpTestSupport.goOffline();
        CallingPlusHelpActivity activity = Robolectric.buildActivity(CallingPlusHelpActivity.class).setup().get();
        // Idling runs posted fragment transactions, so the list fragment exists when it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        // Without the Calling Plus menu the screen lists the Wi-Fi Calling help; any exit returns OK.
        assertEquals("Wi-Fi Calling help", activity.getTitle().toString());
        // RESULT_OK is already set right after setup, before any user action.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CallingPlusHelpActivity.HelpPreferenceFragment list = (CallingPlusHelpActivity.HelpPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.content);
        Preference overview = list.findPreference("sprint_smf_wfc_overview");
        // Calling onPreferenceClick directly stands in for a tap. The idle that follows commits
        // the switch to the web view page.
        list.onPreferenceClick(overview);
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webView);
        // The helper polls because the network check runs off the main thread. A null result here
        // means nothing loaded within its limit.
        assertEquals("file:///android_asset/wfc_overview.html", HelpTestSupport.awaitLoadedUrl(webView));
    }
}
