/*
 * Hosts a WebView behind a progress spinner. The layout is inflated with the web view hidden, and
 * the spinner shows while the fragment is started and hides when it stops. On destroy the web view
 * is detached and destroyed. onCreateView must run before onStart and onStop, since they use the
 * progressBar it sets.
 */
package app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.sec.unifiedwfc.R;

public final class WebLoadingFragment extends Fragment {
    public WebLoadingFragment() {
    }

    /**
     * The int argument is ignored; this builds the same empty fragment as the no-argument
     * constructor.
     */
    public WebLoadingFragment(int unused) {
    }

    public ProgressBar progressBar;
    public WebView webView;

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        Log.i("[UNWFC]-- WPF", "onCreateView");
        View inflatedView = inflater.inflate(
                R.layout.wfc_webview_fragment, container, false);
        progressBar = inflatedView.findViewById(
                R.id.load_webview_progress);
        webView = inflatedView.findViewById(
                R.id.webview);
        webView.setVisibility(View.GONE);
        return inflatedView;
    }

    @Override // android.app.Fragment
    public final void onStart() {
        super.onStart();
        Log.i("[UNWFC]-- WPF", "onStart");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override // android.app.Fragment
    public final void onStop() {
        super.onStop();
        progressBar.setVisibility(View.GONE);
    }

    @Override // android.app.Fragment
    public final void onDestroy() {
        if (webView != null) {
            // Removing the view from its parent first means no layout keeps holding a destroyed
            // WebView.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
