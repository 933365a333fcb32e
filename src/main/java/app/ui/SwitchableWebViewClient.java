/*
 * Runs page-load, error and navigation callbacks for several WebView screens through one
 * WebViewClient whose behaviour is set by a mode fixed at construction. The owner must match the
 * mode: mode 0 casts it to WfcWebViewFragment, mode 1 to WebSheetFragment, and the page start and
 * finish callbacks cast it to WapPushAddressUpdateActivity for other values. A mismatch throws
 * ClassCastException at the first cast. Modes 0 and the WAP push screen toggle a progress bar
 * around each load. Mode 1 sends PDF links to outside apps and ends the enablement flow on SSL or
 * legacy page errors.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.common.log.VzwOptInUtils;
import kotlin.text.StringsKt;
import ui.ActionBarHolder;

import com.sec.unifiedwfc.WfcWebViewActivity;
import com.sec.unifiedwfc.wappush.WapPushAddressUpdateActivity;
import com.valsaro.dm.ms.activities.VowifiEnablement;
import com.valsaro.dm.ms.activities.WebSheetFragment;
import com.sec.unifiedwfc.R;

public final class SwitchableWebViewClient extends WebViewClient {
    /**
     * Values other than 0 and 1 reach the default branches, and the two HTTP and resource error
     * callbacks log only when it is exactly 2.
     */
    public final int mode;
    /**
     * Cast without an instanceof test, so the caller must pass the type that matches mode.
     */
    public final Object owner;

    public SwitchableWebViewClient(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView web_view, String url) {
        switch (mode) {
            case 0: {
                super.onPageFinished(web_view, url);
                VzwOptInUtils.logString("onPageFinished: url ", url, "[UNWFC]-- LTCSheet");
                WfcWebViewFragment fragment = (WfcWebViewFragment) owner;
                // 8 and 0 are View.GONE and View.VISIBLE: the spinner is hidden and the page
                // shown, reversing what mode 0 did in onPageStarted.
                fragment.progressBar.setVisibility(8);
                fragment.webView.setVisibility(0);
                // Passing true also removes disk cache files, not just memory cache.
                fragment.webView.clearCache(true);

                // Needs fragment.activity, which WfcWebViewFragment.onAttach sets only when
                // attached to a WfcWebViewActivity.
                if (fragment.activity.specialPdn) {
                    fragment.activity.checkConnChange();
                }

                WfcWebViewActivity.sendToCallback(6);

                String cookie = CookieManager.getInstance().getCookie(url);
                // Only whether a cookie exists for the URL is logged, never its value.
                Log.d("[UNWFC]-- LTCSheet", "onPageFinished - Cookies: " + (cookie == null ? "none" : "<redacted>"));
                return;
            }
            // Mode 1 does nothing when a page finishes, not even the super call.
            case 1:
                return;
            default: {
                super.onPageFinished(web_view, url);
                // progressBar is a holder whose getValue result is cast to ProgressBar before it
                // is hidden.
                Object value = ((WapPushAddressUpdateActivity) owner).progressBar.getValue();
                ((ProgressBar) value).setVisibility(8);
                Log.i("[UNWFC]-- WapPushAddressUpdateActivity", "onPageFinished");
                Log.d("[UNWFC]-- WapPushAddressUpdateActivity", "onPageFinished: ".concat(url));
                return;
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView web_view, String url, Bitmap favicon) {
        switch (mode) {
            case 0: {
                super.onPageStarted(web_view, url, favicon);
                VzwOptInUtils.logString("onPageStarted: url ", url, "[UNWFC]-- LTCSheet");

                WfcWebViewFragment fragment = (WfcWebViewFragment) owner;
                fragment.progressBar.setVisibility(0);
                fragment.webView.setVisibility(8);

                // The URL being loaded is stored on the activity before the callback is sent.
                fragment.activity.url = url;
                WfcWebViewActivity.sendToCallback(5);
                return;
            }
            // Mode 1 skips the super call; the match is case-sensitive, so a URL containing
            // UPDATEADDRESS.DO leaves the header shown.
            case 1:
                // hide the header once the address update page is loading
                if (StringsKt.contains(url, "updateaddress.do", false)) {
                    ActionBarHolder holder = ((WebSheetFragment) owner).getBinding();
                    View holderView;
                    // getBinding may give null, and then nothing is hidden.
                    if (holder != null) {
                        holderView = holder.root;
                    } else {
                        holderView = null;
                    }
                    if (holderView != null) {
                        holderView.setVisibility(8);
                    }
                }
                return;
            default: {
                super.onPageStarted(web_view, url, favicon);
                Object value = ((WapPushAddressUpdateActivity) owner).progressBar.getValue();
                ((ProgressBar) value).setVisibility(0);
                Log.i("[UNWFC]-- WapPushAddressUpdateActivity", "onPageStarted");
                Log.d("[UNWFC]-- WapPushAddressUpdateActivity", "onPageStarted: ".concat(url));
                return;
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView war, SslErrorHandler err, SslError err2) {
        switch (mode) {
            case 0: {
                // The default WebViewClient handling cancels the load on an SSL error, so mode 0
                // and the default branch refuse the page and then log.
                super.onReceivedSslError(war, err, err2);
                Log.e("[UNWFC]-- LTCSheet",
                        "onReceivedSslError: errorCode " + err2);
                return;
            }
            case 1: {
                err2.getPrimaryError();
                WebSheetFragment sheet = (WebSheetFragment) owner;
                // Mode 1 shows a short security-error toast, then ends the enablement flow through
                // finishWithResult(102, true).
                Toast.makeText(sheet.requireContext(), R.string.web_page_security_error, Toast.LENGTH_SHORT).show();
                VowifiEnablement enablement = sheet.enablement;
                enablement.finishWithResult(102, true);
                return;
            }
            default: {
                super.onReceivedSslError(war, err, err2);
                Log.i("[UNWFC]-- WapPushAddressUpdateActivity", "onReceivedSslError: " + err2);
                return;
            }
        }
    }

    /**
     * Older integer-code error callback. Mode 0 only logs the code, description and failing URL
     * without calling super. Mode 1 reacts exactly as it does to an SSL error.
     */
    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView localWebView, int paramInt, String description, String failingURL) {
        switch (mode) {
            case 0: {
                Log.i("[UNWFC]-- LTCSheet",
                        "onReceivedError: " + "errorCode: " + paramInt + " description:" + description + " failingURL:" + failingURL);
                return;
            }
            case 1: {
                WebSheetFragment sheet = (WebSheetFragment) owner;
                Toast.makeText(sheet.requireContext(), R.string.web_page_security_error, Toast.LENGTH_SHORT).show();
                VowifiEnablement enablement = sheet.enablement;
                enablement.finishWithResult(102, true);
                return;
            }
            default:
                super.onReceivedError(localWebView, paramInt, description, failingURL);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedHttpError(WebView war, WebResourceRequest wrr,
                                    WebResourceResponse wrr2) {
        switch (mode) {
            case 0: {
                super.onReceivedHttpError(war, wrr, wrr2);
                Log.i(
                        "[UNWFC]-- LTCSheet",
                        "onReceivedHttpError: "
                                + wrr2.getStatusCode()
                                + " : "
                                + wrr2.getReasonPhrase()
                );
                return;
            }
            // Only mode 2 logs here; mode 1 and any other value take the plain super call.
            case 2: {
                super.onReceivedHttpError(war, wrr, wrr2);
                Log.i(
                        "[UNWFC]-- WapPushAddressUpdateActivity",
                        "onReceivedHttpError: "
                                + wrr2.getStatusCode()
                                + " : "
                                + wrr2.getReasonPhrase()
                );
                return;
            }
            default:
                super.onReceivedHttpError(war, wrr, wrr2);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView unused, WebResourceRequest request, WebResourceError webResourceError) {
        switch (mode) {
            case 0: {
                super.onReceivedError(unused, request, webResourceError);
                Log.i("[UNWFC]-- LTCSheet", "onReceivedError: " + webResourceError.getErrorCode() + " : " + webResourceError.getDescription());
                return;
            }
            case 2:
                super.onReceivedError(unused, request, webResourceError);
                VzwOptInUtils.logInt(webResourceError.getErrorCode(), "onReceivedError: ", "[UNWFC]-- WapPushAddressUpdateActivity");
                return;
            default:
                super.onReceivedError(unused, request, webResourceError);
                return;
        }
    }

    /**
     * String overload of the URL check; mode 1 applies the same PDF rule as the request overload
     * below.
     */
    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView web_view, String url) {
        switch (mode) {
            case 1: {
                boolean handled;
                // PDF links are handed to an external viewer
                if (url.length() > 0 && StringsKt.contains(url, ".pdf", false)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    Context context = web_view.getContext();
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can open the document; ignore
                    }
                    // True is returned even when no app could open the file, so WebView never
                    // loads a matched PDF itself.
                    handled = true;
                } else {
                    // False lets WebView load every other URL in place.
                    handled = false;
                }
                return handled;
            }
            default:
                return super.shouldOverrideUrlLoading(web_view, url);
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView web_view, WebResourceRequest request) {
        switch (mode) {
            case 1: {
                Uri uri;
                if (request != null) {
                    uri = request.getUrl();
                } else {
                    uri = null;
                }
                String url;
                // A null request, URI or string becomes an empty URL, which fails the length test
                // and leaves loading to WebView.
                if (uri == null || (url = uri.toString()) == null) {
                    url = "";
                }
                boolean handled;
                // PDF links are handed to an external viewer
                if (url.length() > 0 && StringsKt.contains(url, ".pdf", false)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    Context context = web_view.getContext();
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can open the document; ignore
                    }
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
            default:
                return super.shouldOverrideUrlLoading(web_view, request);
        }
    }
}
