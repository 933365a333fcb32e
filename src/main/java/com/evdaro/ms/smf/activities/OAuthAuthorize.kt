/*
 * Runs an OAuth authorize page in a WebView for the app that started this activity for a result,
 * and returns an authorization code or an error code. onCreate checks the intent extras and fills
 * the request fields; then a coroutine builds the authorize URL off the main thread and loads it,
 * adding a device-id header when one exists. OAuthWebViewClient reads each finished page's title
 * to pick the result. finishWithResult is the single exit path, and it pairs the slide-down exit
 * animation with the slide-up enter set in onCreate.
 */
package com.evdaro.ms.smf.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import com.evdaro.ms.smf.R
import config.OAuthEndpoints
import core.ConfiguredPackageProvider
import core.SessionManager
import core.SubscriberInfo
import databinding.OAuthAuthorizeBinding
import device.DeviceIdentity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class OAuthAuthorize : Activity() {
    private lateinit var binding: OAuthAuthorizeBinding

    /**
     * Filled once in onCreate and read later by buildUrl through the activity reference, so
     * buildUrl only sees valid values after onCreate's checks have passed.
     */
    private var callingPackage: String? = null
    private var brand: String? = null
    private var clientId: String? = null
    private var redirectUri: String? = null
    private var trackingId: String? = null
    private var responseType: String? = null
    private var subscriptionId: Int? = null
    /**
     * Kept so that onDestroy can cancel the pending URL load; this stops loadAuthUrl from touching
     * the WebView of a destroyed activity.
     */
    private var urlJob: Job? = null

    /**
     * Created lazily on first use, which is the session check inside buildUrl on the IO
     * dispatcher.
     */
    private val session: SessionManager by lazy { SessionManager.getInstance(this) }

    private fun finishWithResult(resultCode: Int, resultData: Intent?) {
        // A null resultData uses the one-argument setResult, so the caller receives the code with
        // no data intent.
        if (resultData == null) {
            setResult(resultCode)
        } else {
            setResult(resultCode, resultData)
        }

        overridePendingTransition(R.anim.none, R.anim.slide_down_exit)
        finish()
    }

    override fun onBackPressed() {
        // cancelled by the user
        finishWithResult(103, null)
    }

    override fun onDestroy() {
        urlJob?.cancel()
        urlJob = null
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.binding = OAuthAuthorizeBinding.inflate(this.layoutInflater)

        this.setContentView(this.binding.root)

        // 102: invalid parameters
        val bundle: Bundle = intent.extras ?: run {
            finishWithResult(102, null)
            return
        }

        // This is non-null only when the activity was started for a result; a plain startActivity
        // launch ends here with 102, because the package name is needed for the app_identifier and
        // fingerprints parameters.
        callingPackage = getCallingPackage()

        if (callingPackage.isNullOrEmpty()) {
            finishWithResult(102, null)
            return
        }

        brand = bundle.getString("smf_oauth_brand")
        // Brand and client id are taken out of the bundle that is later handed to
        // OAuthWebViewClient, so they are not echoed back in the success result. Redirect URI,
        // tracking id and response type stay in that bundle.
        bundle.remove("smf_oauth_brand")

        clientId = bundle.getString("smf_oauth_client_id")
        bundle.remove("smf_oauth_client_id")

        redirectUri = bundle.getString("smf_oauth_redirect_uri")

        trackingId = bundle.getString("smf_tracking_id")

        responseType = bundle.getString("smf_oauth_response_type")

        if (clientId.isNullOrEmpty() || redirectUri.isNullOrEmpty() || responseType.isNullOrEmpty()) {
            finishWithResult(102, null)
            return
        }

        // A missing extra and an explicit -1 both become null, and DeviceIdentity.deviceId then
        // receives no subscription.
        subscriptionId = bundle.getInt("smf_subscription_id", -1).takeIf { it != -1 }

        this.binding.progress.visibility = View.VISIBLE
        this.binding.webView.settings.javaScriptEnabled = true
        this.binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        this.binding.webView.settings.allowFileAccess = false
        this.binding.webView.settings.userAgentString = DeviceIdentity.userAgent()
        this.binding.webView.webViewClient = OAuthWebViewClient(bundle)

        urlJob = GlobalScope.launch(Dispatchers.Main) {
            // buildUrl moves itself to Dispatchers.IO, so awaiting it here does not block the main
            // thread, and loadAuthUrl runs back on Main where the WebView can be used.
            val buildUrl = async { buildUrl(this@OAuthAuthorize) }
            loadAuthUrl(this@OAuthAuthorize, buildUrl.await(), subscriptionId)
        }

        overridePendingTransition(R.anim.slide_up_enter, R.anim.none)
    }

    @Keep
    inner class OAuthWebViewClient(private val mExtras: Bundle) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            binding.progress.visibility = View.GONE

            val pageTitle = view.title
            if (pageTitle.isNullOrEmpty())
                return

            // The success check comes first, so a title that contains both words takes this path.
            // For example, "Success code=abc" splits into ["Success", "code=abc"] and then into
            // ["code", "abc"], which returns "abc" with code 100. A success title with no "=value"
            // part returns without finishing, and the page stays open.
            if (pageTitle.contains("Success")) {
                val titleSegments = pageTitle.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (titleSegments.size > 1) {
                    val responseSegments = titleSegments[1].split("=".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (responseSegments.size > 1) {
                        val resultData = Intent()
                        resultData.putExtra("smf_oauth_code", responseSegments[1])
                        resultData.putExtras(mExtras)
                        finishWithResult(100, resultData)
                    }
                }
                return
            }

            // For example, "Failure error=access_denied" finishes with 103, the same code as a
            // back press, while any other failure title finishes with 101.
            if (pageTitle.contains("Failure")) {
                var isAccessDenied = false
                val titleSegments = pageTitle.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (titleSegments.size > 1) {
                    val responseSegments = titleSegments[1].split("=".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (responseSegments.size > 1 && "access_denied" == responseSegments[1]) {
                        isAccessDenied = true
                    }
                }

                if (isAccessDenied) {
                    finishWithResult(103, null)
                } else {
                    finishWithResult(101, null)
                }
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Returning false lets the WebView follow every navigation and redirect itself, so the
         * result comes only from the titles of the pages it loads.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return false
        }
    }

    companion object {
        private val TAG: String = "SMF_" + OAuthAuthorize::class.java.simpleName

        /**
         * retrieves the authorize URL from the endpoints in background thread
         */
        private suspend fun buildUrl(activity: OAuthAuthorize): String? {
            return withContext(Dispatchers.IO) {
                val oAuthEp = OAuthEndpoints.getInstance(activity)

                val uri = oAuthEp.baseUrl()
                // check if SMF has a valid session and when it doesn't try getting one when appropriate
                if (!activity.session.hasValidSession()) {
                    val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo =
                        connectivityManager.activeNetworkInfo
                    if (networkInfo == null || !networkInfo.isConnected) {
                        return@withContext null
                    } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                        when (networkInfo.subtype) {
                            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_B -> {
                                // Check for a valid IMSI
                                val imsi = SubscriberInfo.getInstance(activity, null).imsi()
                                if (imsi.isNotEmpty() && imsi.contains("000000")) {
                                    // not a valid imsi: go on only when the session can be recovered
                                    if (!SessionManager.isSessionRecoverable()) return@withContext null
                                }
                            }
                        }
                    }
                }

                var url: String
                try {
                    // Each value is form-encoded, so client id "a b" is sent as "a+b". The
                    // fingerprints are looked up for the calling package through the package
                    // manager.
                    url = uri +
                            oAuthEp.pathPrefix() +
                            "/oauth2/authorize?client_id=" +
                            URLEncoder.encode(activity.clientId, "UTF-8") +
                            "&redirect_uri=" +
                            URLEncoder.encode(activity.redirectUri, "UTF-8") +
                            "&response_type=" +
                            URLEncoder.encode(activity.responseType, "UTF-8") +
                            "&app_identifier=" +
                            URLEncoder.encode(activity.callingPackage, "UTF-8") +
                            "&fingerprints=" +
                            URLEncoder.encode(
                                ConfiguredPackageProvider.getFingerprints(
                                    activity.packageManager,
                                    activity.callingPackage
                                ),
                                "UTF-8"
                            )

                    // Brand and tracking id are optional, so empty or null values leave the appvi
                    // and brand parameters out entirely.
                    if (!activity.brand.isNullOrEmpty()) {
                        url += "&brand=${URLEncoder.encode(activity.brand, "UTF-8")}"
                    }

                    if (!activity.trackingId.isNullOrEmpty()) {
                        url += "&appvi=${URLEncoder.encode(activity.trackingId, "UTF-8")}"
                    }
                } catch (ignored: UnsupportedEncodingException) {
                    // Ending with a null URL here leads to result 104, as it does when no session
                    // or network is available.
                    return@withContext null
                }

                url
            }
        }

        /**
         * Launch the authorize URL into webview's component
         */
        private fun loadAuthUrl(activity: OAuthAuthorize, url: String?, subscriptionId: Int?) {
            // An empty URL is treated the same as a null one.
            if (url == null || url.isEmpty()) {
                activity.finishWithResult(104, null)
                return
            }

            // A non-empty device id is sent as a request header on the first load only; later
            // navigations inside the WebView do not get it.
            val deviceId = DeviceIdentity.deviceId(activity, subscriptionId)
            if (deviceId.isNotEmpty()) {
                val headers = HashMap<String, String>()

                headers["X-Sprint-DeviceId"] = deviceId.toString()

                activity.binding.webView.loadUrl(url, headers)
            } else {
                activity.binding.webView.loadUrl(url)
            }
        }
    }
}
