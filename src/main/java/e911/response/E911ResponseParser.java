/*
 * Base for parsers of E911 location-management XML responses that gather error details and
 * addresses into an ErrorInfo. parse turns namespace processing off, so prefixed names such as
 * ns2:SvcHdr are matched as literal strings. It then moves onto the root tag and hands control to
 * the subclass's parseResponse. Subclasses walk the tree with parseSvcHdr, parseSvcBdy and
 * parseAddress, and parseSvcBdy calls back into the abstract parseSvcResp. Each element walker
 * starts on its own start tag and returns on its matching end tag, so unknown elements are passed
 * over with skip and the caller's loop stays in step.
 */
package e911.response;

import app.common.log.VzwOptInUtils;

import android.util.Log;
import android.util.Xml;

import app.messaging.Address;
import app.messaging.ErrorInfo;

import com.samsung.android.util.SemLog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class E911ResponseParser {
    /**
     * Expects the parser on a start tag. With text content (event 4, TEXT) it returns the text,
     * and nextTag moves onto the end tag. For an empty element such as <errCd/>, next lands
     * straight on the end tag and "" is returned, so in both cases the caller can require the end
     * tag next.
     */
    public static String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String text;
        if (xmlPullParser.next() == 4) {
            text = xmlPullParser.getText();
            xmlPullParser.nextTag();
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Consumes the current element and all its descendants, leaving the parser on the matching end
     * tag. It must be called on a start tag (event 2), or it throws IllegalStateException. Depth
     * goes up on start tags and down on end tags: for <a><b/></a> it runs 1, 2, 1, 0 and stops on
     * </a>.
     */
    public static void skip(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        if (xmlPullParser.getEventType() != 2) {
            throw new IllegalStateException();
        }
        int i = 1;
        while (i != 0) {
            int next = xmlPullParser.next();
            if (next == 2) {
                i++;
            } else if (next == 3) {
                i--;
            }
        }
    }

    /**
     * Copies ns2:errCd and ns2:errMsg from inside ns2:ErrInfo into errorCode and errorMessage, and
     * skips any other child at either level. A repeated field overwrites the earlier value, and a
     * missing one leaves the field untouched.
     */
    public static void parseSvcHdr(XmlPullParser xmlPullParser, ErrorInfo errorInfo) throws IOException, XmlPullParserException {
        xmlPullParser.require(2, null, "ns2:SvcHdr");
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() == 2) {
                String name = xmlPullParser.getName();
                if ("ns2:ErrInfo".equals(name)) {
                    VzwOptInUtils.logString("processSvcHdr: name: ", name, "[UNWFC]-- E911ResponsePullParser: ");
                    xmlPullParser.require(2, null, "ns2:ErrInfo");
                    while (xmlPullParser.next() != 3) {
                        if (xmlPullParser.getEventType() == 2) {
                            String name2 = xmlPullParser.getName();
                            if ("ns2:errCd".equals(name2)) {
                                VzwOptInUtils.logString("processErrorInfoHdr: name: ", name2, "[UNWFC]-- E911ResponsePullParser: ");
                                xmlPullParser.require(2, null, "ns2:errCd");
                                String readText = readText(xmlPullParser);
                                VzwOptInUtils.logString("result: ", readText, "[UNWFC]-- E911ResponsePullParser: ");
                                errorInfo.errorCode = readText;
                                xmlPullParser.require(3, null, "ns2:errCd");
                            } else if ("ns2:errMsg".equals(name2)) {
                                VzwOptInUtils.logString("processErrorInfoHdr: name: ", name2, "[UNWFC]-- E911ResponsePullParser: ");
                                xmlPullParser.require(2, null, "ns2:errMsg");
                                String readText2 = readText(xmlPullParser);
                                VzwOptInUtils.logString("result: ", readText2, "[UNWFC]-- E911ResponsePullParser: ");
                                errorInfo.errorMessage = readText2;
                                xmlPullParser.require(3, null, "ns2:errMsg");
                            } else {
                                skip(xmlPullParser);
                            }
                        }
                    }
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    /**
     * Passes each SvcResp child to the subclass's parseSvcResp, which must return on SvcResp's end
     * tag for this loop to stay aligned; other children are skipped.
     */
    public final void parseSvcBdy(XmlPullParser xmlPullParser, ErrorInfo errorInfo) throws IOException, XmlPullParserException {
        xmlPullParser.require(2, null, "SvcBdy");
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() == 2) {
                String name = xmlPullParser.getName();
                if ("SvcResp".equals(name)) {
                    VzwOptInUtils.logString("processSvcBdy name: ", name, "[UNWFC]-- E911ResponsePullParser: ");
                    parseSvcResp(xmlPullParser, errorInfo);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    /**
     * Returns whatever the subclass builds from the root element. The stream is closed in finally,
     * on success and on any parse failure alike, so the caller must not reuse it.
     */
    public final ErrorInfo parse(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            // A null encoding lets the parser detect the encoding from the XML declaration or the
            // content.
            newPullParser.setInput(inputStream, null);
            newPullParser.nextTag();
            return parseResponse(newPullParser);
        } finally {
            inputStream.close();
        }
    }

    public abstract ErrorInfo parseResponse(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException;

    public abstract void parseSvcResp(XmlPullParser xmlPullParser, ErrorInfo errorInfo) throws IOException, XmlPullParserException;

    /**
     * Works like readText, but first checks that the parser is on a start tag named str and
     * finally that it is on the matching end tag. Checked parser exceptions still reach the caller
     * unchanged through rethrowUnchecked, although this method declares none.
     */
    public static String readTextElement(XmlPullParser xmlPullParser, String str) {
        try {
            xmlPullParser.require(2, null, str);
            String readText = readText(xmlPullParser);
            SemLog.i("[UNWFC]-- E911ResponsePullParser: ", "result: " + readText);
            xmlPullParser.require(3, null, str);
            return readText;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Builds a new Address from the children houseNumber, road, city, location, state and zip.
     * Unknown children are skipped, absent fields keep the Address defaults, and a repeated field
     * keeps its last value.
     */
    public static Address parseAddress(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        xmlPullParser.require(2, null, "Address");
        Address address = new Address();
        while (xmlPullParser.next() != 3) {
            if (xmlPullParser.getEventType() == 2) {
                String name = xmlPullParser.getName();
                if ("houseNumber".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.houseNumber = readTextElement(xmlPullParser, name);
                } else if ("road".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.road = readTextElement(xmlPullParser, name);
                } else if ("city".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.city = readTextElement(xmlPullParser, name);
                } else if ("location".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.location = readTextElement(xmlPullParser, name);
                } else if ("state".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.state = readTextElement(xmlPullParser, name);
                } else if ("zip".equals(name)) {
                    Log.i("[UNWFC]-- E911ResponsePullParser: ", "processAddress: name: " + name);
                    address.zip = readTextElement(xmlPullParser, name);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        return address;
    }

    // Rethrows checked parser exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is, and the declared
        // return value is never produced.
        throw (T) thrown;
    }
}
