/*
 * Routes a click on the emergency location screen by an action code: 0 cancels, 1 submits the
 * address, and any other code refreshes the save button state.
 */
package app.address.ui;

import app.common.log.VzwOptInUtils;

import android.view.View;

import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

public final class EmergencyClickListener implements View.OnClickListener {
    public final int action;
    public final EmergencyLocationInformation screen;

    public EmergencyClickListener(EmergencyLocationInformation emergencyLocationInformation, int i) {
        this.action = i;
        this.screen = emergencyLocationInformation;
    }

    @Override
    public final void onClick(View view) {
        int i = EmergencyLocationInformation.DEFAULT_SLOT;
        EmergencyLocationInformation emergencyLocationInformation = this.screen;
        switch (this.action) {
            case 0:
                emergencyLocationInformation.hideKeyboard();
                // On cancel, the keyboard is hidden and VzwOptInUtils.onOptInCancelSuccess is
                // called for this screen's phoneId. The screen then finishes with result 0,
                // Activity.RESULT_CANCELED.
                VzwOptInUtils.onOptInCancelSuccess(emergencyLocationInformation, emergencyLocationInformation.phoneId);
                emergencyLocationInformation.setResult(0);
                emergencyLocationInformation.finish();
                return;
            case 1:
                EmergencyLocationInformation.submitAddress(emergencyLocationInformation);
                return;
            default:
                emergencyLocationInformation.updateSaveButtonState();
                return;
        }
    }
}
