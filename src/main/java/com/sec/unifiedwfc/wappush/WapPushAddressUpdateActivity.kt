/*
 * Shows a WAP push page in a WebView with a JavaScript bridge and plays an alert tone. onCreate
 * inflates the layout, finds the WebView and loads from the launch intent. The activity is started
 * with SINGLE_TOP and CLEAR_TOP, so a later push to a running instance arrives in onNewIntent,
 * which replaces the intent and loads again. onDestroy releases the tone generator and detaches
 * and destroys the WebView.
 */
package com.sec.unifiedwfc.wappush

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import com.sec.unifiedwfc.R
import app.ui.SwitchableWebViewClient
import app.messaging.UiUtility
import app.wfc.provision.WfcProvisionHandler
import app.common.log.VzwOptInUtils
import app.ui.WebViewBridge

class WapPushAddressUpdateActivity : Activity() {
    var webView: WebView? = null
    private var toneGenerator: ToneGenerator? = null
    /**
     * Lazy, so the view is looked up on first read. Reading it before setContentView would cache
     * null.
     */
    @JvmField val progressBar = lazy { findViewById<ProgressBar>(R.id.wap_push_progress) }

    fun loadAddressFromIntent(intent: Intent) {
        val slot = intent.getIntExtra("slotId", 0)
        val operatorNumeric = intent.getStringExtra("operator_numeric")
        val mnoName = intent.getStringExtra("mno_name")
        Log.d(TAG, "Initializing webView for $mnoName")
        // This runs again on every new intent, replacing the client and adding the interface again
        // under the same name. DISH_US gets WebViewBridge as "VoWiFiWebServiceFlow". Every other
        // name, including null, gets WfcProvisionHandler as "DefaultWfcWebViewController".
        webView?.apply {
            webViewClient = SwitchableWebViewClient(2, this@WapPushAddressUpdateActivity)
            addJavascriptInterface(
                if ("DISH_US" == mnoName) WebViewBridge(this@WapPushAddressUpdateActivity)
                else WfcProvisionHandler(28),
                if ("DISH_US" == mnoName)
                    "VoWiFiWebServiceFlow"
                else "DefaultWfcWebViewController"
            )
            settings.javaScriptEnabled = true
            settings.builtInZoomControls = true
        }
        val uriString = intent.getStringExtra("url")
        // The page gets JavaScript and the bridge, so only an https address is loaded.
        if (uriString != null && "https" == Uri.parse(uriString).scheme) {
            Log.d(TAG, "Uri data: $uriString")
            webView?.loadUrl(uriString)

            // The previous generator is released before a new one is made, so repeated pushes do
            // not pile up native tone resources.
            toneGenerator?.release()
            // Volume 100 on the voice-call stream. The tone lasts 2000 ms.
            val tg = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100)
            toneGenerator = tg
            tg.startTone(
                if ("DISH_US" == mnoName)
                    ToneGenerator.TONE_PROP_BEEP2
                else
                    ToneGenerator.TONE_UNKNOWN,
                2000
            )
        }
        // This is logged even when the URL was rejected and nothing loaded.
        VzwOptInUtils.appendIntAndLog(
            StringBuilder("Loading webView for mnoName: ").append(mnoName).append(" mccmnc: ")
                .append(operatorNumeric).append(" slot: "), slot, TAG
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        setContentView(R.layout.wap_push_address_update)
        UiUtility.setupStatusBar(getWindow())
        webView = findViewById(R.id.wap_push_web_view)
        loadAddressFromIntent(intent)
    }

    override fun onDestroy() {
        toneGenerator?.release()
        toneGenerator = null
        // The view is removed from its parent before destroy so the window no longer holds it.
        // Clearing the field stops later use of a destroyed view.
        webView?.let {
            val parent = it.parent
            val parentViewGroup = parent as? ViewGroup
            parentViewGroup?.removeView(it)
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d(TAG, "onNewIntent")
        setIntent(intent)
        loadAddressFromIntent(intent)
    }

    companion object {
        private const val TAG = "[UNWFC]-- WapPushAddressUpdateActivity"
    }
}
