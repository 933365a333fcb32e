/*
 * Coroutine body that checks whether the caller may run the enablement flow, requests entitlement
 * data and returns the service flow URL to open, or null. It reports its outcome by writing a
 * result code into the enablement's pollInterval: 100 on success and 101 to 104 on failure paths,
 * the codes the enablement later passes to finishWithResult. An untrusted caller without a valid
 * token must first pass a server validation; then either the token goes through the service bridge
 * or the stored credentials request one. The reply's flow URL and user data are joined into one
 * URL.
 */
package com.valsaro.dm.ms.activities;

import coroutines.SuspendLambda;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Message;

import scope.CoroutineScope;

import app.auth.AuthUtils;
import app.auth2.OAuthToken;
import app.http.HttpRequest;
import app.tasks.HttpResponse;
import app.messaging2.ApiRequestClient;
import app.messaging2.EncryptedPrefs;
import app.messaging2.ErrorDetail;
import app.messaging2.ResponseBase;
import app.messaging2.ServiceBridge;

import coroutines.context.Continuation;

import functions.Function2;

import java.util.ArrayList;
import java.util.Date;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unit.Unit;

public final class ValidationCoroutine extends SuspendLambda implements Function2 {

    public final VowifiEnablement enablement;


    public ValidationCoroutine(VowifiEnablement enablement, Continuation continuation) {
        super(continuation);
        this.enablement = enablement;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ValidationCoroutine(this.enablement, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ValidationCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, before any work starts.
        AuthUtils.throwIfFailure(obj);
        VowifiEnablement vowifiEnablement = this.enablement;
        if (!vowifiEnablement.isCallingPackageTrusted(vowifiEnablement.getCallingPackage())) {
            VowifiEnablement vowifiEnablement2 = this.enablement;
            if (!VowifiEnablement.isTokenValid(vowifiEnablement2, vowifiEnablement2.datToken)) {
                // Untrusted caller without a valid token: ask the server whether access is allowed
                VowifiEnablement vowifiEnablement3 = this.enablement;
                OAuthToken oAuthToken = vowifiEnablement3.credentials;
                boolean validated;
                if (oAuthToken != null) {
                    EncryptedPrefs encryptedPrefsB = EncryptedPrefs.FACTORY.getInstance(vowifiEnablement3);
                    // The Authorization header is added last, so buildAuthorization receives the
                    // request with its date header, GET method and scope parameter already set.
                    String strConcat = encryptedPrefsB.getServerUrl() + encryptedPrefsB.getQuvPath() + "/smf/2.0/validate";
                    HttpRequest httpRequest = new HttpRequest(vowifiEnablement3, strConcat, vowifiEnablement3.subscriptionId);
                    httpRequest.addHeader("x-spr-date", HttpRequest.httpDateFormat.format(new Date()), false);
                    httpRequest.setMethod("GET");
                    httpRequest.addParameter("scope", "access_deg_info");
                    httpRequest.addHeader("Authorization", AuthUtils.buildAuthorization(oAuthToken, httpRequest), false);
                    HttpResponse httpResponseExecute = httpRequest.execute();
                    if (httpResponseExecute == null) {
                        vowifiEnablement3.getPackageName();
                        validated = false;
                    } else if (httpResponseExecute.isSuccessful()) {
                        String str2 = (String) httpResponseExecute.body;
                        try {
                            JSONObject jSONObject = new JSONObject(str2 == null ? "" : str2);
                            if (!jSONObject.has("errors")) {
                                JSONArray jSONArray = jSONObject.getJSONArray("data");
                                int length = jSONArray.length();
                                validated = false;
                                // The result is the OR of every boolean in data: [false, true]
                                // gives true, and an empty array gives false.
                                for (int i = 0; i < length; i++) {
                                    validated |= jSONArray.getBoolean(i);
                                }
                            } else {
                                validated = false;
                            }
                        } catch (JSONException e) {
                            vowifiEnablement3.getPackageName();
                            validated = false;
                        }
                    } else {
                        validated = false;
                    }
                } else {
                    validated = false;
                }
                // Any failed, refused or unreachable validation ends with result 104 and no URL.
                if (!validated) {
                    this.enablement.pollInterval = 104;
                    return null;
                }
            }
        }
        String str3 = this.enablement.datToken;
        JSONObject response;
        // A non-empty token goes to the service bridge; a null or empty token falls back to
        // requesting one with the stored credentials.
        if ((str3 == null || str3.length() == 0 ? 1 : 0) == 0) {
            Object apiRequestClient = this.enablement.coroutineHelper.getValue();
            ApiRequestClient apiRequestClient2 = (ApiRequestClient) apiRequestClient;
            VowifiEnablement vowifiEnablement4 = this.enablement;
            String str4 = vowifiEnablement4.datToken;
            Integer subscriptionId = vowifiEnablement4.subscriptionId;
            apiRequestClient2.getClass();
            Bundle bundle = new Bundle();
            bundle.putString("service_name", "ap2004");
            bundle.putBoolean("force", true);
            if (subscriptionId != null) {
                bundle.putInt("smf_subscription_id", subscriptionId.intValue());
            }
            ServiceBridge serviceBridge = (ServiceBridge) apiRequestClient2.service;
            // Message code 2 with transaction id 1 carries the token, then the service name, force
            // flag and optional subscription id merged in.
            Message messageObtainMessage = serviceBridge.workerHandler.obtainMessage(2);
            Intrinsics.checkNotNullExpressionValue(messageObtainMessage, "");
            Bundle bundle2 = new Bundle();
            bundle2.putInt("smf_transaction_id", 1);
            if (str4 != null) {
                bundle2.putString("smf_dat_token", str4);
            }
            if (!bundle.isEmpty()) {
                bundle2.putAll(bundle);
            }
            messageObtainMessage.setData(bundle2);
            response = serviceBridge.sendAndAwaitReply(messageObtainMessage);
        } else {
            Object apiRequestClient3 = this.enablement.coroutineHelper.getValue();
            ApiRequestClient apiRequestClient4 = (ApiRequestClient) apiRequestClient3;
            VowifiEnablement vowifiEnablement5 = this.enablement;
            response = apiRequestClient4.requestToken(vowifiEnablement5.credentials, true, vowifiEnablement5.subscriptionId);
        }
        // No reply counts as a generic failure, result 102.
        if (response == null) {
            this.enablement.pollInterval = 102;
            return null;
        }
        if (response.has("errors")) {
            ArrayList<ErrorDetail> arrayListErrorsList = ResponseBase.parseErrors(response).errorsList;
            // An errors key with no parsed entries still fails with 102.
            if (arrayListErrorsList == null || arrayListErrorsList.isEmpty()) {
                this.enablement.pollInterval = 102;
                return null;
            }
            // The first error decides the result code
            switch (arrayListErrorsList.get(0).code) {
                // Code 5 maps to 104, 6 to 103, 10 to 101, and any other code to 102.
                case 5:
                    this.enablement.pollInterval = 104;
                    return null;
                case 6:
                    this.enablement.pollInterval = 103;
                    return null;
                case 10:
                    this.enablement.pollInterval = 101;
                    return null;
                default:
                    this.enablement.pollInterval = 102;
                    return null;
            }
        }
        try {
            JSONObject jsonObject = response.getJSONObject("ap2004");
            VowifiEnablement vowifiEnablement6 = this.enablement;
            jsonObject.optInt("EntitlementStatus", -3);
            vowifiEnablement6.getClass();
            // getString throws JSONException on a missing key, which returns null below without
            // touching pollInterval; an empty URL also returns null and leaves pollInterval as it
            // was.
            String string = jsonObject.getString("ServiceFlow_URL");
            String string2 = jsonObject.getString("ServiceFlow_UserData");
            if (string == null || string.length() == 0) {
                return null;
            }
            // User data is appended to the flow URL as its query
            if (string2 != null && string2.length() != 0) {
                Intrinsics.checkNotNullExpressionValue(string, "");
                // Joining examples: p with a=1 gives p?a=1, p?x=1 gives p?x=1&a=1, and a URL
                // already ending in ? or & gets the data appended directly.
                if (!string.contains("?")) {
                    string = string + "?";
                } else if (!string.endsWith("?") && !string.endsWith("&")) {
                    string = string + "&";
                }
                string = string + string2;
            }
            // 100 marks success, the same code the web page's completion callback reports.
            this.enablement.pollInterval = 100;
            return string;
        } catch (JSONException e2) {
            int i2 = VowifiEnablement.DEFAULT_VALUE;
            return null;
        }
    }
}
