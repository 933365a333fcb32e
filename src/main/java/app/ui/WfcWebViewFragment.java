/*
 * Shows a web page inside a WfcWebViewActivity, and the mode 0 WebViewClient drives this
 * fragment's progressBar and webView. onAttach records the host activity, and onCreateView needs
 * it to set up the status bar. onStop may call WfcRepository.setWfcEnabled with true. onDestroy
 * tears down the web view and then finishes the activity.
 */
package app.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.messaging.UiUtility;
import app.messaging.WfcRepository;
import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.WfcWebViewActivity;

public final class WfcWebViewFragment extends Fragment {
    public boolean cleared;

    public byte[] cookieData = null;

    public final Integer maxAttempts = 4;

    public String baseUrl;

    public String pageTitle;
    public WebView webView;
    public ProgressBar progressBar;
    public WfcWebViewActivity activity;

    /**
     * When it equals 2 at onStop, setWfcEnabled is called with true for the phone id from
     * getVoWifiEnabledPhoneId; no other value triggers it.
     */
    public int state;

    public boolean loaded;

    @Override // android.app.Fragment
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // For any other host, activity stays null, and onCreateView and onDestroy then throw
        // NullPointerException when they use it.
        if (context instanceof WfcWebViewActivity) {
            activity = (WfcWebViewActivity) getActivity();
        }
    }

    @Override // android.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("[UNWFC]-- LTCSheet", "onCreate");
    }

    @Override // android.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        Log.i("[UNWFC]-- LTCSheet", "onCreateView");
        View view = inflater.inflate(R.layout.wfc_webview_fragment, container, false);
        UiUtility.setupStatusBar(activity.getWindow());
        progressBar = view.findViewById(R.id.load_webview_progress);
        webView = view.findViewById(R.id.webview);

        return view;
    }

    @Override // android.app.Fragment
    public final void onStart() {
        super.onStart();
        Log.i("[UNWFC]-- LTCSheet", "onStart");
    }

    @Override // android.app.Fragment
    public final void onStop() {
        super.onStop();
        Log.i("[UNWFC]-- LTCSheet", "onStop");

        Log.i("[UNWFC]-- LTCSheet", "updateWfcDb()");
        if (state == 2) {
            Context context = getContext();
            WfcRepository.setWfcEnabled(WfcUtil2.getVoWifiEnabledPhoneId(getContext()), context, true);
        }
    }

    @Override // android.app.Fragment
    public final void onDetach() {
        super.onDetach();
        Log.i("[UNWFC]-- LTCSheet", "onDetach");
    }

    @Override // android.app.Fragment
    public final void onDestroy() {
        super.onDestroy();
        Log.i("[UNWFC]-- LTCSheet", "onDestroy");
        if (webView != null) {
            // Loading is stopped and child views are removed before destroy. The field is then
            // nulled so this fragment holds no reference to the destroyed view.
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // Destroying this fragment always finishes the host activity, after the web view has been
        // released.
        activity.finish();
    }
}
