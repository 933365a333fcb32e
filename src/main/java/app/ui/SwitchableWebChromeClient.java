/*
 * Picks a chrome-client behaviour from the integer passed at construction. Mode 0 logs when a
 * window closes. Mode 1 sends links that would open a new window to an outside app. Every other
 * mode uses the stock WebChromeClient handling. The mode is final, so an instance keeps one
 * behaviour for its whole life.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class SwitchableWebChromeClient extends WebChromeClient {
    /**
     * Selects the branch in each callback; only 0 and 1 have special cases, and any other value
     * behaves like a plain WebChromeClient.
     */
    public final int mode;

    public SwitchableWebChromeClient(int mode) {
        this.mode = mode;
    }

    @Override // android.webkit.WebChromeClient
    public void onCloseWindow(WebView arg) {
        switch (mode) {
            case 0: {
                super.onCloseWindow(arg);
                Log.i("[UNWFC]-- LTCSheet", "onCloseWindow");
                return;
            }
            default:
                super.onCloseWindow(arg);
                return;
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onCreateWindow(WebView web_view, boolean is_user_gesture,
                                  boolean retry, Message test_message) {
        switch (mode) {
            case 1: {
                // For a link, the hit test under the last touch puts its URL in getExtra; a null
                // or empty extra skips the launch.
                WebView.HitTestResult result = web_view.getHitTestResult();
                String url1 = result.getExtra();

                boolean handled = false;
                if (!(url1 == null || url1.length() == 0)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url1));

                    Context context = web_view.getContext();
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can open the link; ignore
                    }
                    // False is returned whether or not an activity was started, which tells
                    // WebView that no new window was created.
                    return handled;
                }

                return handled;
            }
            default:
                return super.onCreateWindow(web_view, is_user_gesture, retry, test_message);
        }
    }

    @Override // android.webkit.WebChromeClient
    public boolean onConsoleMessage(ConsoleMessage err) {
        switch (mode) {
            case 1: {
                if (err != null) {
                    err.message();
                }

                if (err != null) {
                    err.lineNumber();
                }

                if (err != null) {
                    err.sourceId();
                }
                return super.onConsoleMessage(err);
            }
            default:
                return super.onConsoleMessage(err);
        }
    }
}
