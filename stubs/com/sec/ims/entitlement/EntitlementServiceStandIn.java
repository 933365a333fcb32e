// Stand-in for the phone's TS.43 entitlement service, which answers the app's entitlement check
// (EntitlementClient.checkEntitlement) with a status broadcast to the app's Ts43EntitlementReceiver,
// and for the carrier's service flow it hands out: a small HTTP server on the loopback address serving
// the address and terms form. The start host registers it on the app's context, as the phone has it running.
package com.sec.ims.entitlement;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsaro.dm.ms.StandInSmfServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Answers a VoWiFi entitlement check for the line of phoneId. A line that has not been through the
 * carrier's service flow (the web sheet where the user gives the emergency address and accepts the
 * terms) gets activation mode 2, with the service flow URL and the line's user data; a line whose
 * flow was completed is entitled: mode 3.
 * The service flow, posted to with the user data (as the app's web sheet does), is a form for the
 * address and the terms that carries the user data along. Posted back with the whole address and
 * tc=accepted, it records the line and its page reports to the app's web sheet through the sheet's
 * VoWiFiWebServiceFlow interface (entitlementChanged(); dismissFlow() on cancel).
 */
public final class EntitlementServiceStandIn extends BroadcastReceiver implements AutoCloseable {
    static final String ACTION_CHECK = "com.sec.unifiedwfc.action.CHECK_TS43_ENTITLEMENT";
    static final ComponentName STATUS_RECEIVER =
            new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.ts43.Ts43EntitlementReceiver");
    /** The line's user data the form carries along. */
    private static final String[] USER_DATA = {"entitlement_name", "subscription_id", "operator"};
    private static final String[] ADDRESS = {"street", "city", "state", "zip"};

    private final HttpServer server;
    /** Lines (subscription and operator) whose service flow was completed. */
    private final Set<String> serviceFlowCompleted = new HashSet<>();

    private EntitlementServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ts43/serviceflow", this::handle);
        server.start();
    }

    public static EntitlementServiceStandIn install(Context context) throws IOException {
        EntitlementServiceStandIn service = new EntitlementServiceStandIn();
        context.registerReceiver(service, new IntentFilter(ACTION_CHECK), Context.RECEIVER_EXPORTED);
        return service;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    @Override
    public void onReceive(Context context, Intent request) {
        int phoneId = request.getIntExtra("phoneId", 0);
        SubscriptionInfo sim = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoForSimSlotIndex(phoneId);
        int subId = sim == null ? SubscriptionManager.INVALID_SUBSCRIPTION_ID : sim.getSubscriptionId();
        TelephonyManager line = context.getSystemService(TelephonyManager.class).createForSubscriptionId(subId);
        String operator = line == null ? "" : line.getSimOperator();
        String userData = "entitlement_name=VoWiFi&subscription_id=" + subId + "&operator=" + Uri.encode(operator);
        boolean entitled;
        synchronized (serviceFlowCompleted) {
            entitled = serviceFlowCompleted.contains(subId + "/" + operator);
        }
        context.sendBroadcast(new Intent().setComponent(STATUS_RECEIVER)
                .putExtra("phoneId", phoneId)
                .putExtra("vowifiActivationMode", entitled ? 3 : 2)
                .putExtra("serviceflow_url", "http://localhost:" + server.getAddress().getPort() + "/ts43/serviceflow")
                .putExtra("serviceflow_userdata", userData));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandInSmfServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body = page(form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(Map<String, String> form) {
        String cancel = "<button onclick=\"VoWiFiWebServiceFlow.dismissFlow()\">Cancel</button>";
        if (!form.containsKey("subscription_id") || !form.containsKey("operator")) {
            return html("Wi-Fi Calling", "<p>This service flow needs the line's user data.</p>" + cancel);
        }
        boolean complete = "accepted".equals(form.get("tc"));
        for (String field : ADDRESS) {
            complete &= !form.getOrDefault(field, "").trim().isEmpty();
        }
        if (complete) {
            synchronized (serviceFlowCompleted) {
                serviceFlowCompleted.add(form.get("subscription_id") + "/" + form.get("operator"));
            }
            return html("Wi-Fi Calling is set up", "<script>VoWiFiWebServiceFlow.entitlementChanged()</script>");
        }
        StringBuilder fields = new StringBuilder();
        for (String field : USER_DATA) {
            fields.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"")
                    .append(StandInSmfServer.escape(form.getOrDefault(field, ""))).append("\">");
        }
        for (String field : ADDRESS) {
            fields.append("<input name=\"").append(field).append("\" placeholder=\"").append(field).append("\">");
        }
        return html("Wi-Fi Calling: emergency address and terms", "<form method=\"post\">" + fields
                + "<label><input type=\"checkbox\" name=\"tc\" value=\"accepted\">I accept the terms</label>"
                + "<button type=\"submit\">Continue</button></form>" + cancel);
    }

    private static String html(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
