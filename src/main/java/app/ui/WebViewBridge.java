package app.ui;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.WfcWebViewActivity;

/**
 * Methods exposed to page JavaScript. The WebView calls them on its own bridge thread, not the UI
 * thread.
 */
public final class WebViewBridge {
    public final WfcWebViewFragment host;

    public WebViewBridge(WfcWebViewFragment fragment) {
        this.host = fragment;
    }

    @JavascriptInterface
    public void CloseWebView() {
        Log.i("[UNWFC]-- LTCSheet", "CloseWebView");
        this.host.activity.finish();
    }

    @JavascriptInterface
    public void cancelButtonClicked() {
        Log.i("[UNWFC]-- LTCSheet", "cancelButtonClicked");
        this.host.activity.finish();
    }

    @JavascriptInterface
    public void cancelButtonPressed() {
        // Only logs; the view stays open.
        Log.i("[UNWFC]-- LTCSheet", "cancelButtonPressed");
    }

    @JavascriptInterface
    public void closeWebview(boolean close) {
        VzwOptInUtils.logBoolean("closeWebview: ", "[UNWFC]-- LTCSheet", close);
        // true finishes the activity and sends callback 102; false only finishes.
        if (close) {
            CloseWebView();
            WfcWebViewActivity.sendToCallback(102);
        } else {
            cancelButtonClicked();
        }
    }

    @JavascriptInterface
    public void dismissFlow() {
        Log.i("[UNWFC]-- LTCSheet", "dismissFlow");
        WfcWebViewFragment fragment = this.host;
        WfcWebViewActivity.sendToCallback(7);
        fragment.activity.finish();
    }

    @JavascriptInterface
    public void entitlementChanged() {
        Log.i("[UNWFC]-- LTCSheet", "entitlementChanged received");
        WfcWebViewFragment fragment = this.host;
        // The callback code is the fragment's maxAttempts value, not a fixed code. It is sent
        // before the activity finishes.
        WfcWebViewActivity.sendToCallback(fragment.maxAttempts);
        fragment.activity.finish();
    }
}
