/*
 * Shows the enablement activity's pending flow URL in a WebView that has JavaScript on, file
 * access off and a WorkflowJsBridge exposed to pages as "NsdsWebSheetController". The binding
 * exists only between onViewCreated and onDestroyView. The close button finishes the activity with
 * code 101.
 */
package com.valsaro.dm.ms.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.http.HttpRequest
import app.ui.SwitchableWebChromeClient
import app.ui.SwitchableWebViewClient
import com.valsaro.dm.ms.R
import ui.ActionBarHolder

class WebSheetFragment : Fragment(R.layout.fragment_gsm_web_sheet), View.OnClickListener {

  var binding: ActionBarHolder? = null
  lateinit var enablement: VowifiEnablement

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Throws if the fragment is not attached, and the cast fails if the host activity is not a
    // VowifiEnablement.
    enablement = activity!! as VowifiEnablement
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = ActionBarHolder.bind(view)
    this.binding = binding
    binding.closeButton.setOnClickListener(this)

    binding.webView.settings.run {
      userAgentString = HttpRequest.userAgent
      javaScriptEnabled = true
      javaScriptCanOpenWindowsAutomatically = true
      allowFileAccess = false
    }
    binding.webView.requestFocus(View.FOCUS_DOWN)
    binding.webView.setBackgroundColor(Color.TRANSPARENT)

    // Together with javaScriptCanOpenWindowsAutomatically, this makes pages' window-opening
    // requests go to the chrome client instead of loading in place.
    binding.webView.settings.setSupportMultipleWindows(true)
    binding.webView.webViewClient =
        SwitchableWebViewClient(1, this)
    binding.webView.webChromeClient =
        SwitchableWebChromeClient(1)
    binding.webView.addJavascriptInterface(WorkflowJsBridge().apply { host = this@WebSheetFragment },
                                           "NsdsWebSheetController")

    // The URL is loaded with a POST and an empty body; a null or empty URL leaves the view blank.
    enablement.pendingUrl?.takeUnless(String::isEmpty)?.let { binding.webView.postUrl(it, ByteArray(0)) }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared so the fragment holds no views after its view hierarchy is destroyed.
    binding = null
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      R.id.closeButton -> {
        enablement.finishWithResult(101, true)
      }
    }
  }

  companion object {
    val TAG = "MS_TMO_" + WebSheetFragment::class.java.simpleName
  }
}
