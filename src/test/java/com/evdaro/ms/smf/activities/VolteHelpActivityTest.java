/*
 * Runs VolteHelpActivity with no active network. Clicking the FAQ entry in its preference list
 * switches to a page that loads the bundled FAQ into a web view and retitles the activity. Popping
 * the back stack returns to the list and restores its title.
 */
package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.evdaro.ms.smf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolteHelpActivityTest {
    @Test
    public void opensTheBundledVolteFaqOfflineAndRestoresTheTitleOnBack() throws Exception {
        // This runs before the activity is built, so the bundled FAQ is chosen and no host is
        // checked.
        HelpTestSupport.goOffline();
        VolteHelpActivity activity = Robolectric.buildActivity(VolteHelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VoLTE help", activity.getTitle().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        VolteHelpActivity.FaqPreferenceFragment list = (VolteHelpActivity.FaqPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Calling onPreferenceClick directly stands in for a tap. The idle below runs the
        // transaction that brings in the web view.
        list.onPreferenceClick(list.findPreference("sprint_smf_volte_faq"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("VoLTE FAQ", activity.getTitle().toString());
        WebView webView = activity.findViewById(R.id.webView);
        // The loaded URL is polled because the network check runs off the main thread.
        assertEquals("file:///android_asset/volte_faq.html", HelpTestSupport.awaitLoadedUrl(webView));

        // popBackStack is asynchronous, so the idle that follows must run it before the title is
        // checked again.
        activity.getSupportFragmentManager().popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VoLTE help", activity.getTitle().toString());
    }
}
