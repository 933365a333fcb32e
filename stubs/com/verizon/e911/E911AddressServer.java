// Stand-in for the carrier's E911 address service (an outside HTTPS service the app posts its
// E911LocationManagementSvc XML to). It is a small HTTP server on the loopback address that keeps
// one address per line (MDN) and answers in the XML the app's E911 response parser reads. It takes
// only the SSO token the login client (TokenProvider) issued, and places an address when it has a
// road, a city, a two-letter state and a five-digit zip. The start host starts it (-Dstart.e911)
// and points the app at url() through the app's VowifiSpgBroadcastReceiver ("shared_pref_https_url").
package com.verizon.e911;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.verizon.loginclient.TokenProvider;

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
    private static final String[] FIELDS = {"houseNumber", "road", "location", "city", "state", "zip"};

    private final HttpServer server;
    /** MDN -> address fields (FIELDS order). */
    private final Map<String, String[]> addresses = new LinkedHashMap<>();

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
            reply = answer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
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
        if (token == null
                || !TokenProvider.isIssued(new String(Base64.getMimeDecoder().decode(token.trim()), StandardCharsets.UTF_8))) {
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
            Element address = (Element) doc.getElementsByTagName("Address").item(0);
            String[] fields = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                fields[i] = address == null ? null : text(address, FIELDS[i]);
            }
            if (!placeable(fields)) {
                // 13028: not placed even on partial validation; 13027: invalid address
                return "Y".equals(text(doc.getDocumentElement(), "isPartialValidation"))
                        ? response("13028", "Partial validation failed", "")
                        : response("13027", "Invalid address", "");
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

    private static boolean placeable(String[] fields) {
        return fields[1] != null && !fields[1].trim().isEmpty() && fields[3] != null && !fields[3].trim().isEmpty()
                && fields[4] != null && fields[4].matches("[A-Z]{2}") && fields[5] != null && fields[5].matches("\\d{5}");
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
