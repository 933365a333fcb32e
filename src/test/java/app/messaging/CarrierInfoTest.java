/*
 * Robolectric tests of CarrierInfo.loadCarrier against the app's content provider with the sales
 * code forced to TMB: a listed operator numeric maps to its carrier row, an unlisted one to the
 * open carrier, and an empty one to null. Also checks which provisioning step each type gets and
 * whether it is enabled.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sec.unifiedwfc.provider.WfcContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierInfoTest {
    private Context context;

    @Before
    public void setUp() {
        // Registers WfcContentProvider under its authority before anything reads it, so
        // loadCarrier can query the table.
        Robolectric.buildContentProvider(WfcContentProvider.class).create("com.sec.unifiedwfc.wfcprovider");
        context = RuntimeEnvironment.getApplication();
        // the device's sales code selects the rows of the table
        ShadowSystemProperties.override("ro.csc.sales_code", "TMB");
    }

    @Test
    public void theCarrierOfASlotComesFromItsOperatorNumeric() {
        // Operator numeric 310260 on slot 0 resolves to code "5", a TMB carrier with about-URL
        // index 4 and provisioning-URL index 11.
        CarrierInfo carrier = CarrierInfo.loadCarrier(0, context, "310260", null);
        assertEquals("5", carrier.code);
        assertTrue(WfcUtil3.isCarrier(carrier, ProvType.TMB));
        assertFalse(carrier.openCarrier);
        assertEquals(4, carrier.wfcConfig.aboutUrlIndex);
        assertEquals(11, carrier.wfcConfig.provUrlIndex);
        // isDifferent compares against the numeric the carrier was loaded from, so only a changed
        // numeric counts as different.
        assertFalse(carrier.isDifferent("310260", null));
        assertTrue(carrier.isDifferent("310410", null));
    }

    @Test
    public void anOperatorWithoutARowGetsTheOpenCarrier() {
        // With no row for 00101 under this sales code, the open carrier with code "100" is
        // returned.
        CarrierInfo carrier = CarrierInfo.loadCarrier(0, context, "00101", null);
        assertEquals("100", carrier.code);
        assertTrue(carrier.openCarrier);
        assertTrue(WfcUtil3.isOpen(carrier));
    }

    @Test
    public void noOperatorGivesNoCarrier() {
        // An empty numeric yields null rather than the open carrier.
        assertNull(CarrierInfo.loadCarrier(0, context, "", null));
    }

    @Test
    public void eachProvisioningTypeGetsItsStep() {
        assertTrue(CarrierInfo.createProvisionStep(ProvType.VZW) instanceof AddressVerificationStep);
        assertTrue(CarrierInfo.createProvisionStep(ProvType.VZW).isEnabled());
        assertTrue(CarrierInfo.createProvisionStep(ProvType.ATT).isEnabled());
        // Only the VZW and ATT steps report enabled; the TMB and SPR steps report disabled.
        assertFalse(CarrierInfo.createProvisionStep(ProvType.TMB).isEnabled());
        assertFalse(CarrierInfo.createProvisionStep(ProvType.SPR).isEnabled());
    }
}
