/*
 * Each test builds a recording Host activity, shows WfcOpenDialogFragment with slot and popup_type
 * arguments, presses a dialog button or back, and checks a Settings.Global flag and the ordered
 * callback names. The show helper commits the fragment and idles the main looper before asking
 * ShadowDialog for the dialog. Every click is likewise followed by an idle, so posted work runs
 * before the asserts.
 */
package telephony.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The WFC-open dialog: a confirm button writes its "do not show again" flag only when the box is
 * ticked, and the answer (including back) reaches the host with the slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WfcOpenDialogFragmentTest {

    /** A host that records the answers it gets. */
    public static class Host extends FragmentActivity implements OplDialogClickHandler {
        /**
         * Each entry is the callback name followed by the slot, appended in arrival order, so the
         * tests can compare whole lists.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCancelClick(int i) {
            calls.add("cancel" + i);
        }

        @Override
        public void onConfirmClick(int i) {
            calls.add("confirm" + i);
        }

        @Override
        public void onDtLocationClick(int i) {
            calls.add("dtLocation" + i);
        }

        @Override
        public void onNeverShowClick(int i) {
            calls.add("neverShow" + i);
        }
    }

    /**
     * The "Dialog" tag is the one the first test later uses to find the fragment; the returned
     * dialog is the latest one shown, so a second call yields the new dialog.
     */
    private static AlertDialog show(Host host, int slot, int popupType) {
        Bundle args = new Bundle();
        args.putInt("slot", slot);
        args.putInt("popup_type", popupType);
        WfcOpenDialogFragment fragment = new WfcOpenDialogFragment();
        fragment.setArguments(args);
        fragment.show(host.getSupportFragmentManager(), "Dialog");
        // Runs the show transaction now instead of leaving it queued.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void emergencyConfirmWritesItsFlagOnlyWhenTicked() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ContentResolver resolver = host.getContentResolver();

        AlertDialog dialog = show(host, 1, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 0 is also the default passed to getInt, so this assertion holds whether the flag was
        // left unwritten or written as 0.
        assertEquals(0, Settings.Global.getInt(resolver, "wfc_do_not_show_again_emergency_dialog", 0));

        dialog = show(host, 1, 2);
        WfcOpenDialogFragment fragment = (WfcOpenDialogFragment) host.getSupportFragmentManager().findFragmentByTag("Dialog");
        // Ticks the box through the fragment's field directly, before confirm is pressed.
        fragment.checkBox.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Settings.Global.getInt(resolver, "wfc_do_not_show_again_emergency_dialog", 0));

        // Confirm reaches the host with slot 1 whether or not the box was ticked.
        assertEquals(List.of("confirm1", "confirm1"), host.calls);
    }

    @Test
    public void dtLocationAnswersAndBackReachTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        AlertDialog dialog = show(host, 0, 16);
        // For popup type 16, the negative button reports onNeverShowClick rather than cancel, and
        // the dt location flag still reads 0.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("neverShow0"), host.calls);
        assertEquals(0, Settings.Global.getInt(host.getContentResolver(), "wfc_do_not_show_again_dt_emergency_location_dialog", 0));

        dialog = show(host, 0, 16);
        // dispatchKeyEvent returns true when the dialog consumes back, and that appends cancel0
        // after the earlier answer.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("neverShow0", "cancel0"), host.calls);
    }
}
