/*
 * Responds to a button press on the address verification dialogs, with the response picked by an
 * action code fixed at construction. Every branch but action 0 dismisses the dialog first. It then
 * finishes the verification screen, opens the emergency location form for a result, resubmits the
 * stored address, or shows the partial-match dialog. Actions 2, 4, 6 and the default call
 * saveEmptyAddress, and 4, 6 and the default also clear isAddressForceSave.
 */
package app.address.ui;

import app.messaging.Address;
import app.messaging.RequestInfo;
import app.wfc.util.WfcUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sec.unifiedwfc.vzw.AddressVerification;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AddressVerification verification;

    /**
     * i picks the branch in onClick: 0 to 6 have their own cases, and any other value falls to the
     * default.
     */
    public ActionDialogListener(AddressVerification verification, int i) {
        this.action = i;
        this.verification = verification;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AddressVerification addressVerification = this.verification;
        switch (this.action) {
            case 0:
                // The dialog is handed to onAddressConfirmed undismissed.
                AddressVerification.onAddressConfirmed(addressVerification, dialogInterface);
                return;
            case 1: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                // Clears the pending choice and resets alternatePosition to 0 before finishing;
                // AddressListAdapter compares each row's index against alternatePosition.
                addressVerification.pendingAddress = null;
                addressVerification.alternatePosition = 0;
                addressVerification.finishWithResult(0, 1);
                return;
            }
            case 2: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                // The stored address is read before saveEmptyAddress on the next line, so the
                // intent is built from the value saved before that call; swapping the two would
                // pass whatever saveEmptyAddress leaves.
                Intent createEmergencyLocationIntent = WfcUtil.createEmergencyLocationIntent(WfcUtil.loadAddressFromPrefs(addressVerification.activityContext), addressVerification.phoneId);
                WfcUtil.saveEmptyAddress(addressVerification.activityContext);
                addressVerification.startActivityForResult(createEmergencyLocationIntent, 0);
                return;
            }
            case 3: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                Address loadAddressFromPrefs = WfcUtil.loadAddressFromPrefs(addressVerification.activityContext);
                // When an address is stored, an ADD request for it gets a fresh id from
                // nextRequestId and the current phoneId, and is flagged cancelled before
                // startAddressTask receives it; with no stored address nothing is sent.
                if (loadAddressFromPrefs != null) {
                    RequestInfo requestInfo = new RequestInfo("ADD", loadAddressFromPrefs, addressVerification.nextRequestId(), addressVerification.phoneId);
                    requestInfo.cancelled = true;
                    addressVerification.startAddressTask(requestInfo);
                    return;
                }
                return;
            }
            case 4: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                Intent createEmergencyLocationIntent2 = WfcUtil.createEmergencyLocationIntent(WfcUtil.loadAddressFromPrefs(addressVerification.activityContext), addressVerification.phoneId);
                WfcUtil.saveEmptyAddress(addressVerification.activityContext);
                // Differs from action 2 only in clearing isAddressForceSave before the form
                // starts.
                addressVerification.isAddressForceSave = false;
                addressVerification.startActivityForResult(createEmergencyLocationIntent2, 0);
                return;
            }
            case 5: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                addressVerification.showConfirmPartialDialog();
                return;
            }
            case 6: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                Intent intent = new Intent();
                // Here the intent is built by hand, and the address is wrapped in a Bundle only
                // when one is stored, so a missing address leaves the bundle extra out instead of
                // holding null.
                intent.setClassName("com.sec.unifiedwfc", "com.sec.unifiedwfc.vzw.EmergencyLocationInformation");
                intent.putExtra("slot", addressVerification.phoneId);
                Address loadAddressFromPrefs2 = WfcUtil.loadAddressFromPrefs(addressVerification.activityContext);
                if (loadAddressFromPrefs2 != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.sec.unifiedwfc.ADDRESS_DATA", loadAddressFromPrefs2);
                    intent.putExtra("com.sec.unifiedwfc.ADDRESS_BUNDLE", bundle);
                }
                WfcUtil.saveEmptyAddress(addressVerification.activityContext);
                addressVerification.isAddressForceSave = false;
                addressVerification.startActivityForResult(intent, 0);
                return;
            }
            default: {
                boolean running = AddressVerification.sIsActivityRunning;
                addressVerification.getClass();
                dialogInterface.dismiss();
                // Like action 1 it calls finishWithResult with the same arguments, but first it
                // empties the saved address and clears force save.
                WfcUtil.saveEmptyAddress(addressVerification.activityContext);
                addressVerification.isAddressForceSave = false;
                addressVerification.finishWithResult(0, 1);
                return;
            }
        }
    }
}
