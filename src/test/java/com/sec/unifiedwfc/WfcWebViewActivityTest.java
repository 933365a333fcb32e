/*
 * Opens WfcWebViewActivity with a URL, JavaScript enabled and a Messenger callback, finds its
 * WfcWebViewFragment by tag and drives the shadow WebView directly. It checks the loaded URL,
 * fires the client's page start and finish, then calls the page bridge's closeWebview. The
 * callback's Handler runs on the main looper, so each idle delivers the queued replies into the
 * list in order.
 */
package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import app.ui.WebViewBridge;
import app.ui.WfcWebViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcWebViewActivityTest {

    @Test
    public void loadsTheGivenUrlAndRepliesThroughTheCallback() {
        List<Integer> replies = new ArrayList<>();
        // Keeps only msg.what of each reply, so the test compares the sequence of codes and
        // ignores other message fields.
        Messenger callback = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));
        String url = "http://localhost:8080/ltc";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WfcWebViewActivity.class)
                .putExtra("url", url).putExtra("enable_js", true).putExtra("callback", callback);

        WfcWebViewActivity activity = Robolectric.buildActivity(WfcWebViewActivity.class, intent).setup().get();
        // Idles once so work the activity posted during setup runs before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        WfcWebViewFragment sheet = (WfcWebViewFragment) activity.getFragmentManager().findFragmentByTag("WEBSHEETFRAG");
        ShadowWebView webView = shadowOf(sheet.webView);
        assertEquals(url, webView.getLastLoadedUrl());

        // page start and finish report 5 and 6; the page's bridge closing the sheet reports 102
        webView.getWebViewClient().onPageStarted(sheet.webView, url, null);
        webView.getWebViewClient().onPageFinished(sheet.webView, url);
        ((WebViewBridge) webView.getJavascriptInterface("WiFiCallingWebViewController")).closeWebview(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The order is checked too: start, finish, then close.
        assertEquals(Arrays.asList(5, 6, 102), replies);
        assertTrue(activity.isFinishing());
    }
}
