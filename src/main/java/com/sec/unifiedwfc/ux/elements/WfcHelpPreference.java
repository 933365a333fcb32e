/*
 * Shows a help row with a fixed layout. On each bind it builds a "learn more" HTML link from
 * per-SIM help URL ids and either shows it as clickable text or hides it. With one active SIM,
 * only the Wi-Fi-calling-enabled slot is used. With two active SIMs, each slot that has a URL id
 * gets a link labelled with that SIM's name. Every path ends with the base bind.
 */
package com.sec.unifiedwfc.ux.elements;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import app.messaging.WfcUtil3;
import com.sec.unifiedwfc.R;

public class WfcHelpPreference extends Preference {
    public WfcHelpPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        // Each constructor sets the same layout, so the help_text ids looked up in
        // onBindViewHolder exist whichever constructor inflated it.
        setLayoutResource(R.layout.wfc_help_preference);
    }

    public WfcHelpPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.wfc_help_preference);
    }

    public WfcHelpPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        setLayoutResource(R.layout.wfc_help_preference);
    }

    public WfcHelpPreference(Context context) {
        super(context, null);
        setLayoutResource(R.layout.wfc_help_preference);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder viewHolder) {
        Log.d("[UNWFC]-- WfcHelpPreference", "Updating text for US operator");
        View view = viewHolder.itemView;
        if (view == null) {
            Log.e("[UNWFC]-- WfcHelpPreference", "Null view.. ignoring update");
        } else {
            TextView textView = (TextView) view.findViewById(R.id.help_text_primary);
            TextView textView2 = (TextView) view.findViewById(R.id.help_text_link);
            // For US operators both views get the same string. The link view's text is replaced
            // further down whenever a link is built, so it only stays when the link view is
            // hidden.
            if (WfcUtil.isUsOperator() && textView != null && textView2 != null) {
                textView.setText(R.string.wfc_help_text);
                textView2.setText(R.string.wfc_help_text);
            }
        }
        boolean multiSimEnabled = WfcUtil2.isMultiSimConfigSet();
        Context context = getContext();
        // The two-SIM path runs only when multi-SIM config is set and the active mask is exactly
        // 3. Any other mask takes the single-slot path.
        boolean isMultiSim = multiSimEnabled && 3 == WfcUtil2.getActiveSimMask(context);
        String helpURL = null;
        TextView helpTextView = (TextView) view.findViewById(R.id.help_text_link);
        if (!isMultiSim) {
            String helpURL2 = WfcUtil2.getWfcHelpUrlId(WfcUtil2.getVoWifiEnabledPhoneId(context));
            // A URL id of "0" means the slot has no help page, so the link view is set to GONE (8)
            // rather than left showing stale text.
            if (!"0".equals(helpURL2)) {
                String helpLink = WfcUtil2.buildHelpLink(helpURL2, context.getString(R.string.learn_more));
                // Html.fromHtml turns the built anchor into a spanned link, and LinkMovementMethod
                // is what makes that span respond to taps.
                helpTextView.setText(Html.fromHtml(helpLink, 0));
                helpTextView.setClickable(true);
                helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
                helpTextView.setVisibility(0);
            } else {
                helpTextView.setVisibility(8);
            }
        } else {
            String slotNo1 = WfcUtil2.getWfcHelpUrlId(0);
            String slotNo2 = WfcUtil2.getWfcHelpUrlId(1);
            Log.i("[UNWFC]-- WfcHelpPreference", "url1:" + slotNo1 + " url2:" + slotNo2);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getString(R.string.learn_more));
            stringBuilder.append(":");
            // There are four cases. With both ids set the text is the learn_more string, a colon,
            // slot 1's link, a comma and slot 2's link. With only slot 2 set, say "0" and "12",
            // only slot 2's link follows the colon.
            if (!"0".equals(slotNo1) && !"0".equals(slotNo2)) {
                String slot1Link = WfcUtil2.buildHelpLink(slotNo1, WfcUtil3.getSimName(context, 0));
                String slot2Link = WfcUtil2.buildHelpLink(slotNo2, WfcUtil3.getSimName(context, 1));
                stringBuilder.append(slot1Link);
                stringBuilder.append(",");
                stringBuilder.append(slot2Link);
            } else if (!"0".equals(slotNo1)) {
                String slot1Link = WfcUtil2.buildHelpLink(slotNo1, WfcUtil3.getSimName(context, 0));
                stringBuilder.append(slot1Link);
            } else if (!"0".equals(slotNo2)) {
                String slot2Link = WfcUtil2.buildHelpLink(slotNo2, WfcUtil3.getSimName(context, 1));
                stringBuilder.append(slot2Link);
            } else {
                Log.i("[UNWFC]-- WfcHelpPreference", "Help URL is not visible");
                helpTextView.setVisibility(8);
                // This early return still runs the base bind, as the normal path does at the end.
                super.onBindViewHolder(viewHolder);
                return;
            }
            helpURL = stringBuilder.toString();
            helpTextView.setText(Html.fromHtml(helpURL, 0));
            helpTextView.setClickable(true);
            helpTextView.setMovementMethod(LinkMovementMethod.getInstance());
            helpTextView.setVisibility(0);
        }
        super.onBindViewHolder(viewHolder);
    }
}
