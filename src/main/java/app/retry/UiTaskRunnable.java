/*
 * Carries out small UI-side actions that other components post as Runnables, picking the action
 * from an integer task type and applying it to the object stored with it. Types 2, 3, 5 and 23
 * each make one call on an activity or tile service, and type 9 refreshes the UI from an IMS
 * agent's context. Type 4 prepares a fragment's WebView and then loads its URL. Type 1 posts this
 * same runnable back on the client's main handler, so each run schedules the next one 300 ms
 * later. Both fields are fixed at construction, so a posted instance repeats the same action every
 * time it runs.
 */
package app.retry;

import android.content.Context;
import android.net.Uri;
import android.os.Messenger;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import ims.ImsAgent;
import app.messaging.WfcUtil;
import app.ui.RetainedFragment;
import app.ui.SwitchableWebChromeClient;
import app.ui.SwitchableWebViewClient;
import app.ui.WebViewBridge;
import app.ui.WfcWebViewFragment;
import app.wfc.prefs.WfcUtils;
import app.wfc.util.ConfigStore;

import welnetix.request.WelnetixRequest;
import welnetix.service.WelnetixAgentClient;

import com.sec.unifiedwfc.LaunchUnifiedActivity;
import com.sec.unifiedwfc.WfcCallAlertPopupActivity;
import com.sec.unifiedwfc.WfcWebViewActivity;
import com.sec.unifiedwfc.ux.quicksettings.WFCQSTileService;

import java.nio.charset.StandardCharsets;

/**
 * One Runnable that runs a different action for each taskType. target must be the type that branch
 * casts to, or run throws ClassCastException. A value without a case does nothing: the library
 * kinds that nothing in the app creates are kept in UiTaskRunnableLibraryParts, out of the build.
 */
public final class UiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; the values handled are 1, 2, 3, 4, 5, 9 and 23.
     */
    public final int taskType;

    /**
     * Object the chosen branch acts on, held untyped and cast only when run executes.
     */
    public final Object target;

    /**
     * General form: the caller pairs i with a target of the matching type, and nothing checks the
     * pairing until run.
     */
    public UiTaskRunnable(int i, Object obj) {
        this.taskType = i;
        this.target = obj;
    }

    /**
     * Builds the self-reposting type-1 task, whose target is the client whose main handler it is
     * posted back on.
     */
    public UiTaskRunnable(WelnetixAgentClient client, WelnetixRequest request) {
        this.taskType = 1;
        this.target = client;
    }

    @Override
    public void run() {
        final int taskType = this.taskType;
        switch (taskType) {
            case 23: {
                final Uri wifiCallEnableUriSlot0 = WFCQSTileService.wifiCallEnableUriSlot0;
                ((WFCQSTileService) this.target).toggleWfcState();
                return;
            }
            case 9: {
                Log.i("[UNWFC]-- ImsAgent", "IMS registration changed - trigger a UI refresh too.");
                // The agent's stored context is cast to Context and handed to the shared refresh.
                WfcUtils.refreshUi((Context) ((ImsAgent) this.target).context);
                return;
            }
            case 5: {
                final Messenger callbackMessenger = WfcWebViewActivity.callbackMessenger;
                ((WfcWebViewActivity) this.target).loadFragment();
                return;
            }
            case 4: {
                final WfcWebViewFragment wfcWebViewFragment = (WfcWebViewFragment) this.target;
                Log.i("[UNWFC]-- LTCSheet", "Current URL -- [" + wfcWebViewFragment.baseUrl + "]");
                // With no base URL the WebView is left untouched and nothing is loaded.
                if (wfcWebViewFragment.baseUrl == null) {
                    Log.e("[UNWFC]-- LTCSheet", "mServerUrl is null");
                } else {
                    // Cookie handling is set, session cookies are dropped and history and cache
                    // are cleared before any load, so the page starts without state from an
                    // earlier session.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(wfcWebViewFragment.webView, true);
                    CookieManager.getInstance().flush();
                    CookieManager.getInstance().removeSessionCookies(null);
                    wfcWebViewFragment.webView.clearHistory();
                    wfcWebViewFragment.webView.clearCache(true);
                    // Installs fresh clients in mode 0; the view client gets the fragment so it
                    // can report back to it.
                    wfcWebViewFragment.webView.setWebViewClient(new SwitchableWebViewClient(0, wfcWebViewFragment));
                    wfcWebViewFragment.webView.setWebChromeClient(new SwitchableWebChromeClient(0));
                    // The fragment's loaded flag decides both whether JavaScript runs and, further
                    // down, whether scripts may open windows on their own.
                    wfcWebViewFragment.webView.getSettings().setJavaScriptEnabled(wfcWebViewFragment.loaded);
                    final WebView webView = wfcWebViewFragment.webView;
                    final WebViewBridge webViewBridge = new WebViewBridge(wfcWebViewFragment);
                    final String pageTitle = wfcWebViewFragment.pageTitle;
                    String s;
                    if (pageTitle == null) {
                        s = "WiFiCallingWebViewController";
                    } else {
                        s = pageTitle;
                    }
                    // The bridge is exposed to page scripts under the page title, or under
                    // "WiFiCallingWebViewController" when no title is set.
                    webView.addJavascriptInterface(webViewBridge, s);
                    wfcWebViewFragment.webView.getSettings().setUseWideViewPort(true);
                    wfcWebViewFragment.webView.getSettings().setLoadWithOverviewMode(true);
                    wfcWebViewFragment.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(wfcWebViewFragment.loaded);
                    wfcWebViewFragment.webView.getSettings().setLoadsImagesAutomatically(true);
                    wfcWebViewFragment.webView.getSettings().setDomStorageEnabled(true);
                    wfcWebViewFragment.webView.getSettings().setBuiltInZoomControls(true);
                    // The cleared flag picks the request: true sends cookieData as the POST body
                    // to baseUrl, false issues a plain GET.
                    if (wfcWebViewFragment.cleared) {
                        Log.i("[UNWFC]-- LTCSheet", "POST URL");
                        if (wfcWebViewFragment.cookieData == null) {
                            Log.i("[UNWFC]-- LTCSheet", "POST Data is null");
                        } else {
                            Log.i("[UNWFC]-- LTCSheet", "POST Data is not null");
                            // The body is decoded as UTF-8 only for logging, and is passed through
                            // maskSensitive before it is written to the log.
                            final String s2 = new String(wfcWebViewFragment.cookieData, StandardCharsets.UTF_8);
                            Log.i("[UNWFC]-- LTCSheet", "httpURL inside LTC sheet: " + wfcWebViewFragment.baseUrl);
                            Log.i("[UNWFC]-- LTCSheet", "httpPostData inside LTC sheet as string: " + WfcUtil.maskSensitive(s2));
                        }
                        // postUrl is called here whether or not cookieData was null.
                        wfcWebViewFragment.webView.postUrl(wfcWebViewFragment.baseUrl, wfcWebViewFragment.cookieData);
                    } else {
                        Log.i("[UNWFC]-- LTCSheet", "GET URL");
                        wfcWebViewFragment.webView.loadUrl(wfcWebViewFragment.baseUrl);
                    }
                }
                return;
            }
            case 3: {
                final int defaultType = WfcCallAlertPopupActivity.defaultType;
                ((WfcCallAlertPopupActivity) this.target).sendResult(false);
                return;
            }
            case 2: {
                Log.i("[UNWFC]-- LAUNCH", "finish Runnable");
                final RetainedFragment retainedFragment = LaunchUnifiedActivity.retainedFragment;
                ((LaunchUnifiedActivity) this.target).finishActivity();
                return;
            }
            case 1: {
                final WelnetixAgentClient welnetixAgentClient = (WelnetixAgentClient) this.target;
                // getClass() throws NullPointerException when the target is null, so a missing
                // client fails here instead of on the handler.
                welnetixAgentClient.getClass();
                // Posting this instance again is what makes type 1 repeat: each run queues the
                // next one 300 ms later on the same handler.
                welnetixAgentClient.mainHandler.postDelayed(this, 300L);
                return;
            }
        }
    }
}
