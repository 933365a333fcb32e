/*
 * Listens for CarrierInfo on one slot and sends a carrier label to the AboutWfcFragment found at a
 * given fragment id. A null value is only logged. For aboutUrlIndex 6 the label is empty.
 * Otherwise it is the SIM operator name for the slot.
 */
package app.wfc.emergency;

import androidx.lifecycle.Observer;

import android.util.Log;

import app.common.log.VzwOptInUtils;
import app.fragment.AboutWfcFragment;
import app.messaging.CarrierInfo;
import app.messaging.WfcUtil2;

/**
 * Sets the carrier name shown on the About fragment.
 */
public final class AboutCarrierObserver implements Observer {

    public final VoWifiSettingsFragment fragment;
    public final int slot;
    /**
     * Container id passed to findFragmentById. If no fragment is attached there, the update is
     * dropped.
     */
    public final int fragmentIndex;

    public AboutCarrierObserver(VoWifiSettingsFragment fragment, int i, int
            fragmentIndex) {
        this.fragment = fragment;
        this.slot = i;
        this.fragmentIndex = fragmentIndex;
    }

    @Override
    public final void onChanged(Object o) {
        CarrierInfo carrierInfo = (CarrierInfo)o;
        if(carrierInfo == null) {
            Log.w(fragment.mLogTag, " AboutWfc carrier is null for phoneId: " + slot);
            return;
        }
        // Holds the label passed to setAboutUrl. It is empty only in the index-6 case, for example
        // "".
        String carrierNameEmpty;
        // TFN carrier shows no carrier name
        if (carrierInfo.wfcConfig.aboutUrlIndex == 6) {
            VzwOptInUtils.logInt(slot, "Setting carrier name to empty for TFN for PhoneId: ", "[UNWFC]-- Util");
            carrierNameEmpty = "";
        } else {
            carrierNameEmpty = WfcUtil2.getSimOperatorName(fragment.clickHandler, slot);
        }
        Log.i(fragment.mLogTag, "AboutUrl PhoneId: "
                + slot + " Carrier: "+ carrierNameEmpty +
                "Url: " + VzwOptInUtils.getCarrierName(carrierInfo.wfcConfig.aboutUrlIndex));
        // The fragment is looked up on every change rather than cached, so a recreated About
        // fragment still gets the latest label.
        AboutWfcFragment f = (AboutWfcFragment) fragment.clickHandler.getSupportFragmentManager().findFragmentById(fragmentIndex);
        if (f != null) {
            f.setAboutUrl(carrierNameEmpty);
        }
    }
}
