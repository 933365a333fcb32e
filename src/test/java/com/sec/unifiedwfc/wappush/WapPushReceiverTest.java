/*
 * Checks the WAP push path for E911 address updates. WapPushReceiver turns an SL push into a start
 * of WapPushAddressUpdateActivity that carries the pushed URL. The activity then loads that URL in
 * its WebView, which the second test shows does not happen for an http URL.
 */
package com.sec.unifiedwfc.wappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WapPushReceiverTest {

    @Test
    public void aPushOnADishSeDeviceOpensTheAddressPageOnThePushedUrl() {
        Application context = RuntimeEnvironment.getApplication();
        // The two system properties select the device configuration under which the receiver acts
        // on the push.
        ShadowSystemProperties.override("ro.csc.sales_code", "DSG");
        ShadowSystemProperties.override("ro.simbased.changetype", "SED");
        String url = "https://e911.example.com/update?id=7";
        // The push carries the URL as intent data, and the slot, operator code and mno_name as
        // extras.
        Intent push = new Intent("com.sec.unifiedwfc.action.WAP_PUSH_SL", Uri.parse(url))
                .putExtra("slotId", 0).putExtra("operator_numeric", "313340").putExtra("mno_name", "DISH_US");

        new WapPushReceiver().onReceive(context, push);

        // The receiver starts the activity instead of loading anything itself; the URL moves from
        // the intent data to the url extra.
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(WapPushAddressUpdateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        // Building the started intent with setup runs the activity's creation, after which the
        // WebView has loaded the URL.
        WapPushAddressUpdateActivity activity = Robolectric.buildActivity(WapPushAddressUpdateActivity.class, opened).setup().get();
        assertEquals(url, shadowOf(activity.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aPushedAddressThatIsNotHttpsIsNotLoaded() {
        // The activity is started directly with an http URL, without the receiver.
        Intent opened = new Intent(RuntimeEnvironment.getApplication(), WapPushAddressUpdateActivity.class)
                .putExtra("mno_name", "DISH_US").putExtra("url", "http://e911.example.com/update?id=7");

        WapPushAddressUpdateActivity activity = Robolectric.buildActivity(WapPushAddressUpdateActivity.class, opened).setup().get();

        // null means the WebView never loaded any URL.
        assertNull(shadowOf(activity.getWebView()).getLastLoadedUrl());
    }
}
