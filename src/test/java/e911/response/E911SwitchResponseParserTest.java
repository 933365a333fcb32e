/*
 * Feeds UTF-8 XML replies through a fresh E911SwitchResponseParser built with an integer variant,
 * and checks the ErrorInfo it returns. Every reply shares one header, whose namespaced errCd and
 * errMsg become errorCode and errorMessage. What the body yields depends on the variant: 2 reads
 * the UserDetail address, 0 reads the AltAddressDetail entries, and 1 leaves addresses null even
 * when the body carries an address.
 */
package e911.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.messaging.Address;
import app.messaging.ErrorInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class E911SwitchResponseParserTest {
    /**
     * Template with two %s slots, filled in order with the error code and then the message; it
     * opens the root element without closing it, so each test appends a body and the closing tag.
     */
    private static final String HDR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<E911LocationManagementSvc xmlns:ns2=\"http://ssf.vzw.com/common.xsd\">"
            + "<ns2:SvcHdr><ns2:ErrInfo><ns2:errCd>%s</ns2:errCd><ns2:errMsg>%s</ns2:errMsg></ns2:ErrInfo></ns2:SvcHdr>";
    /**
     * Carries no element for Address's third constructor argument, which is why the query test
     * expects null in that position.
     */
    private static final String ADDRESS = "<Address><houseNumber>12</houseNumber><road>Main St</road>"
            + "<city>Springfield</city><state>NJ</state><zip>07081</zip></Address>";

    /**
     * The bytes are encoded as UTF-8 to match the encoding named in the XML declaration.
     */
    private static ErrorInfo parse(int variant, String xml) throws Exception {
        return new E911SwitchResponseParser(variant).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void queryReplyGivesCodeAndTheLineAddress() throws Exception {
        ErrorInfo info = parse(2, String.format(HDR, "00000", "Success")
                + "<SvcBdy><SvcResp><UserDetailList><UserDetail>" + ADDRESS
                + "</UserDetail></UserDetailList></SvcResp></SvcBdy></E911LocationManagementSvc>");
        assertEquals("00000", info.errorCode);
        assertEquals("Success", info.errorMessage);
        assertEquals(new Address("12", "Main St", null, "Springfield", "NJ", "07081"), info.addresses.get(0));
    }

    @Test
    public void addReplyWithAlternatesGivesTheSuggestedAddresses() throws Exception {
        ErrorInfo info = parse(0, String.format(HDR, "13025", "Alternate address")
                + "<SvcBdy><SvcResp><AlternateAddressList><AltAddressDetail>" + ADDRESS
                + "</AltAddressDetail></AlternateAddressList></SvcResp></SvcBdy></E911LocationManagementSvc>");
        assertEquals("13025", info.errorCode);
        assertEquals(1, info.addresses.size());
        assertEquals("Springfield", ((Address) info.addresses.get(0)).city);
    }

    @Test
    public void deleteReplyReadsOnlyTheHeader() throws Exception {
        ErrorInfo info = parse(1, String.format(HDR, "00000", "Deleted")
                + "<SvcBdy><SvcResp><UserDetailList><UserDetail>" + ADDRESS
                + "</UserDetail></UserDetailList></SvcResp></SvcBdy></E911LocationManagementSvc>");
        assertEquals("00000", info.errorCode);
        // Under variant 1, the same UserDetail body as in the query test gives null, not an empty
        // list.
        assertNull(info.addresses);
    }
}
