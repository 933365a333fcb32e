/*
 * Parses ten-field comma-separated lines with WfcConfig.parse. The first field is the name, the
 * second the connection preference, the fifth the about URL index, the seventh the provisioning
 * URL index, the ninth the terms and the tenth the notification icon. A 0 leaves the connection
 * preference and the terms null, and an unknown or non-numeric value throws WfcConfigException.
 */
package wfc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcConfigTest {

    @Test
    public void parsesEachFieldIntoItsPart() throws WfcConfigException {
        // the VZW entry of the bundled asset: provisioning url 3, terms VZW, notification icon VZW
        WfcConfig vzw = WfcConfig.parse("VZW,0,0,0,0,0,3,0,1,3");
        assertEquals("VZW", vzw.name);
        assertNull(vzw.connectionPref);
        assertEquals(0, vzw.aboutUrlIndex);
        assertEquals(3, vzw.provUrlIndex);
        assertEquals(TermsConditions.VZW, vzw.tncTerms);
        assertEquals(NotificationIcon.VZW, vzw.notificationIcon);
        assertTrue(vzw.notificationIcon.iconSet.states.contains(WfcState.VZW_OPT_IN));

        // Connection preference 9 gives the ATT set, terms 0 gives null and icon 1 gives ATT,
        // whereas the VZW line above maps terms 1 to VZW and icon 3 to VZW.
        WfcConfig att = WfcConfig.parse("ATT,9,0,0,2,0,0,0,0,1");
        assertEquals(ConnectionPreference.CONNECTIONPREFERENCES_SET_ATT, att.connectionPref);
        assertEquals(2, att.aboutUrlIndex);
        assertEquals(0, att.provUrlIndex);
        assertNull(att.tncTerms);
        assertEquals(NotificationIcon.ATT, att.notificationIcon);
    }

    @Test
    public void openCarrierDefaultsGiveOnlyTheGlobalIcon() throws WfcConfigException {
        WfcConfig open = WfcConfig.parse("0,0,0,0,0,0,0,0,0,2");
        assertNull(open.connectionPref);
        assertNull(open.tncTerms);
        assertEquals(NotificationIcon.Global, open.notificationIcon);
    }

    @Test
    public void aFieldNamingNoValueAbortsTheParse() {
        String[] bad = {
            "X,12,0,0,0,0,0,0,0,0",  // no connection preference 12
            "X,0,0,0,0,0,0,0,4,0",   // no terms and conditions 4
            "X,0,0,0,0,0,0,0,0,5",   // no notification icon 5
            "X,abc,0,0,0,0,0,0,0,0", // not a number
        };
        for (String config : bad) {
            try {
                WfcConfig.parse(config);
                // fail throws an AssertionError, which the catch below does not take, so any line
                // that parses ends the test.
                fail("parsed " + config);
            } catch (WfcConfigException expected) {
                // Every bad line gives the same message, whatever the cause.
                assertEquals("Exception in WFC configuration", expected.getMessage());
            }
        }
    }
}
