/*
 * Opens a screen that asks the entitlement server for a VoWiFi service-flow URL and finishes with
 * a numeric result code for the caller. onCreate reads the OAuth token and subscription id from
 * the intent extras, shows the status fragment and starts retrieveAndLaunchUrlTask on the IO
 * dispatcher. When that task returns, onUrlReceived either shows the result fragment or finishes.
 * The companion functions keep no state of their own; they read and write the activity's fields
 * resultCode, flowState and url. retrieveStatus is a second path: it shows the status fragment
 * again, fetches the VoWiFi status and finishes with that status as an extra.
 */
package com.evdaro.ms.smf.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import core.EsmClient
import core.R
import core.ServiceConfig
import core.SmfErrorResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.HttpRequest
import oauth.HeaderUtils
import oauth.OAuthToken
import oauth.OAuthTokenFactory
import org.json.JSONException
import org.json.JSONObject
import security.ConfiguredPackageProvider
import java.util.Date

/**
 * This activity handles the Intent-based initiation of the vowifi enablement
 */
class VowifiEnablement : FragmentActivity() {

    companion object {
        private val TAG = "SMF_${VowifiEnablement::class.java.simpleName}"

        /**
         * Returns the service-flow URL or null, and records the outcome in resultCode. A caller
         * that fails isPackageTrusted must also pass server validation with its token, or the task
         * stops with 104. Result code 100 is set only after a non-empty URL has been built.
         */
        private suspend fun retrieveAndLaunchUrlTask(context: VowifiEnablement): String? = withContext(Dispatchers.IO) {
            if (!isCallingPackageTrusted(context, context.callingPackage)) {
                if(!checkVowifiAccess(context, context, context.token)) {
                    setResultCode(context, 104)
                    return@withContext null
                }
            }

            // subscriptionId is null when the caller gave no usable id, and it is passed on
            // unchanged.
            val response = getClient(context).getServiceEntitlement(getToken(context), "VoWiFi", true, getSubscriptionId(context))

            if (response == null) {
                setResultCode(context, 102)
                return@withContext null
            }

            // Only the first error detail is used. A missing or empty detail list gives 102.
            // Detail code 5 gives 104, 6 gives 103, 10 gives 101, and any other code gives 102.
            // For example, a first detail with code 6 finishes the activity with 103.
            if (SmfErrorResponse.isError(response)) {
                val entitlementResponse = SmfErrorResponse.parse(response)
                val details = entitlementResponse?.getDetails()

                if (details == null || details.isEmpty()) {
                    setResultCode(context, 102)
                    return@withContext null
                }

                // Map the first error detail code to the activity result code
                when (details[0].getCode()) {
                    5 -> {
                        setResultCode(context, 104)
                    }
                    6 -> {
                        setResultCode(context, 103)
                    }
                    10 -> {
                        setResultCode(context, 101)
                    }
                    else -> {
                        setResultCode(context, 102)
                    }
                }
                return@withContext null
            }
            else {
                try {
                    val json = response.getJSONObject("VoWiFi")
                    setEntitlementStatus(context, json.optInt("EntitlementStatus", -3))

                    // getString throws JSONException if the key is absent. The exception is caught
                    // below, so the method returns null and resultCode is left unchanged.
                    var url = json.getString("ServiceFlow_URL")
                    val userData = json.getString("ServiceFlow_UserData")

                    // This return happens before 100 is set, so resultCode keeps its earlier value
                    // (-600 if nothing set it).
                    if (url.isNullOrEmpty())
                        return@withContext null

                    if (!userData.isNullOrEmpty()) {
                        // userData is appended after a "?" or "&" separator. For example,
                        // "flow" plus "a=1" gives "flow?a=1", and "flow?x=2" plus "a=1" gives
                        // "flow?x=2&a=1".
                        if (!url.contains("?"))
                            url += "?"
                        else if (!url.endsWith("?") && !url.endsWith("&"))
                            url += "&"

                        url += userData
                    }

                    setResultCode(context, 100)
                    return@withContext url
                } catch (ex: JSONException) {}
            }

            return@withContext null
        }

        private suspend fun retrieveStatusTask(context: VowifiEnablement) = withContext(Dispatchers.IO) {
            getClient(context).getVowifiStatus(getToken(context))
        }

        /**
         * Forwards to the instance method, passing the activity both as the activity and as the
         * Context.
         */
        private fun checkVowifiAccess(activity: VowifiEnablement, context: Context, token: OAuthToken?): Boolean = activity.checkVowifiValidation(context, token)

        /**
         * The URL is always stored on the activity, but it acts only when flowState is 1, which
         * showStatusFragment sets. In any other state the URL is kept for later reads through
         * getUrl.
         */
        private fun onUrlReceived(context: VowifiEnablement, url: String?) {
            context.url = url
            if (context.flowState == 1) {
                if (url.isNullOrEmpty()) {
                    Toast.makeText(context, R.string.smf_toast_service_unavailable, Toast.LENGTH_SHORT).show()
                    context.finishWithCode(getResultCode(context), true)
                }
                else {
                    context.runOnUiThread {
                        showResultFragment(context)
                    }
                }
            }
        }

        /**
         * Always finishes with 100 and passes statusCode on. finishWithResult attaches it as
         * "smf_vowifi_status" only when it is greater than Integer.MIN_VALUE.
         */
        private fun onStatusReceived(context: VowifiEnablement, statusCode: Int) {
            context.finishWithResult(100, statusCode, true)
        }

        private fun getToken(context: VowifiEnablement): OAuthToken? {
            return context.token
        }

        private fun getSubscriptionId(context: VowifiEnablement): Int? {
            return context.subscriptionId
        }

        private fun getClient(context: VowifiEnablement): EsmClient {
            return context.client
        }

        private fun setEntitlementStatus(context: VowifiEnablement, entitlementStatus: Int) {
        }

        private fun setResultCode(context: VowifiEnablement, resultCode: Int) {
            context.resultCode = resultCode
        }

        private fun getResultCode(context: VowifiEnablement) = context.resultCode

        private fun isCallingPackageTrusted(context: VowifiEnablement, packageName: String?) = context.isPackageTrusted(packageName)

        /**
         * flowState becomes 1 before the transaction. This means onUrlReceived still acts when the
         * transaction is skipped because the activity is finishing or destroyed. Any exception
         * from the transaction is swallowed.
         */
        private fun showStatusFragment(context: VowifiEnablement) {
            context.flowState = 1

            try {
                if (!context.isFinishing && !context.isDestroyed)
                    context.supportFragmentManager.beginTransaction().n(R.id.content_view, context.statusFragment).g()
            }
            catch (ex: Exception) {}
        }

        /**
         * Reads the URL that onUrlReceived stored. An empty URL with a result code already set
         * finishes the activity with that code after a toast.
         */
        private fun showResultFragment(context: VowifiEnablement) {
            val url = context.getUrl()

            if (url.isNullOrEmpty()) {

                // No result code yet, so keep showing the status
                if (getResultCode(context) == -600) {
                    context.runOnUiThread {
                        VowifiEnablement.showStatusFragment(context)
                    }
                }
                else {

                    Toast.makeText(context, R.string.smf_toast_service_unavailable, Toast.LENGTH_SHORT).show()
                    context.finishWithCode(getResultCode(context), true)
                }
            }
            else {
                // State 2 lets onBackPressed give the result fragment the first chance to handle
                // back.
                context.flowState = 2

                try {
                    if (!context.isFinishing && !context.isDestroyed)
                        context.supportFragmentManager.beginTransaction().n(R.id.content_view, context.resultFragment).g()
                }
                catch (ex: Exception) { context.finishWithCode(102, true) }
            }
        }
    }

    /**
     * Lazy creation reuses one fragment instance for every transaction. onBackPressed reads
     * resultFragment, which creates it even if it was never shown.
     */
    private val statusFragment: VowifiStatusFragment by lazy { VowifiStatusFragment() }
    private val resultFragment: VowifiResultFragment by lazy { VowifiResultFragment() }
    private val client: EsmClient by lazy { EsmClient.getInstance(this) }

    private var subscriptionId: Int? = null
    /**
     * 0 means no fragment has been requested yet, 1 means the status fragment, and 2 means the
     * result fragment.
     */
    private var flowState = 0
    /**
     * The IO-dispatcher task writes this field and the main thread reads it. -600 is the starting
     * value, which showResultFragment treats as no code set.
     */
    @Volatile
    private var resultCode = -600
    private var token: OAuthToken? = null
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.smf_activity_vowifi_enablement)

        // Get the extras
        val params = intent.extras

        // Handle the OAuth token, if provided
        if (params != null && params.containsKey("smf_oauth_token")) {
            val tokenJson = params.getString("smf_oauth_token", null)
            // The token entry is removed from the bundle once it has been read.
            params.remove("smf_oauth_token")
            token = OAuthTokenFactory.fromJson(this, tokenJson)
        }

        // If the token is not valid, ensure the calling package is allowed to access the extras
        if (token == null && !isPackageTrusted(callingPackage)) {
            finishWithCode(103, false)
            return
        }

        // Handle the subscription Id, if provided
        subscriptionId = if (params == null || params.getInt("smf_subscription_id", -1) == -1) null else params.getInt("smf_subscription_id")

        // The status fragment is queued before the URL task starts, so flowState is already 1 when
        // onUrlReceived runs.
        runOnUiThread {
            showStatusFragment(this)
        }

        overridePendingTransition(R.anim.smf_slide_in_up, R.anim.smf_hold)

        // Retrieve the service url asynchronously
        lifecycleScope.launch(Dispatchers.Main) {
            val urlTaskResult = async {
                retrieveAndLaunchUrlTask(this@VowifiEnablement)
            }.await()
            onUrlReceived(this@VowifiEnablement, urlTaskResult)
        }
    }

    override fun onBackPressed() {
        val fragment = resultFragment

        // If we're showing results, allow the result fragment to handle back-press
        if (flowState == 2 && fragment.handleBackPressed()) return

        // Else, we need to cancel
        finishWithCode(101, true)
    }

    /**
     * Public entry that reuses the status fragment while the status request runs, then finishes
     * the activity through onStatusReceived.
     */
    fun retrieveStatus() {
        runOnUiThread {
            VowifiEnablement.showStatusFragment(this)
        }

        // Retrieve the vowifi status asynchronously
        lifecycleScope.launch(Dispatchers.Main) {
            val retrieveStatusResult = async {
                VowifiEnablement.retrieveStatusTask(this@VowifiEnablement)
            }.await()
            VowifiEnablement.onStatusReceived(this@VowifiEnablement, retrieveStatusResult)
        }
    }

    /**
     * Returns true only when the token is non-null, the request yields a successful response, the
     * body parses and is not an SMF error, and at least one entry of "data" is true. For example,
     * [false, true] gives true, while [] or [false] gives false.
     */
    private fun checkVowifiValidation(context: Context, token: OAuthToken?): Boolean {
        if (token == null)
            return false

        // Get our service config info
        val config = ServiceConfig.getInstance(context)
        // The URL is the base URL plus the service path plus "/smf/2.0/validate".
        val url = "${config.getBaseUrl()}${config.getServicePath()}/smf/2.0/validate"

        // Create our request
        val request = HttpRequest(context, url, subscriptionId)
        HttpRequest.addHeader(request, "x-spr-date", HttpRequest.getDateFormat().format(Date()))
        request.setMethod("GET")
        request.addParameter("scope", "access_deg_info")
        // The Authorization header is built from the request after the date header, the method and
        // the scope parameter are already set.
        HttpRequest.addHeader(request, "Authorization", HeaderUtils.createAuthorizationHeader(token, request))

        // Make the request itself
        val response = request.execute()

        // If we didn't get a response, we can't access vowifi
        if (response == null) {
            return false
        }

        // If we didn't get a success response, we can't access vowifi
        if (!response.isSuccessful()) {
            return false
        }

        try {
            // Grab our response json
            val responseJson = JSONObject(response.getBody() ?: "")

            // Handle error response
            if (SmfErrorResponse.isError(responseJson)) {
                return false
            }

            // Check for validation on the entitlement status
            val dataArray = responseJson.getJSONArray("data")
            val validationCount = dataArray.length()
            var validation = false

            if (validationCount > 0) {
                for (i in 0 until validationCount) {
                    // A non-boolean entry makes getBoolean throw JSONException, which also yields
                    // false.
                    validation = validation or dataArray.getBoolean(i)
                }
            }

            // Return out of the method
            return validation
        }
        catch (e: JSONException) {
            // If the response can't be parsed, the validation fails
            return false
        }
    }

    /**
     * A null or empty name, or a package that the package manager cannot resolve, returns false.
     * Otherwise the decision rests on the app's uid through ConfiguredPackageProvider.
     */
    private fun isPackageTrusted(packageName: String?): Boolean {
        if (packageName.isNullOrEmpty())
            return false

        // Grab the PackageInfo object
        val packageInfo = try { packageManager.getPackageInfo(packageName, 0) } catch (ex: Exception) { null }
        val applicationInfo = packageInfo?.applicationInfo ?: return false

        return ConfiguredPackageProvider.isPackageAllowed(this, applicationInfo.uid)
    }

    private fun finishWithResult(responseCode: Int, vowifiEntitlement: Int, overrideAnim: Boolean) {
        // Create our intent and assign our result code
        if (vowifiEntitlement > Integer.MIN_VALUE) {
            val intent = Intent()
            intent.putExtra("smf_vowifi_status", vowifiEntitlement)

            setResult(responseCode, intent)
        }
        else
            setResult(responseCode)

        // If we're overriding the finishing animation, do it here before we finish
        if (overrideAnim)
            overridePendingTransition(R.anim.smf_hold, R.anim.smf_slide_out_down)

        // Finish us
        finish()
    }

    /**
     * Passes Integer.MIN_VALUE, so the result carries only the code.
     */
    fun finishWithCode(code: Int, overrideAnim: Boolean) {
        finishWithResult(code, Integer.MIN_VALUE, overrideAnim)
    }

    fun getUrl(): String? {
        return url
    }

}
