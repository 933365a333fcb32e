/*
 * Listens for CarrierInfo on one slot and fills in the About link of the AboutWfcFragment whose id
 * comes from UxVersion.getAboutResId. There are three possible results. A shared label is used
 * when the scope covers both SIMs, isVowifiInCanada holds and both slots report the same operator.
 * The fragment's mSimOperatorName is used in most other cases. For two exact operator ids, an HTML
 * link built from the help URL is set directly on the fragment's linkView.
 */
package app.wfc.emergency;

import androidx.lifecycle.Observer;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.fragment.AboutWfcFragment;
import app.messaging.CarrierInfo;
import app.messaging.UxVersion;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;
import com.sec.unifiedwfc.R;

public final class AboutUrlObserver implements Observer {

    public final VoWifiSettingsFragment fragment;
    public final int slot;
    public final Context context;
    /**
     * True when the provisioning setting scope covers both SIMs. Only then is the other slot's
     * operator compared.
     */
    public final boolean bothSims;

    public AboutUrlObserver(VoWifiSettingsFragment fragment, int i, Context context, boolean proviSettingscopeBoth) {
        this.fragment = fragment;
        this.slot = i;
        this.context = context;
        this.bothSims = proviSettingscopeBoth;
    }

    /**
     * Updates the About link.
     * Cross Carrier: one link per carrier.
     * Same carrier: one common link for both sims.
     */
    @Override
    public final void onChanged(Object o) {
        // Expects a non-null CarrierInfo, because the log line reads carrierInfo.wfcConfig.
        CarrierInfo carrierInfo = (CarrierInfo) o;
        Log.i(fragment.mLogTag, "AboutUrl PhoneId: "
                + slot + " Carrier: "+ fragment.mSimOperatorName +
                "Url: " + VzwOptInUtils.getCarrierName(carrierInfo.wfcConfig.aboutUrlIndex));

        // The target fragment id depends on the UX version and the slot, so each slot can reach a
        // different About fragment.
        int fragmentID = UxVersion.getAboutResId(context, slot);
        AboutWfcFragment f = (AboutWfcFragment) fragment.clickHandler.getSupportFragmentManager().findFragmentById(fragmentID);
        if (f != null) {
            if (bothSims && WfcUtil.isVowifiInCanada(fragment.requireActivity(), slot)) {
                // The other slot is 1 for slot 0 and 0 for any other slot. For example, slot 1 is
                // compared with slot 0, which assumes exactly two slots.
                String slot2Operator = WfcUtil2.getSimOperator2(context,
                                (((slot == 0) ? 1 : 0)));
                String slot1Operator = WfcUtil2.getSimOperator2(context, slot);
                if(slot1Operator.equalsIgnoreCase(slot2Operator)) {
                    Log.i(fragment.mLogTag, "Showing CommonAboutUrl - Show 1 URL on the bottom fragment for both sims");
                    f.setAboutUrl("About Wi-Fi Calling");
                } else {
                    Log.i(fragment.mLogTag, "Showing 2 AboutUrl for cross carriers");
                    f.setAboutUrl(fragment.mSimOperatorName);
                }
            } else {
                String operatorId5 = WfcUtil2.getSimOperator2(fragment.requireActivity(), slot);
                // Only these two exact ids take the special path. Any other value, including null,
                // falls through to the operator-name label.
                if ( !"72234".equals(operatorId5) &&
                        !"722341".equals(operatorId5)) {
                    f.setAboutUrl(fragment.mSimOperatorName);
                } else {
                    //Replaces the default link with a "Terms and Conditions" link for PSN
                    if (f.linkView != null) {
                        // The link is only built when the fragment's linkView exists. Otherwise
                        // this branch changes nothing.
                        String tempAboutUrl = f.getString(R.string.about_wfc_tf_link);
                        String url = WfcUtil2.getHelpUrl(f.requireActivity(), slot);
                        Log.i("[UNWFC]-- AboutWfc", "Setting Terms and Conditions for PSN : "
                                + tempAboutUrl + " PhoneId: " + slot);
                        String linkToBeSet = WfcUtil2.buildHelpLink(url, tempAboutUrl);
                        // Html.fromHtml with flag 0 (legacy mode) turns the anchor markup into
                        // spans. LinkMovementMethod makes those spans respond to taps; without it
                        // the link text shows but is not clickable.
                        Spanned link = Html.fromHtml(linkToBeSet, 0);
                        f.linkView.setText(link);
                        f.linkView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        } else {
            // Only a log entry is written. The link stays as it was until onChanged runs again.
            VzwOptInUtils.logInt(slot, "About Fragment is null for slotId: ", fragment.mLogTag);
        }
    }
}
