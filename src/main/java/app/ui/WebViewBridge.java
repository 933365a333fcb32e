/*
 * Exposes JavaScript-callable methods to a web page. They log, close the hosting activity, and
 * some first report a code through WfcWebViewActivity.sendToCallback. The bridge wraps either a
 * WfcWebViewFragment, whose activity is resolved on each call, or an Activity given directly.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.WfcWebViewActivity;

public final class WebViewBridge {
    public final WfcWebViewFragment host;

    /** Set only for a page without fragment (the WAP push address page); then host is null. */
    public final Activity activity;

    public WebViewBridge(WfcWebViewFragment fragment) {
        this.host = fragment;
        this.activity = null;
    }

    public WebViewBridge(Activity activity) {
        this.host = null;
        this.activity = activity;
    }

    private Activity activity() {
        // The fragment's activity field is read at call time, not captured at construction.
        return host != null ? host.activity : activity;
    }

    @JavascriptInterface
    public void CloseWebView() {
        Log.i("[UNWFC]-- LTCSheet", "CloseWebView");
        activity().finish();
    }

    @JavascriptInterface
    public void cancelButtonClicked() {
        Log.i("[UNWFC]-- LTCSheet", "cancelButtonClicked");
        activity().finish();
    }

    @JavascriptInterface
    public void cancelButtonPressed() {
        // Only logs. Unlike cancelButtonClicked, it leaves the activity open.
        Log.i("[UNWFC]-- LTCSheet", "cancelButtonPressed");
    }

    @JavascriptInterface
    public void closeWebview(boolean close) {
        VzwOptInUtils.logBoolean("closeWebview: ", "[UNWFC]-- LTCSheet", close);
        // true finishes and then sends 102. false finishes without any callback, as
        // cancelButtonClicked does.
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
        // Code 7 is reported before the activity finishes.
        WfcWebViewActivity.sendToCallback(7);
        activity().finish();
    }

    @JavascriptInterface
    public void entitlementChanged() {
        Log.i("[UNWFC]-- LTCSheet", "entitlementChanged received");
        WfcWebViewFragment fragment = this.host;
        // The callback code is the fragment's maxAttempts value (4 without fragment). It is sent
        // before the activity finishes.
        WfcWebViewActivity.sendToCallback(fragment != null ? fragment.maxAttempts : 4);
        activity().finish();
    }
}
