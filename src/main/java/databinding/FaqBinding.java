/*
 * Holds the web view and progress bar of an inflated fragment_faq layout as fields, each looked up
 * once by bind.
 */
package databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evdaro.ms.smf.R;

/** The views of fragment_faq: its web view and progress bar. */
public final class FaqBinding {
    public final View root;
    public final WebView webView;
    public final ProgressBar progress;

    private FaqBinding(View root, WebView webView, ProgressBar progress) {
        this.root = root;
        this.webView = webView;
        this.progress = progress;
    }

    /**
     * An id absent under root leaves its field null. A view of the wrong type throws
     * ClassCastException.
     */
    public static FaqBinding bind(View root) {
        return new FaqBinding(root, (WebView) root.findViewById(R.id.webView),
                (ProgressBar) root.findViewById(R.id.progress));
    }
}
