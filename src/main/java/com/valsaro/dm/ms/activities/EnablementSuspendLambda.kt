/*
 * Resolves the "ap2004" service flow URL on the IO dispatcher and reports failures through
 * pollInterval as result codes. When both isCallingPackageTrusted and isTokenValid fail, it first
 * calls the server's validate endpoint, signed with the stored credentials, and stops with 104
 * unless some entry in the reply's data array is true. It then gets the service reply, through the
 * service bridge when a datToken exists and through requestToken otherwise. An error reply maps to
 * a code from 101 to 104, while a usable reply sets 100 and returns the URL with its user data
 * appended.
 */
package com.valsaro.dm.ms.activities

import android.os.Bundle
import app.auth.AuthUtils
import app.http.HttpRequest
import app.messaging2.EncryptedPrefs
import app.messaging2.ErrorDetail
import app.messaging2.ResponseBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Checks the caller on the IO dispatcher and returns the "ap2004" service flow URL, or null with
 * pollInterval set to the result code to finish with.
 */
suspend fun VowifiEnablement.pendingUrl(): String? {
  return withContext(Dispatchers.IO) {
    val enablement = this@pendingUrl
    if (!enablement.isCallingPackageTrusted(enablement.callingPackage) &&
        !VowifiEnablement.isTokenValid(enablement, enablement.datToken)) {
      // Untrusted caller without a valid token: ask the server whether access is allowed
      val oAuthToken = enablement.credentials
      // Stays false for null credentials, a null or unsuccessful response, a JSONException or a
      // reply with an "errors" key, so each of those ends in code 104.
      var validated = false
      if (oAuthToken != null) {
        val prefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(enablement)
        val request = HttpRequest(enablement, prefs.serverUrl + prefs.quvPath + "/smf/2.0/validate",
                                  enablement.subscriptionId)
        request.addHeader("x-spr-date", HttpRequest.httpDateFormat.format(Date()), false)
        request.setMethod("GET")
        request.addParameter("scope", "access_deg_info")
        request.addHeader("Authorization", AuthUtils.createAuthorization(oAuthToken, request), false)
        val response = request.execute()
        if (response == null) {
          enablement.packageName
        } else if (response.isSuccessful) {
          try {
            val json = JSONObject(response.body as String? ?: "")
            if (!json.has("errors")) {
              val data = json.getJSONArray("data")
              for (i in 0 until data.length()) {
                // Any true entry passes: [false, true] gives true, an empty array gives false, and
                // a non-boolean entry throws a JSONException that is caught below.
                validated = validated or data.getBoolean(i)
              }
            }
          } catch (e: JSONException) {
            enablement.packageName
          }
        }
      }
      if (!validated) {
        enablement.pollInterval = 104
        return@withContext null
      }
    }
    val datToken = enablement.datToken
    // A stored datToken goes with the request bundle through the service bridge; without one, a
    // token is requested with the credentials instead.
    val response: JSONObject? = if (!datToken.isNullOrEmpty()) {
      val bundle = Bundle()
      bundle.putString("service_name", "ap2004")
      bundle.putBoolean("force", true)
      enablement.subscriptionId?.let { bundle.putInt("smf_subscription_id", it) }
      val serviceBridge = enablement.coroutineHelper.service
      val message = serviceBridge.workerHandler.obtainMessage(2)
      val request = Bundle()
      request.putInt("smf_transaction_id", 1)
      request.putString("smf_dat_token", datToken)
      if (!bundle.isEmpty) {
        request.putAll(bundle)
      }
      message.data = request
      serviceBridge.sendAndAwaitReply(message)
    } else {
      enablement.coroutineHelper.requestToken(enablement.credentials, true, enablement.subscriptionId)
    }
    if (response == null) {
      enablement.pollInterval = 102
      return@withContext null
    }
    if (response.has("errors")) {
      val errors = ResponseBase.parseErrors(response).errors
      if (errors == null || errors.isEmpty()) {
        enablement.pollInterval = 102
        return@withContext null
      }
      // The first error decides the result code
      enablement.pollInterval = when ((errors[0] as ErrorDetail).code) {
        // For example, a first error code of 6 gives 103, and an unlisted code such as 42 gives
        // 102.
        5 -> 104
        6 -> 103
        10 -> 101
        else -> 102
      }
      return@withContext null
    }
    try {
      val jsonObject = response.getJSONObject("ap2004")
      var url = jsonObject.getString("ServiceFlow_URL")
      val userData = jsonObject.getString("ServiceFlow_UserData")
      // An empty URL returns null without setting pollInterval, so the caller sees whatever code
      // was there before.
      if (url.isNullOrEmpty()) {
        return@withContext null
      }
      // User data is appended to the flow URL as its query
      if (!userData.isNullOrEmpty()) {
        if (!url.contains("?")) {
          url += "?"
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
          url += "&"
        }
        url += userData
      }
      enablement.pollInterval = 100
      url
    } catch (e: JSONException) {
      // A missing "ap2004" object or key also returns null and leaves pollInterval unchanged.
      null
    }
  }
}
