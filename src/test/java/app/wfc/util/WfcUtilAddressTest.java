/*
 * Exercises WfcUtil's address storage in preferences and the intent that opens the emergency
 * location form. It runs under Robolectric with a plain Application instead of the app's own. The
 * save and load steps share one context's preferences, so each assertion depends on the calls
 * before it.
 */
package app.wfc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import app.messaging.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcUtilAddressTest {

    @Test
    public void savedAddressIsLoadedBackUntilItIsEmptied() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh test context has nothing saved, so load answers null rather than an empty
        // Address.
        assertNull(WfcUtil.loadAddressFromPrefs(context));

        Address address = new Address("12", "Main St", "Apt 4", "Springfield", "NJ", "07081");
        WfcUtil.saveAddressToPrefs(address, context);
        // assertEquals compares with Address.equals, so the loaded address only has to match in
        // value, not be the same object.
        assertEquals(address, WfcUtil.loadAddressFromPrefs(context));

        // what the dialogs do before reopening the form, and what a null form result saves
        WfcUtil.saveEmptyAddress(context);
        // Both routes to emptying, saveEmptyAddress and saving null, make load answer null again,
        // so callers can treat null as "no address".
        assertNull(WfcUtil.loadAddressFromPrefs(context));
        WfcUtil.saveAddressToPrefs(address, context);
        WfcUtil.saveAddressToPrefs(null, context);
        assertNull(WfcUtil.loadAddressFromPrefs(context));
    }

    @Test
    public void formIntentCarriesSlotAndAddressOnlyWhenThereIsOne() {
        Address address = new Address("12", "Main St", null, "Springfield", "NJ", "07081");
        Intent intent = WfcUtil.createEmergencyLocationIntent(address, 1);
        assertEquals("com.sec.unifiedwfc.vzw.EmergencyLocationInformation", intent.getComponent().getClassName());
        // The -1 default makes a missing "slot" extra fail this check instead of passing by
        // accident.
        assertEquals(1, intent.getIntExtra("slot", -1));
        // The address is not put in top-level extras; it travels as a parcelable inside a nested
        // bundle.
        assertEquals(address, intent.getBundleExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE").getParcelable("com.sec.unifiedwfc.ADDRESS_DATA"));

        assertFalse(WfcUtil.createEmergencyLocationIntent(null, 0).hasExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE"));
    }
}
