/*
 * Runs a VoWiFi enablement flow that goes ahead only for a caller that passes a token or whose uid
 * PackageChecks.isTrustedUid accepts. onCreate reads and strips the OAuth and DAT token extras and
 * rejects a caller with no token that fails that uid check. It then launches a main-thread
 * coroutine that validates the token as a JWT on the IO dispatcher, shows the enablement fragment
 * and calls fetchUrl. flowState tracks the visible screen so a back press can step through the web
 * fragment's history first. Outcomes leave through finishWithResult: 101 when the user backs out,
 * 103 for a rejected caller.
 */
package com.valsaro.dm.ms.activities

import app.auth.AbstractUtils
import app.auth2.OAuthToken
import app.carrier.PlayServicesUtil
import app.carrier.PackageChecks
import app.messaging2.ApiRequestClient
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.auth0.android.jwt.DecodeException
import com.auth0.android.jwt.JWT
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.valsaro.dm.ms.R
import android.content.Context
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import java.util.concurrent.ExecutionException

/**
 * Hosts the VoWiFi enablement flow.
 *
 * The caller either passes an OAuth or DAT token, or has to be a trusted package.
 */
class VowifiEnablement : FragmentActivity() {

    var credentials: OAuthToken? = null
    var datToken: String? = null
    /**
     * Set when either token extra is present, even with a null value; the uid check is then
     * skipped and JWT validation decides, so a null token ends in 103.
     */
    var hasToken: Boolean = false
    var subscriptionId: Int? = null
    /**
     * Stays 0 until a screen is shown; onBackPressed navigates web history only while this equals
     * ENABLEMENT_FLOW_BROWSER.
     */
    @JvmField var flowState: Int = 0
    @JvmField var pendingUrl: String? = null
    val enablementFragment by lazy { PlaceholderFragment() }
    val webFragment by lazy { WebSheetFragment() }
    val coroutineHelper by lazy { ApiRequestClient.serializer.createApi(this) }

    @Volatile
    @JvmField var pollInterval: Int = -600

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vowifi_enablement)

        val extras = intent.extras
        if (extras != null && extras.containsKey(EXTRA_OAUTH_TOKEN)) {
            val tokenJson = extras.getString(EXTRA_OAUTH_TOKEN, null)
            extras.remove(EXTRA_OAUTH_TOKEN)
            credentials = AbstractUtils.parseTokenJson(this, tokenJson)
            hasToken = true
        }
        if (extras != null && extras.containsKey(EXTRA_DAT_TOKEN)) {
            val token = extras.getString(EXTRA_DAT_TOKEN, null)
            extras.remove(EXTRA_DAT_TOKEN)
            datToken = token
            hasToken = true
        }

        // Without a token, the caller must be identified through callingPackage and pass the uid
        // check; a rejection here skips the exit animation.
        if (!hasToken && !isCallingPackageTrusted(callingPackage)) {
            finishWithResult(RESULT_CALLER_NOT_ALLOWED, false)
            return
        }

        // -1 marks an absent id: a missing extra reads as -1 and gives null.
        subscriptionId = if (extras == null || extras.getInt(EXTRA_SUBSCRIPTION_ID, -1) == -1) {
            null
        } else {
            extras.getInt(EXTRA_SUBSCRIPTION_ID)
        }

        // onCreate runs on the main thread, so runOnUiThread runs this action at once, before the
        // coroutine below starts.
        runOnUiThread(
            EnablementAction(
                this@VowifiEnablement,
                0
            )
        )
        overridePendingTransition(R.anim.abc_fade_in, R.anim.no_anim)
        lifecycleScope.launch(Dispatchers.Main) {
            // A DAT token is checked in preference to the OAuth access token; with no token the
            // check short-circuits to allowed, since the uid check has already passed.
            val token = datToken ?: credentials?.accessToken
            // Validation runs on IO because isTokenValid may block while waiting on Remote Config.
            val allowed = !hasToken || withContext(Dispatchers.IO) {
                isTokenValid(this@VowifiEnablement, token)
            }
            if (allowed) {
                showEnablementFragment(this@VowifiEnablement)
                fetchUrl(this)
            } else {
                finishWithResult(RESULT_CALLER_NOT_ALLOWED, false)
            }
        }
    }

    override fun onBackPressed() {
        val value = webFragment
        // In the browser state, a back press steps back through the web view's history when it
        // can; otherwise the activity finishes with 101 and the exit animation.
        if (flowState == ENABLEMENT_FLOW_BROWSER) {
            val binding = value.binding
            if (binding != null) {
                val browser = binding.webView
                if (browser != null && browser.canGoBack()) {
                    val binding = value.binding
                    if (binding != null) {
                        val browser = binding.webView
                        if (browser != null) {
                            browser.goBack()
                        }
                    }

                    return
                }
            }
        }

        finishWithResult(RESULT_USER_DENIED, true)
    }

    /**
     * Check whether the uid of the calling package is trusted.
     */
    fun isCallingPackageTrusted(callingPackage: String?): Boolean {
        if (callingPackage.isNullOrEmpty()) return false

        val packageManager = packageManager
        // Any lookup failure, such as a package that is not installed, counts as a failed check;
        // the decision itself rests on the package's uid.
        val appInfo = try {
            packageManager.getPackageInfo(callingPackage, 0)?.applicationInfo
        } catch (e: Exception) {
            null
        } ?: return false

        return PackageChecks.isTrustedUid(this, appInfo.uid)
    }

    /**
     * Finish activity with result code and optional transition animation
     */
    fun finishWithResult(resultCode: Int, playExitTransition: Boolean) {
        setResult(resultCode)
        // Rejections pass false and skip the exit animation; the user's back press passes true.
        if (playExitTransition) {
            overridePendingTransition(R.anim.no_anim, R.anim.feather_fade_out)
        }
        finish()
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        private const val EXTRA_OAUTH_TOKEN = "smf_oauth_token"
        private const val EXTRA_DAT_TOKEN = "smf_dat_token"
        private const val EXTRA_SUBSCRIPTION_ID = "smf_subscription_id"

        private const val ENABLEMENT_FLOW_FRAGMENT = 1
        private const val ENABLEMENT_FLOW_BROWSER = 2

        private const val RESULT_USER_DENIED = 101
        private const val RESULT_CALLER_NOT_ALLOWED = 103

        /**
         * Show the enablement fragment, unless the activity is going away.
         */
        @JvmStatic
        fun showEnablementFragment(enablement: VowifiEnablement) {
            // flowState is set before the checks, so it reads 1 even when the transaction is
            // skipped or throws, for example an IllegalStateException from commit after the state
            // has been saved.
            enablement.flowState = ENABLEMENT_FLOW_FRAGMENT
            try {
                if (!enablement.isFinishing && !enablement.isDestroyed) {
                    enablement.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, enablement.enablementFragment, null)
                        .commit()
                }
            } catch (e: Exception) {
                // Failures to show the fragment are ignored
            }
        }

        /**
         * Check that the token is an unexpired JWT of the expected issuer
         * whose audience contains one of the allowed values.
         */
        @JvmStatic
        fun isTokenValid(enablement: Context, token: String?): Boolean {
            if (token.isNullOrEmpty()) return false

            val jwt = try {
                JWT(token)
            } catch (e: DecodeException) {
                return false
            }
            // The token must parse as a JWT, be unexpired with 10 seconds of leeway, come from the
            // expected issuer and carry an audience claim; any failure returns false.
            if (jwt.isExpired(10L)) return false
            if (jwt.issuer != "https://sso.example") return false
            val audience = jwt.audience ?: return false
            audience.toString()

            val defaults = HashMap<String, String>()
            defaults["audience"] = "[\"AUDIENCE_CLIENT_ID_1\", \"AUDIENCE_CLIENT_ID_2\"]"

            // Built-in audience list, used when the remote one is unavailable
            fun fallbackAudience(): JSONArray = try {
                JSONArray(defaults["audience"]!!)
            } catch (e: JSONException) {
                JSONArray()
            }

            // The allowed list comes from the Remote Config key audience when Play Services are
            // available. Tasks.await blocks, so this must run off the main thread. A failed or
            // interrupted fetch, or JSON that does not parse, falls back to the built-in list.
            val array = if (PlayServicesUtil.isPlayServicesAvailable(enablement)) {
                try {
                    val remoteConfig = Firebase.remoteConfig
                    val task = remoteConfig.fetchAndActivate()
                    Tasks.await(task)
                    val json = remoteConfig.getString("audience")
                    try {
                        JSONArray(json)
                    } catch (e: JSONException) {
                        fallbackAudience()
                    }
                } catch (e: ExecutionException) {
                    fallbackAudience()
                } catch (e: InterruptedException) {
                    fallbackAudience()
                }
            } else {
                fallbackAudience()
            }
            array.toString()

            // Returns true on the first allowed value found in the token's audience; for example,
            // audience [x] against list [a, x] matches at index 1. No match, or an empty list,
            // gives false.
            for (i in 0 until array.length()) {
                if (audience.contains(array.getString(i))) {
                    return true
                }
            }
            return false
        }
    }
}
