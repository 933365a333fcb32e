/*
 * Runs an OAuth authorization page for the calling app in a WebView and reports the outcome as an
 * activity result. onCreate checks the extras and the caller, then builds the authorize URL. The
 * URL combines the stored server URL and quvPath with URL-encoded request values and the caller's
 * signature hashes, and is loaded with a device id header when one exists. OAuthWebViewClient
 * reads each finished page's title to choose between success with a code, user denial and error.
 * Each outcome goes through finishWithResult, which sets a code from 100 to 104.
 */
package com.valsaro.dm.ms.activities

import app.auth.AbstractUtils
import app.carrier.PackageChecks
import app.messaging2.EncryptedPrefs
import app.http.HttpRequest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valsaro.dm.ms.R
import ui.ActivityOauthAuthorizeBinding
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class OAuthAuthorize : Activity() {

    lateinit var binding: ActivityOauthAuthorizeBinding
    /**
     * Taken from callingPackage, which is non-null only when this activity was started for a
     * result.
     */
    var callerPackage: String? = null
    var brand: String? = null
    var clientId: String? = null
    var redirectUri: String? = null
    var trackingId: String? = null
    var responseType: String? = null
    var subscriptionId: Int? = null

    /**
     * Backing out counts as the user denying access (103), with no result data.
     */
    override fun onBackPressed() {
        finishWithResult(null, RESULT_USER_DENIED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = ActivityOauthAuthorizeBinding.bind(layoutInflater.inflate(R.layout.activity_oauth_authorize, null, false))
        setContentView(binding.root)

        // With no extras there is nothing to authorize, so the request is rejected with 102.
        val extras = intent.extras ?: run {
            finishWithResult(null, RESULT_INVALID_REQUEST)
            return
        }

        callerPackage = callingPackage
        if (callerPackage.isNullOrEmpty()) {
            finishWithResult(null, RESULT_INVALID_REQUEST)
            return
        }

        // Brand and client id are removed from extras after reading, so the success result, which
        // copies the remaining extras, does not echo them back; the redirect URI, tracking id and
        // response type stay and are returned.
        brand = extras.getString("smf_oauth_brand").also {
            extras.remove("smf_oauth_brand")
        }

        clientId = extras.getString("smf_oauth_client_id").also {
            extras.remove("smf_oauth_client_id")
        }

        redirectUri = extras.getString("smf_oauth_redirect_uri")

        trackingId = extras.getString("smf_tracking_id")
        responseType = extras.getString("smf_oauth_response_type")

        // Brand and tracking id are optional; an empty required value is treated as missing.
        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty() || responseType.isNullOrEmpty()) {
            finishWithResult(null, RESULT_INVALID_REQUEST)
            return
        }

        // -1 marks an absent id: a missing extra makes getInt return -1, which becomes null.
        subscriptionId = extras.getInt("smf_subscription_id", -1).takeIf { it != -1 }

        binding.progress.visibility = View.VISIBLE
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.allowFileAccess = false
        binding.webView.settings.userAgentString = HttpRequest.userAgent
        binding.webView.webViewClient = OAuthWebViewClient(extras)

        val encryptedPrefs = EncryptedPrefs.FACTORY.createEncryptedPrefs(this)
        val serverUrl = encryptedPrefs.serverUrl

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        // This is only an offline check; with no connected active network, URL building is skipped
        // and the request ends with 104 below.
        val isNetworkAvailable = activeNetwork?.isConnected == true

        val requiredParams = if (isNetworkAvailable) {
            try {
                val endpointPath = encryptedPrefs.quvPath
                val encodedClientId = URLEncoder.encode(clientId, "UTF-8")
                val encodedRedirectUri = URLEncoder.encode(redirectUri, "UTF-8")
                val encodedResponseType = URLEncoder.encode(responseType, "UTF-8")
                val encodedCallingPackage = URLEncoder.encode(callerPackage, "UTF-8")
                val fingerprintHashes = PackageChecks.getSignatureHashes(packageManager, callerPackage)
                val encodedFingerprints = URLEncoder.encode(fingerprintHashes, "UTF-8")

                var params = "$serverUrl$endpointPath/oauth2/authorize" +
                        "?client_id=$encodedClientId" +
                        "&redirect_uri=$encodedRedirectUri" +
                        "&response_type=$encodedResponseType" +
                        "&app_identifier=$encodedCallingPackage" +
                        "&fingerprints=$encodedFingerprints"

                if (!brand.isNullOrEmpty()) {
                    params += "&brand=" + URLEncoder.encode(brand, "UTF-8")
                }

                if (!trackingId.isNullOrEmpty()) {
                    params += "&appvi=" + URLEncoder.encode(trackingId, "UTF-8")
                }

                params
            } catch (e: UnsupportedEncodingException) {
                null
            }
        } else {
            null
        }

        // A null or empty URL comes from being offline or from an encoding failure, and both are
        // reported as 104.
        if (!requiredParams.isNullOrEmpty()) {
            // Send the device id header when one is available
            val serialString = AbstractUtils.getEncodedDeviceId(this, subscriptionId)
            if (serialString.isNotEmpty()) {
                val headers = hashMapOf(EXTRA_DEVICE_ID_HEADER to serialString)
                binding.webView.loadUrl(requiredParams, headers)
            } else {
                binding.webView.loadUrl(requiredParams)
            }
        } else {
            finishWithResult(null, RESULT_ERROR_NO_CONNECTION)
        }

        overridePendingTransition(R.anim.abc_fade_in, R.anim.no_anim)
    }

    /**
     * Keeps all navigation inside the WebView and uses the page title to carry the result.
     */
    inner class OAuthWebViewClient(private val mExtras: Bundle) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

            binding.progress.visibility = View.GONE

            // A page with no title, or with a title holding neither Success nor Failure, leaves
            // the activity open and waiting for the next page.
            val title = view.title?.takeIf { it.isNotEmpty() } ?: return

            if (title.contains("Success")) {
                // The title is split on spaces and the second word on =. For example, "Success
                // code=abc" gives [code, abc], so the code is abc, while "Success" alone returns
                // nothing and the page stays.
                val parts = title.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 1) {
                    val codeParam = parts[1].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (codeParam.size > 1) {
                        val code = codeParam[1]
                        val result = Intent().apply {
                            putExtra("smf_oauth_code", code)
                            // The result carries the code plus the extras left after brand and
                            // client id were removed.
                            putExtras(mExtras)
                        }
                        finishWithResult(result, RESULT_AUTHORIZED)
                        return
                    }
                }
            } else if (title.contains("Failure")) {
                val parts = title.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (parts.size > 1) {
                    val errorParam = parts[1].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (errorParam.size > 1) {
                        val error = errorParam[1]
                        // Only error=access_denied maps to user denial (103); any other Failure
                        // title, including a malformed one, ends with 101.
                        if ("access_denied" == error) {
                            finishWithResult(null, RESULT_USER_DENIED)
                            return
                        }
                    }
                }
                finishWithResult(null, RESULT_ERROR)
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }

    /**
     * Uses the data-carrying setResult only when a result intent is given, then plays the fade-out
     * animation before finishing.
     */
    fun finishWithResult(result: Intent?, code: Int) {
        result?.let {
            setResult(code, it)
        } ?: setResult(code)
        overridePendingTransition(R.anim.no_anim, R.anim.feather_fade_out)
        finish()
    }

    companion object {
        private const val EXTRA_DEVICE_ID_HEADER = "X-Sprint-DeviceId"
        private const val RESULT_AUTHORIZED = 100
        private const val RESULT_ERROR = 101
        private const val RESULT_INVALID_REQUEST = 102
        private const val RESULT_USER_DENIED = 103
        private const val RESULT_ERROR_NO_CONNECTION = 104
    }
}
