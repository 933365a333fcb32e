/*
 * Gives the settings screens one place to show and remove their dialog fragments and to answer a
 * few per-SIM questions from carrier checks and system settings. Every show and dismiss method
 * first refuses to touch the FragmentManager once its state is saved or it is destroyed. It then
 * looks up a fragment by tag, and finishes with executePendingTransactions so the change is in
 * place before the method returns. The four alert dialogs all share the tag "Dialog", while the
 * progress dialog uses "Progress", so one alert and one progress dialog can be up together. The
 * int argument of the dialog and check methods is the SIM slot.
 */
package app.wfc.emergency;

import app.wfc.util.ConfigStore;

import app.common.log.VzwOptInUtils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.messaging.CarrierInfo;
import app.messaging.ProvType;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil3;

import androidx.appcompat.app.AppCompatActivity;

import telephony.alert.VolteAlertFragment;
import telephony.alert.WfcOffAlertFragment;
import telephony.alert.WfcOpenDialogFragment;
import telephony.alert.WifiAlertFragment;

/**
 * Settings fragments reach these helpers through their clickHandler reference, as PrefObserver and
 * VisibilityUpdater do.
 */
public abstract class BaseWfcActivity extends AppCompatActivity {
    public int phoneId;

    /**
     * Static, and called from MultiActionListener with the application context. Returns the type
     * from WfcUtil3.getDialogType only when the carrier passes the ProvType.OPEN check and the
     * type is one of 1, 2, 3, 4, 5, 6, 7, 8 or 16; every other case gives -1. For example, an open
     * carrier with type 16 returns 16, the same carrier with type 9 returns -1, and a carrier that
     * fails the check returns -1 without reading the type.
     */
    public static int getWfcSlotType(Context context, CarrierInfo carrierInfo, int i) {
        int i2 = WfcUtil3.NO_VALUE;
        if (!WfcUtil3.isCarrier(carrierInfo, ProvType.OPEN)) {
            return -1;
        }
        int dialogType = WfcUtil3.getDialogType(context, i);
        if (dialogType != 2 && dialogType != 3 && dialogType != 1 && dialogType != 4 && dialogType != 6 && dialogType != 7 && dialogType != 5 && dialogType != 16 && dialogType != 8) {
            return -1;
        }
        return dialogType;
    }

    /**
     * Removes whichever alert currently holds the shared "Dialog" tag, since every alert method
     * below shows under it.
     */
    public final void dismissDialog() {
        dismissFragment("Dialog");
    }

    /**
     * -1 is Activity.RESULT_OK; the result must be set before finish() so the caller's
     * onActivityResult receives this intent.
     */
    public final void finishWithResult(Intent intent) {
        setResult(-1, intent);
        finish();
    }

    /**
     * Without a focused view there is no window token to hide the keyboard from, so nothing
     * happens; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
     */
    public final void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
    }

    /**
     * A tag with no fragment behind it does nothing apart from flushing pending transactions.
     */
    public final void dismissFragment(String name) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Committing a dismiss after the state is saved throws IllegalStateException, so the call
        // only logs both flags and returns, leaving the dialog up.
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            StringBuilder stringBuilder = new StringBuilder("State saved : ");
            stringBuilder.append(supportFragmentManager.isStateSaved());
            stringBuilder.append(" Destroyed : ");
            VzwOptInUtils.appendBooleanAndLog(stringBuilder, supportFragmentManager.isDestroyed(), "[UNWFC]-- Base");
            return;
        }
        DialogFragment dialogFragment = (DialogFragment) supportFragmentManager.findFragmentByTag(name);
        if (dialogFragment != null) {
          dialogFragment.dismiss();
        }
        // Runs the dismiss now, so a show call right after finds no fragment under the tag and
        // creates a new one.
        supportFragmentManager.executePendingTransactions();
    }

    public final void dismissProgressDialog() {
        Log.i("[UNWFC]-- Base", "removeProgressDialog");
        dismissFragment("Progress");
    }

    /**
     * Returns false outright when WfcUtil3.isAttOrAio rejects the carrier. Otherwise it reads
     * "voicecall_type" for slot 0 and "voicecall_type2" for any other slot from Settings.System,
     * defaulting to -1, and returns true for every value but 0. So a missing key (-1) counts as
     * set, while slot 1 with a stored 0 returns false.
     */
    public final boolean isVoiceCallTypeSet(CarrierInfo carrierInfo, int i) {
        if (WfcUtil3.isAttOrAio(carrierInfo)) {
            boolean[] zArr = WfcUtil.flags;
            String str = "voicecall_type" + (i == 0 ? "" : "2");
            if (Settings.System.getInt(getContentResolver(), str, -1) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the carrier passes isAttOrAio, the per-slot "vowifireminderoff" config is
     * false or unset, and Wi-Fi is off; the && order means WifiManager is queried only after both
     * earlier checks pass.
     */
    public final boolean isWifiReminderNeeded(CarrierInfo carrierInfo, int i) {
        return WfcUtil3.isAttOrAio(carrierInfo) && !ConfigStore.getBoolean(i, this, "vowifireminderoff", false) && !((WifiManager) getSystemService("wifi")).isWifiEnabled();
    }

    public final void showProgressDialog() {
        Log.i("[UNWFC]-- Base", "showProgressDialog");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            StringBuilder stringBuilder = new StringBuilder("State saved : ");
            stringBuilder.append(supportFragmentManager.isStateSaved());
            stringBuilder.append(" Destroyed : ");
            VzwOptInUtils.appendBooleanAndLog(stringBuilder, supportFragmentManager.isDestroyed(), "[UNWFC]-- Base");
            return;
        }
        // A fragment found here but not yet added is shown as is; one that is already added means
        // the dialog is up, so the method returns without stacking a second copy.
        DialogFragment dialogFragment = (ProgressDialogFragment) supportFragmentManager.findFragmentByTag("Progress");
        if (dialogFragment == null) {
            Log.i("[UNWFC]-- Base", "New progress dialog");
            dialogFragment = new ProgressDialogFragment();
        } else if (dialogFragment.isAdded()) {
            Log.i("[UNWFC]-- Base", "Progress Dialog is already added");
            return;
        }

            dialogFragment.show(supportFragmentManager, "Progress");

        // Commits the show at once, so a second showProgressDialog call in quick succession sees
        // isAdded() true.
        supportFragmentManager.executePendingTransactions();
    }

    public final void showVolteDialog(int i) {
        Log.i("[UNWFC]-- Base", "show volte popup");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            return;
        }
        // Every alert is shown under the shared "Dialog" tag, so a fragment of another alert class
        // held there makes this cast throw ClassCastException; dismissDialog clears the tag.
        DialogFragment dialogFragment = (VolteAlertFragment) supportFragmentManager.findFragmentByTag("Dialog");
        // The slot goes into the arguments Bundle so the fragment still has it when the system
        // recreates it.
        if (dialogFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("slot", i);
            dialogFragment = new VolteAlertFragment();
            dialogFragment.setArguments(bundle);
        } else if (dialogFragment.isAdded()) {
            Log.i("[UNWFC]-- Base", "Volte Dialog is already added");
            return;
        }

            dialogFragment.show(supportFragmentManager, "Dialog");

        supportFragmentManager.executePendingTransactions();
    }

    public final void showWfcOffDialog(int i) {
        Log.i("[UNWFC]-- Base", "show wfc off popup");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            return;
        }
        DialogFragment dialogFragment = (WfcOffAlertFragment) supportFragmentManager.findFragmentByTag("Dialog");
        if (dialogFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("slot", i);
            dialogFragment = new WfcOffAlertFragment();
            dialogFragment.setArguments(bundle);
        } else if (dialogFragment.isAdded()) {
            Log.i("[UNWFC]-- Base", "Wfc Off Dialog is already added");
            return;
        }

            dialogFragment.show(supportFragmentManager, "Dialog");

        supportFragmentManager.executePendingTransactions();
    }

    /**
     * i2 is stored as "popup_type"; MultiActionListener passes the slot type 6 or 7 from
     * getWfcSlotType here.
     */
    public final void showWfcOpenDialog(int i, int i2) {
        VzwOptInUtils.logTwoValues("showWfcOpenDialogPopUp phoneId:", i, "openDialogPopup:", i2, "[UNWFC]-- Base");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            return;
        }
        DialogFragment dialogFragment = (WfcOpenDialogFragment) supportFragmentManager.findFragmentByTag("Dialog");
        if (dialogFragment == null) {
            Log.i("[UNWFC]-- Base", "WfcOpenDialogFragment newinstance phoneId : " + i);
            Bundle bundle = new Bundle();
            bundle.putInt("slot", i);
            bundle.putInt("popup_type", i2);
            dialogFragment = new WfcOpenDialogFragment();
            dialogFragment.setArguments(bundle);
        } else if (dialogFragment.isAdded()) {
            Log.i("[UNWFC]-- Base", "Wfc Off Dialog is already added");
            return;
        }

            dialogFragment.show(supportFragmentManager, "Dialog");

        supportFragmentManager.executePendingTransactions();
    }

    /**
     * Same flow as the other alerts, but a refused call logs the saved and destroyed flags first.
     */
    public final void showWifiDialog(int i) {
        Log.i("[UNWFC]-- Base", "show wifi popup");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager.isStateSaved() || supportFragmentManager.isDestroyed()) {
            StringBuilder stringBuilder = new StringBuilder("State saved : ");
            stringBuilder.append(supportFragmentManager.isStateSaved());
            stringBuilder.append(" Destroyed : ");
            VzwOptInUtils.appendBooleanAndLog(stringBuilder, supportFragmentManager.isDestroyed(), "[UNWFC]-- Base");
            return;
        }
        DialogFragment dialogFragment = (WifiAlertFragment) supportFragmentManager.findFragmentByTag("Dialog");
        if (dialogFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("slot", i);
            dialogFragment = new WifiAlertFragment();
            dialogFragment.setArguments(bundle);
        } else if (dialogFragment.isAdded()) {
            Log.i("[UNWFC]-- Base", "Wifi Dialog is already added");
            return;
        }

            dialogFragment.show(supportFragmentManager, "Dialog");

        supportFragmentManager.executePendingTransactions();
    }
}
