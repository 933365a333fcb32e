/*
 * Wraps an inflated root view and looks up its close button and web view once, so callers read
 * typed fields instead of calling findViewById themselves.
 */
package ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.sec.unifiedwfc.R;

/** The views of fragment_gsm_web_sheet: its close button and web view. */
public final class ActionBarHolder {
    public final View root;
    public final ImageButton closeButton;
    public final WebView webView;

    private ActionBarHolder(View root, ImageButton closeButton, WebView webView) {
        this.root = root;
        this.closeButton = closeButton;
        this.webView = webView;
    }

    /**
     * Casts without checking; a layout lacking either id yields a null field.
     */
    public static ActionBarHolder bind(View root) {
        return new ActionBarHolder(root, (ImageButton) root.findViewById(R.id.closeButton),
                (WebView) root.findViewById(R.id.webView));
    }
}
