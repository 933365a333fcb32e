/*
 * Shows Wi-Fi calling help text for one phone. newInstance puts the phone id in the arguments, and
 * onCreateView reads it back, or asks WfcUtil2 for the VoWiFi-enabled phone when there are no
 * arguments. onCreateView then decides through shouldShowHelpMenu whether a URL is shown and
 * inflates the layout. setAboutUrl is called afterwards with the text and fills in the view, so it
 * relies on onCreateView having bound the views first.
 */
package app.fragment;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.ClickListenerAdapter;

import app.messaging.WfcUtil2;

import com.sec.unifiedwfc.R;

public class AboutWfcFragment extends Fragment {
    /**
     * Both views are looked up by the same id, tvMoreHelp, so when hasUrl is true they refer to
     * one TextView.
     */
    public TextView textView = null;
    public TextView linkView = null;

    /**
     * Holds the last text passed to setAboutUrl, which is also the format argument of the carrier
     * help string.
     */
    public String url = null;
    public boolean hasUrl = false;

    public int phoneId;

    /**
     * The phone id goes in the arguments bundle and is read back in onCreateView.
     */
    public static AboutWfcFragment newInstance(int phoneId) {
        AboutWfcFragment myFragment = new AboutWfcFragment();

        Bundle args = new Bundle();
        args.putInt("phoneId", phoneId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseBundle args = getArguments();
        Context context = requireActivity();
        // With no arguments the id comes from the phone that has VoWiFi enabled rather than
        // defaulting to 0.
        if (args != null) {
            phoneId = args.getInt("phoneId", 0);
        } else {
            phoneId = WfcUtil2.getVoWifiEnabledPhoneId(context);
        }
        hasUrl = WfcUtil2.shouldShowHelpMenu(context, phoneId);
        View view = inflater.inflate(R.layout.about_wfc_fragment, container, false);
        textView = (TextView) view.findViewById(R.id.tvMoreHelp);
        if (hasUrl) {
            linkView = (TextView) view.findViewById(R.id.tvMoreHelp);
            linkView.setOnClickListener(new ClickListenerAdapter(7,this));
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {}

    public final void setAboutUrl(CharSequence text) {
        if (text != null) {
            Log.i("[UNWFC]-- AboutWfc", "About Url for Carrier: " + text);
            url = ((String) text).toString();
            String helpId = WfcUtil2.getWfcHelpUrlId(phoneId);
            if (hasUrl) {
                // In the URL case the raw text is shown as is, and the click listener set in
                // onCreateView handles taps.
                linkView.setText(text);
                linkView.setClickable(true);
                linkView.setVisibility(View.VISIBLE);
                return;
            } else if (!"0".equals(helpId)) {
                // Empty text gives the generic about string; otherwise the carrier string is
                // formatted with url.
                String helpLink =
                        TextUtils.isEmpty(text)
                                ? getResources().getString(R.string.about_wifi_calling)
                                : getResources().getString(R.string.about_carrier_wifi_calling, url);
                Spanned linkText =
                        Html.fromHtml(WfcUtil2.buildHelpLink(helpId, helpLink), 0);
                textView.setText(linkText);
                textView.setClickable(true);
                // Without LinkMovementMethod, the anchors produced by fromHtml would render but
                // not respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setVisibility(View.VISIBLE);
                textView.setLinkTextColor(requireActivity().getResources().getColor(R.color.about_link_text, null));
                return;
            }
            return;
        }
    }
}
