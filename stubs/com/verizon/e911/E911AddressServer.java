// Stand-in for the carrier's E911 address service (an outside HTTPS service the app posts its
// E911LocationManagementSvc XML to). It is a small HTTP server on the loopback address that keeps
// one address per line (MDN) and answers in the XML the app's E911 response parser reads. Point the
// app at it with the "shared_pref_https_url" preference (url()), as the test hook receiver does.
package com.verizon.e911;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class E911AddressServer {
    /** Address fields in the order of the request and reply elements. */
    public static final String[] FIELDS = {"houseNumber", "road", "location", "city", "state", "zip"};

    private final HttpServer server;
    /** MDN -> address fields (FIELDS order). */
    public final Map<String, String[]> addresses = new LinkedHashMap<>();
    /** When set, the SSO token (decoded appToken) every request must carry; others get 13013. */
    public volatile String requiredToken;
    /** When set, the next ADD is answered with this code instead of being stored. */
    public volatile String nextAddError;
    /** Alternate addresses sent with nextAddError (e.g. 13025). */
    public volatile String[][] alternates;
    /** The last request body received. */
    public volatile String lastRequest;

    public E911AddressServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            lastRequest = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(lastRequest);
        } catch (Exception e) {
            reply = response("-1", "Bad request: " + e.getMessage(), "");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String request) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request.getBytes(StandardCharsets.UTF_8)));
        String type = text(doc.getDocumentElement(), "reqType");
        String mdn = text(doc.getDocumentElement(), "mdn");
        String token = text(doc.getDocumentElement(), "appToken");
        if (requiredToken != null && (token == null
                || !requiredToken.equals(new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8)))) {
            return response("13013", "Invalid token", "");
        }
        if ("QUERY".equals(type)) {
            String[] address = addresses.get(mdn);
            if (address == null) {
                return response("13026", "No address found", "");
            }
            return response("00000", "Success", "<UserDetailList><UserDetail>" + addressXml(address) + "</UserDetail></UserDetailList>");
        }
        if ("ADD".equals(type)) {
            String error = nextAddError;
            if (error != null) {
                nextAddError = null;
                StringBuilder list = new StringBuilder();
                if (alternates != null) {
                    list.append("<AlternateAddressList>");
                    for (String[] alternate : alternates) {
                        list.append("<AltAddressDetail>").append(addressXml(alternate)).append("</AltAddressDetail>");
                    }
                    list.append("</AlternateAddressList>");
                }
                return response(error, "Address not accepted", list.toString());
            }
            Element address = (Element) doc.getElementsByTagName("Address").item(0);
            String[] fields = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                fields[i] = address == null ? null : text(address, FIELDS[i]);
            }
            addresses.put(mdn, fields);
            return response("00000", "Success", "");
        }
        if ("DELETE".equals(type)) {
            addresses.remove(mdn);
            return response("00000", "Success", "");
        }
        return response("-1", "Unknown request type", "");
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static String addressXml(String[] fields) {
        StringBuilder sb = new StringBuilder("<Address>");
        for (int i = 0; i < FIELDS.length; i++) {
            if (fields[i] != null) {
                sb.append('<').append(FIELDS[i]).append('>').append(escape(fields[i])).append("</").append(FIELDS[i]).append('>');
            }
        }
        return sb.append("</Address>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String response(String code, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<E911LocationManagementSvc xmlns:ns2=\"http://ssf.vzw.com/common.xsd\">"
                + "<ns2:SvcHdr><ns2:ErrInfo><ns2:errCd>" + code + "</ns2:errCd><ns2:errMsg>" + escape(message)
                + "</ns2:errMsg></ns2:ErrInfo></ns2:SvcHdr>"
                + "<SvcBdy><SvcResp>" + body + "</SvcResp></SvcBdy></E911LocationManagementSvc>";
    }
}
