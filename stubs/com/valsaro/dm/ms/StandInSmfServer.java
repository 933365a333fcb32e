// Stand-in for the carrier's SMF account server (an outside HTTPS service; the app's "smf" setting
// "server_url" points at it, with the "quv_path" prefix). It is a small HTTPS server on the loopback
// address, with a certificate made when it starts (keytool) that this process trusts while it runs,
// as a phone trusts the carrier's. It keeps its state from the requests:
// - POST {quv}/oauth2/token: client_credentials (a client is registered with the secret of its first
//   request; a later request must give the same secret) or authorization_code (a code from the
//   authorize page, used once) -> a Bearer token it keeps, with the scopes asked for or DEFAULT_SCOPES;
// - GET {quv}/oauth2/authorize (OAuthAuthorize's web page) -> a page titled "Success code=..." that
//   redirects to the caller's redirect URI with the code, or "Failure error=..." for a bad request;
// - GET {quv}/smf/2.0/validate?scope=S -> {"data":[true|false]}: whether the token holds S;
// - GET {quv}/smf/2.0/service?service_name=ap2004 with "Bearer <token>" (one it issued, or an
//   unexpired DAT token of the SSO issuer) -> the subscriber's Wi-Fi calling status and a service
//   flow URL with a session;
// - POST {quv}/smf/2.0/flow?session=ID (the web sheet) -> the address and terms form; posted back
//   with an address and tc=accepted it sets the subscriber's AddrStatus and TC_Status to 1 and calls
//   the page's NsdsWebSheetController.workflowCompleted().
package com.valsaro.dm.ms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInSmfServer implements AutoCloseable {
    /** The issuer of the DAT tokens this server accepts (the carrier's SSO). */
    public static final String DAT_ISSUER = "https://sso.example";
    /** The scopes of a token whose request names none. */
    public static final String DEFAULT_SCOPES = "access_device_info access_deg_info";

    private final HttpsServer server;
    private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final SecureRandom random = new SecureRandom();
    /** client id -> secret, registered by the client's first token request. */
    private final Map<String, String> clients = new HashMap<>();
    /** access token -> {client id, scopes, expiry in ms}. */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** authorization code -> {client id, redirect URI}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** subscriber -> {EntitlementStatus, AddrStatus, TC_Status}. */
    private final Map<String, int[]> status = new HashMap<>();
    /** flow session -> subscriber. */
    private final Map<String, String> sessions = new HashMap<>();

    public StandInSmfServer() throws Exception {
        File store = File.createTempFile("smf-server", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "smf", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        store.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** The value for the "server_url" setting (the paths carry the "quv_path" prefix). */
    public String url() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] reply;
        synchronized (this) {
            try {
                reply = answer(path, authorization, query, body);
            } catch (JSONException e) {
                reply = error(400, 3, "invalid_request");
            }
        }
        byte[] bytes = reply[2].getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply[1]);
        exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] answer(String path, String authorization, Map<String, String> query, Map<String, String> body)
            throws JSONException {
        if (path.endsWith("/oauth2/token")) {
            return token(body);
        } else if (path.endsWith("/oauth2/authorize")) {
            return authorize(query);
        } else if (path.endsWith("/smf/2.0/validate")) {
            String[] grant = tokens.get(bearer(authorization));
            return grant == null || Long.parseLong(grant[2]) < System.currentTimeMillis() ? error(401, 1, "invalid_token")
                    : json(new JSONObject().put("data", new JSONArray().put(
                            Arrays.asList(grant[1].split(" ")).contains(query.get("scope")))));
        } else if (path.endsWith("/smf/2.0/service")) {
            return service(subscriber(bearer(authorization)), query.get("service_name"), path);
        } else if (path.endsWith("/smf/2.0/flow")) {
            return flow(sessions.get(query.get("session")), body);
        }
        return error(404, 3, "unknown_endpoint");
    }

    private String[] token(Map<String, String> form) throws JSONException {
        String client = form.get("client_id");
        if ("client_credentials".equals(form.get("grant_type"))) {
            String secret = form.get("client_secret");
            if (client == null || secret == null || !secret.equals(clients.computeIfAbsent(client, c -> secret))) {
                return error(401, 1, "invalid_client");
            }
        } else if ("authorization_code".equals(form.get("grant_type"))) {
            String[] pending = codes.remove(String.valueOf(form.get("code")));
            if (pending == null || !pending[0].equals(client)) {
                return error(400, 1, "invalid_grant");
            }
        } else {
            return error(400, 3, "unsupported_grant_type");
        }
        String accessToken = randomId();
        String scopes = form.getOrDefault("scope", DEFAULT_SCOPES);
        tokens.put(accessToken, new String[]{client, scopes, String.valueOf(System.currentTimeMillis() + 3600_000L)});
        return json(new JSONObject().put("access_token", accessToken).put("token_type", "Bearer")
                .put("expires_in", 3600).put("scope", scopes));
    }

    private String[] authorize(Map<String, String> query) {
        String client = query.get("client_id");
        String redirect = query.get("redirect_uri");
        String title;
        String target = "";
        if (client == null || redirect == null) {
            title = "Failure error=invalid_request";
        } else if (!"code".equals(query.get("response_type"))) {
            title = "Failure error=unsupported_response_type";
        } else {
            String code = randomId();
            codes.put(code, new String[]{client, redirect});
            title = "Success code=" + code;
            target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
        }
        return page(title, target.isEmpty() ? "" : "<meta http-equiv=\"refresh\" content=\"0; url=" + escape(target) + "\">", "");
    }

    /** The subscriber a token stands for: the client of a token issued here, the subject of a DAT token. */
    private String subscriber(String token) throws JSONException {
        String[] grant = tokens.get(token);
        if (grant != null) {
            return Long.parseLong(grant[2]) < System.currentTimeMillis() ? null : grant[0];
        }
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        if (!DAT_ISSUER.equals(claims.optString("iss")) || claims.optLong("exp") * 1000 < System.currentTimeMillis()) {
            return null;
        }
        return claims.optString("sub", token);
    }

    private String[] service(String subscriber, String name, String path) throws JSONException {
        if (subscriber == null) {
            return error(401, 1, "invalid_token");
        }
        if (!"ap2004".equals(name)) {
            return error(404, 3, "service_name");
        }
        int[] state = status.computeIfAbsent(subscriber, s -> new int[]{1, 0, 0});
        String session = randomId();
        sessions.put(session, subscriber);
        String flowUrl = url() + path.substring(0, path.length() - "/service".length()) + "/flow";
        return json(new JSONObject().put("ap2004", new JSONObject().put("EntitlementStatus", state[0])
                .put("AddrStatus", state[1]).put("TC_Status", state[2])
                .put("ServiceFlow_URL", flowUrl).put("ServiceFlow_UserData", "session=" + session)));
    }

    private String[] flow(String subscriber, Map<String, String> form) {
        if (subscriber == null) {
            return page("Wi-Fi Calling", "", "<p>The session has ended.</p>"
                    + "<button onclick=\"NsdsWebSheetController.cancelButtonPressed()\">Close</button>");
        }
        if ("accepted".equals(form.get("tc")) && !form.getOrDefault("street", "").isEmpty()) {
            status.put(subscriber, new int[]{1, 1, 1});
            return page("Wi-Fi Calling", "", "<p>Wi-Fi Calling is set up.</p>"
                    + "<script>NsdsWebSheetController.workflowCompleted()</script>");
        }
        return page("Wi-Fi Calling", "", "<form method=\"post\"><p>Emergency address</p>"
                + "<input name=\"street\"><input name=\"city\"><input name=\"state\"><input name=\"zip\">"
                + "<label><input type=\"checkbox\" name=\"tc\" value=\"accepted\">I accept the terms</label>"
                + "<button type=\"submit\">Continue</button></form>"
                + "<button onclick=\"NsdsWebSheetController.cancelButtonPressed()\">Cancel</button>");
    }

    private String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String bearer(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    /** The fields of a URL-encoded form or query (none for null); the TS.43 stand-in reads its form with it too. */
    public static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String[] page(String title, String head, String body) {
        return new String[]{"200", "text/html; charset=utf-8",
                "<html><head><title>" + escape(title) + "</title>" + head + "</head><body>" + body + "</body></html>"};
    }

    private static String[] json(JSONObject json) {
        return new String[]{"200", "application/json", json.toString()};
    }

    private static String[] error(int status, int code, String message) {
        return new String[]{String.valueOf(status), "application/json", "{\"errors\":[{\"code\":" + code
                + ",\"message\":\"" + message + "\"}]}"};
    }
}
