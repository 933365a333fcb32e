/*
 * Keeps one process-wide client that builds command payloads and delivers them to a remote agent
 * through the host's BixbyAppService. initialize creates or reuses the singleton and sets its app
 * name. The send methods build their payloads and all pass through sendResponse, which transmits
 * only when service is set and the service's e field holds a callback. handleCommand records the
 * incoming request as currentRequest, then either answers a seqNo of 0 at once or posts the work
 * to the main handler. The static ruleSets set is shared state that sendRuleSetVersion reads.
 */
package welnetix.service;

import app.host.ActivityHost;

import app.common.log.VzwOptInUtils;

import app.errors.ErrorReplier;

import app.retry.UiTaskRunnable;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Parcel;
import android.util.Log;


import welnetix.agent.AgentCallbackProxy;

import welnetix.request.WelnetixRequest;

import com.samsung.android.sdk.bixby.BixbyAppService;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WelnetixAgentClient {
    /**
     * Used as the log tag for this class's own messages; the BixbyAppService logs inside
     * sendResponse use the literal "WelnetixAppService_0.1.0" instead.
     */
    public static final String tag;

    static {
        // The tag is the simple class name plus "_0.1.0", giving "WelnetixAgentClient_0.1.0".
        String tagName = WelnetixAgentClient.class.getSimpleName().concat("_0.1.0");
        tag = tagName;

        // Created once when the class loads; nothing in this class adds entries, so
        // sendRuleSetVersion sees whatever other code has put in.
        ruleSets = new HashSet<>();
    }
    /**
     * Written only by initialize, which is synchronized; the field itself is public and not
     * volatile.
     */
    public static WelnetixAgentClient instance;
    public static final HashSet ruleSets;
    /**
     * Handler() binds to the Looper of the thread running the constructor, so tasks posted by
     * handleCommand run on that thread; constructing on a thread without a Looper throws.
     */
    public final Handler mainHandler;
    public String appName;
    public WelnetixRequest currentRequest;
    /**
     * Null means the agent is not connected; sendResponse checks it before anything else. It is
     * assigned outside this class.
     */
    public ActivityHost service;

    public WelnetixAgentClient(){
        this.mainHandler = new Handler();
        this.currentRequest = null;
    }

    /**
     * Throws on a null context. appName is reset to "WFC" on every call, even when an existing
     * instance is reused. The version lookup is only logged, and a missing package logs an error
     * instead of throwing.
     */
    public static synchronized void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        if (instance == null) {
            instance = new WelnetixAgentClient();
        }
        instance.getClass();

        WelnetixAgentClient current = WelnetixAgentClient.instance;
        current.getClass();
        current.appName = "WFC";

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            WelnetixAgentClient client = WelnetixAgentClient.instance;
            String versionName = packageInfo.versionName;
            client.getClass();
            Log.d(tag, "Version Name:" + packageInfo.versionName);
        }  catch (PackageManager.NameNotFoundException ex) {
            Log.e(tag, "createInstance(), cannot get versionName from package = " + context.getPackageName());
            WelnetixAgentClient.instance.getClass();
        }
    }

    /**
     * Builds a body fragment without outer braces; with appName "WFC" it reads "result": "<outcome
     * 2 name>","appContext":{"appName":"WFC"}. The name is inserted as is, without JSON escaping.
     */
    public final void sendAppContext(){
        String name = this.appName;
        Log.e(tag, "InterimListener is not set. ");

        String result = "\"result\": \"" + VzwOptInUtils.getOptInOutcomeName(2) + "\"";
        StringBuilder sb = new StringBuilder();
        sb.append(result);
        sb.append(",\"appContext\":");
        sb.append("{\"appName\":\"" + name + "\"}");

        sendResponse("app_context", sb.toString());
    }

    /**
     * With an empty ruleSets the message has version "1.0", command "esem_update_version" and
     * content holding an empty ruleSetInfoList. If a JSONException occurs, json stays null and
     * sendResponse is still called with null content.
     */
    public final void sendRuleSetVersion() {
        String json = null;

        try {
            JSONArray ruleSetInfoList = new JSONArray();
            Iterator it = ruleSets.iterator();
            // Only an empty rule set list is sent; any entry aborts.
            while (it.hasNext()) {
                Objects.requireNonNull(it.next());

                JSONObject ruleSetInfo = new JSONObject();

                throw null;
            }
            JSONObject content = new JSONObject();
            content.put("ruleSetInfoList", ruleSetInfoList);
            JSONObject message = new JSONObject();
            message.put("version", "1.0");
            message.put("command", "esem_update_version");
            message.put("content", content);
            json = message.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        sendResponse("rule_set_version", json);
    }

    /**
     * s is the command name and content its body. When service is null, "state_log" is dropped
     * silently and every other command logs "not connected". Otherwise nothing is sent unless a
     * callback is present and BixbyAppService.a returns a non-null string.
     */
    public final void sendResponse(String s, String content) {
        final ActivityHost welnetixWrapper = this.service;
        if (welnetixWrapper != null) {
            Signature signature = BixbyAppService.j;
            Log.d("WelnetixAppService_0.1.0", "BixbyAppService onResponse " + s + " " + content);

            BixbyAppService appService = (BixbyAppService) welnetixWrapper.target;
            if (appService.e == null) {
                Log.e("WelnetixAppService_0.1.0", "No Welnetix Agent response callback method registered.");
            } else {
                try {
                    String response = BixbyAppService.a(appService, s, content);
                    if (response == null) {
                        Log.e("WelnetixAppService_0.1.0", "Failed to handle response command to Welnetix Agent.");
                    } else {
                        Log.d("WelnetixAppService_0.1.0", "jsonResponse:"+ response);

                        AgentCallbackProxy callback = appService.e;
                        callback.getClass();
                        // Parcels come from a shared pool; the finally block returns both even
                        // when transact throws. Transaction code 1 with flags 0 is a blocking
                        // call.
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken("com.samsung.android.welnetix.agent.IWelnetixAgentAppServiceCallback");
                            data.writeString(response);
                            callback.remote.transact(1, data, reply, 0);
                            // Rethrows an exception written by the remote side; the catch below
                            // logs it.
                            reply.readException();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }
                } catch (Exception ex) {
                    Signature failureSignature = BixbyAppService.j;
                    Log.e("WelnetixAppService_0.1.0", "Failed to send command to Welnetix Agent.");
                }
            }
        } else if (!s.equals("state_log")) {
            Log.e(tag, "Welnetix Agent is not connected.");
        }
    }

    /**
     * currentRequest is set before any branch, so it reflects this request even after an early
     * return. A null request throws at request.seqNo.
     */
    public final void handleCommand(final WelnetixRequest request) {
        this.currentRequest = request;
        int intValue = request.seqNo;
        if (intValue == 0) {
            Log.d(tag, "SeqNo 0 found. isTestMode true");
            WelnetixRequest current = this.currentRequest;
            if (current != null) {
                current.listener.getClass();
            }
            // 1 == 2 never holds, so currentRequest is not cleared here.
            if (1 == 2) {
                this.currentRequest = null;
            }
            // With seqNo 0, the reply "state_command_result" carrying the name of outcome 1 is
            // sent synchronously, and no task is posted.
            sendResponse("state_command_result", VzwOptInUtils.getOptInOutcomeName(1));
            return;
        }
        int code = request.seqNo;
        if (code == -1) {
            Log.e(tag, "No listener is set.");
            return;
        }

        final WelnetixAgentClient welnetixAgentClient = this;
        // The task runs later on the handler's thread, so handleCommand returns before the request
        // is processed.
        this.mainHandler.post(new UiTaskRunnable(welnetixAgentClient, request));

        // Throws NullPointerException when listener is null, but only after the task has already
        // been posted.
        request.listener.getClass();
    }
}
