/*
 * Parses E911 location-management responses in one of three layouts, chosen by the variant fixed
 * at construction. For every variant, parseResponse creates a fresh ErrorInfo, requires the root
 * E911LocationManagementSvc and reads the ns2:SvcHdr error details. Variant 0 and the default
 * variant also pass SvcBdy to the base parseSvcBdy, which calls back into parseSvcResp for each
 * SvcResp. parseSvcResp then fills errorInfo.addresses, from AlternateAddressList entries in
 * variant 0 or from UserDetail entries in the default variant.
 */
package e911.response;

import app.common.log.VzwOptInUtils;

import android.util.Log;

import app.messaging.Address;
import app.messaging.ErrorInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class E911SwitchResponseParser extends E911ResponseParser {
    // 0: add/modify response, 1: delete response, otherwise: query response
    public final int variant;

    /**
     * Any value other than 0 or 1, such as 2 or -1, selects the query layout through the default
     * branches.
     */
    public E911SwitchResponseParser(int i) {
        this.variant = i;
    }

    @Override // E911ResponseParser
    public final void parseSvcResp(XmlPullParser xmlPullParser, ErrorInfo errorInfo) throws IOException, XmlPullParserException {
        // Called by parseSvcBdy on the SvcResp start tag. The branches that walk the element
        // return on SvcResp's end tag, which keeps that caller's loop aligned.
        switch (this.variant) {
            case 0:
                xmlPullParser.require(2, null, "SvcResp");
                while (xmlPullParser.next() != 3) {
                    if (xmlPullParser.getEventType() == 2) {
                        String name = xmlPullParser.getName();
                        if ("AlternateAddressList".equals(name)) {
                            VzwOptInUtils.logString("processSvcResp name: ", name, "[UNWFC]-- E911AddorModifyResponsePullParser: ");
                            xmlPullParser.require(2, null, "AlternateAddressList");
                            // A new list is built for each AlternateAddressList and assigned at
                            // its end, so if several lists appear, only the last one remains in
                            // errorInfo.addresses.
                            ArrayList arrayList = new ArrayList();
                            while (xmlPullParser.next() != 3) {
                                if (xmlPullParser.getEventType() == 2) {
                                    String name2 = xmlPullParser.getName();
                                    if ("AltAddressDetail".equals(name2)) {
                                        VzwOptInUtils.logString("processAltAddressList: name: ", name2, "[UNWFC]-- E911AddorModifyResponsePullParser: ");
                                        xmlPullParser.require(2, null, "AltAddressDetail");
                                        // Starts as null, so an AltAddressDetail without an
                                        // Address child still adds a null entry, and with several
                                        // Address children only the last one is kept. For three
                                        // details where the second has no Address, the list holds
                                        // address, null, address.
                                        Address address = null;
                                        while (xmlPullParser.next() != 3) {
                                            if (xmlPullParser.getEventType() == 2) {
                                                String name3 = xmlPullParser.getName();
                                                if ("Address".equals(name3)) {
                                                    Log.i("[UNWFC]-- E911AddorModifyResponsePullParser: ", "processAltAddressDetail: name: " + name3);
                                                    address = E911ResponseParser.parseAddress(xmlPullParser);
                                                } else {
                                                    E911ResponseParser.skip(xmlPullParser);
                                                }
                                            }
                                        }
                                        arrayList.add(address);
                                    } else {
                                        E911ResponseParser.skip(xmlPullParser);
                                    }
                                }
                            }
                            errorInfo.addresses = arrayList;
                        } else {
                            E911ResponseParser.skip(xmlPullParser);
                        }
                    }
                }
                return;
            case 1:
                Log.e("[UNWFC]-- E911DeleteResponsePullParser: ", "Entered unimplemented method");
                return;
            default:
                xmlPullParser.require(2, null, "SvcResp");
                while (xmlPullParser.next() != 3) {
                    if (xmlPullParser.getEventType() == 2) {
                        String name4 = xmlPullParser.getName();
                        if ("UserDetailList".equals(name4)) {
                            VzwOptInUtils.logString("processSvcResp: name: ", name4, "[UNWFC]-- E911QueryResponsePullParser: ");
                            xmlPullParser.require(2, null, "UserDetailList");
                            while (xmlPullParser.next() != 3) {
                                if (xmlPullParser.getEventType() == 2) {
                                    String name5 = xmlPullParser.getName();
                                    if ("UserDetail".equals(name5)) {
                                        VzwOptInUtils.logString("processUsrDetailList: name: ", name5, "[UNWFC]-- E911QueryResponsePullParser: ");
                                        xmlPullParser.require(2, null, "UserDetail");
                                        // A fresh list is made for each UserDetail and assigned
                                        // after that element closes, so only the last UserDetail's
                                        // addresses survive. Details with 2 and then 1 addresses
                                        // leave a one-element list.
                                        ArrayList arrayList2 = new ArrayList();
                                        while (xmlPullParser.next() != 3) {
                                            if (xmlPullParser.getEventType() == 2) {
                                                String name6 = xmlPullParser.getName();
                                                if ("Address".equals(name6)) {
                                                    Log.i("[UNWFC]-- E911QueryResponsePullParser: ", "processUserDetail: name: " + name6);
                                                    arrayList2.add(E911ResponseParser.parseAddress(xmlPullParser));
                                                } else {
                                                    E911ResponseParser.skip(xmlPullParser);
                                                }
                                            }
                                        }
                                        errorInfo.addresses = arrayList2;
                                    } else {
                                        E911ResponseParser.skip(xmlPullParser);
                                    }
                                }
                            }
                        } else {
                            E911ResponseParser.skip(xmlPullParser);
                        }
                    }
                }
                return;
        }
    }

    @Override // E911ResponseParser
    public final ErrorInfo parseResponse(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Each branch returns after the root's end tag, and fields absent from the XML stay at
        // their ErrorInfo defaults.
        switch (this.variant) {
            case 0:
                ErrorInfo errorInfo = new ErrorInfo();
                // parse has already moved onto the root start tag, so require throws
                // XmlPullParserException if the root has any other name.
                xmlPullParser.require(2, null, "E911LocationManagementSvc");
                while (xmlPullParser.next() != 3) {
                    if (xmlPullParser.getEventType() == 2) {
                        String name = xmlPullParser.getName();
                        if ("ns2:SvcHdr".equals(name)) {
                            Log.i("[UNWFC]-- E911AddorModifyResponsePullParser: ", "readResponse name: " + name);
                            E911ResponseParser.parseSvcHdr(xmlPullParser, errorInfo);
                        } else if ("SvcBdy".equals(name)) {
                            VzwOptInUtils.logString("readResponse name: ", name, "[UNWFC]-- E911AddorModifyResponsePullParser: ");
                            parseSvcBdy(xmlPullParser, errorInfo);
                        } else {
                            E911ResponseParser.skip(xmlPullParser);
                        }
                    }
                }
                return errorInfo;
            case 1:
                // Only the header is read here. SvcBdy and every other child of the root are
                // skipped, so the result carries just errorCode and errorMessage.
                ErrorInfo errorInfo2 = new ErrorInfo();
                xmlPullParser.require(2, null, "E911LocationManagementSvc");
                while (xmlPullParser.next() != 3) {
                    if (xmlPullParser.getEventType() == 2) {
                        String name2 = xmlPullParser.getName();
                        if ("ns2:SvcHdr".equals(name2)) {
                            Log.i("[UNWFC]-- E911DeleteResponsePullParser: ", "readResponse: name: " + name2);
                            E911ResponseParser.parseSvcHdr(xmlPullParser, errorInfo2);
                        } else {
                            E911ResponseParser.skip(xmlPullParser);
                        }
                    }
                }
                return errorInfo2;
            default:
                // Walks the same header and body as variant 0; only the way parseSvcResp reads
                // SvcResp differs.
                ErrorInfo errorInfo3 = new ErrorInfo();
                xmlPullParser.require(2, null, "E911LocationManagementSvc");
                while (xmlPullParser.next() != 3) {
                    if (xmlPullParser.getEventType() == 2) {
                        String name3 = xmlPullParser.getName();
                        if ("ns2:SvcHdr".equals(name3)) {
                            Log.i("[UNWFC]-- E911QueryResponsePullParser: ", "readResponse: name: " + name3);
                            E911ResponseParser.parseSvcHdr(xmlPullParser, errorInfo3);
                        } else if ("SvcBdy".equals(name3)) {
                            VzwOptInUtils.logString("readResponse: name: ", name3, "[UNWFC]-- E911QueryResponsePullParser: ");
                            parseSvcBdy(xmlPullParser, errorInfo3);
                        } else {
                            E911ResponseParser.skip(xmlPullParser);
                        }
                    }
                }
                return errorInfo3;
        }
    }
}
