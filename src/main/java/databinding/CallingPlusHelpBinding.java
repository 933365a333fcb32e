/*
 * Holds the web view and loading view of an inflated calling_plus_help layout as fields, so
 * callers reach them without repeated lookups. bind finds each one by id under root.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evdaro.ms.smf.R;

/** The views of calling_plus_help: its web view and loading view. */
public final class CallingPlusHelpBinding {
    public final View root;
    public final WebView webView;
    public final ProgressBar loadingView;

    private CallingPlusHelpBinding(View root, WebView webView, ProgressBar loadingView) {
        this.root = root;
        this.webView = webView;
        this.loadingView = loadingView;
    }

    /**
     * findViewById searches root and its descendants. A missing id leaves that field null; a view
     * of another type throws ClassCastException here.
     */
    public static CallingPlusHelpBinding bind(View root) {
        return new CallingPlusHelpBinding(root, (WebView) root.findViewById(R.id.webView),
                (ProgressBar) root.findViewById(R.id.loadingView));
    }
}
