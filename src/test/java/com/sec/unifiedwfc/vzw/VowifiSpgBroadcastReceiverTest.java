/*
 * Checks that VowifiSpgBroadcastReceiver stores what its two broadcasts carry. The URL broadcast
 * sets the address service URL that a newly built AddressRequestHandler picks up. The token
 * broadcast turns on the dummy token that a newly built E911AddressSender reports.
 */
package com.sec.unifiedwfc.vzw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.address.request.AddressRequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import wfc.e911.E911AddressSender;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VowifiSpgBroadcastReceiverTest {

    @Test
    public void urlBroadcastRedirectsTheAddressServiceAndTokenBroadcastSelectsTheDummyToken() {
        Context context = RuntimeEnvironment.getApplication();
        // without the setting, the address service is the carrier's default URL (index 3)
        assertTrue(new AddressRequestHandler(context, 2).url.startsWith("https://"));
        // Before any broadcast the dummy token is off.
        assertFalse(new E911AddressSender(context).isDummyTokenEnabled());

        VowifiSpgBroadcastReceiver receiver = new VowifiSpgBroadcastReceiver();
        // onReceive is called directly, so the stored URL is in place on the next line without
        // idling a looper.
        receiver.onReceive(context, new Intent("action_https_url_broadcast")
                .putExtra("com.sec.epdgtestapp.https_url_link", "http://localhost:8080/e911"));
        // A fresh handler is built for the check, so the assert reads the URL as it stands after
        // the broadcast.
        assertEquals("http://localhost:8080/e911", new AddressRequestHandler(context, 0).url);

        receiver.onReceive(context, new Intent("action_ssotoken_pref_broadcast")
                .putExtra("com.sec.epdgtestapp.ssotoken_pref", "1"));
        assertTrue(new E911AddressSender(context).isDummyTokenEnabled());
    }
}
