package com.evdaro.ms.smf.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the SMF help screen tests. */
final class HelpTestSupport {
    private HelpTestSupport() {
    }

    /** No active network: the help screens pick their bundled pages and never reach a host. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        if (cm.getActiveNetwork() != null) {
            throw new AssertionError("still an active network: the screen would check a host");
        }
    }

    /** Runs the main looper until the web view has loaded a page (the network check is on IO). */
    static String awaitLoadedUrl(WebView webView) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        String url;
        while ((url = shadowOf(webView).getLastLoadedUrl()) == null && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return url;
    }
}
