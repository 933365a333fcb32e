/*
 * Holds an inflated root view with its web view and progress bar, found by id once in bind so
 * callers use the typed final fields.
 */
package ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sec.unifiedwfc.R;

/** The views of activity_oauth_authorize: its web view and progress bar. */
public final class ActivityOauthAuthorizeBinding {
    public final View root;
    public final WebView webView;
    public final ProgressBar progress;

    private ActivityOauthAuthorizeBinding(View root, WebView webView, ProgressBar progress) {
        this.root = root;
        this.webView = webView;
        this.progress = progress;
    }

    /**
     * The only way to build one, since the constructor is private; an id missing from root leaves
     * its field null.
     */
    public static ActivityOauthAuthorizeBinding bind(View root) {
        return new ActivityOauthAuthorizeBinding(root, (WebView) root.findViewById(R.id.webView),
                (ProgressBar) root.findViewById(R.id.progress));
    }
}
