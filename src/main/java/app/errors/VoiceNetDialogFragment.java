/*
 * Builds the alert dialog shown for a voice network event and reports its outcome to the hosting
 * activity when it is dismissed. onCreateDialog picks the title, message, optional icon and
 * buttons from the "dialog_type" argument, and attaches DialogActionClickListener or
 * WarningDialogClickListener to the buttons. Those listeners record success in the static
 * VoiceNetDialogActivity.defaultDialogType. onDismiss turns that value into the activity's result,
 * resets it, and finishes the activity. The stopped flag, kept by onResume and onStop, decides
 * whether onDismiss may still call dismiss().
 */
package app.errors;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.messaging.WfcUtil2;
import app.common.log.VzwOptInUtils;

import com.sec.unifiedwfc.R;
import com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity;

import app.host.ActivityHost;


public final class VoiceNetDialogFragment extends DialogFragment {

    public static final String logTag = "[SPRINT_VOLTE][VoiceNetDialogActivity][VoiceNetDialogFragment]";
    public ActivityHost host;
    /**
     * True between onStop and the next onResume; while it is set, onDismiss skips dismiss().
     */
    public boolean stopped;

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(logTag, "onAttach:");
    }

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        Log.i(logTag, "onCancel:");
        super.onCancel(dialog);
    }

    @Override // android.app.DialogFragment
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i(logTag, "onCreateDialog:");
        // A missing "dialog_type" key reads as 0, which matches no case and gives a dialog with no
        // title, message or buttons.
        int dialogType = getArguments().getInt("dialog_type");
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.voice_net_dialog, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.image_icon);
        TextView textView = (TextView) inflate.findViewById(R.id.text_msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        // Only type 200 outside calling-plus mode keeps the icon; every other handled type hides
        // it with visibility 8, View.GONE.
        if (dialogType == 200) {
            if (WfcUtil2.isCallingPlusMenu()) {
                builder.setTitle(getString(R.string.calling_plus_title));
                imageView.setVisibility(8);
                textView.setText(R.string.calling_plus_on_message);
            } else {
                builder.setTitle(getResources().getString(R.string.volte_title));
                imageView.setImageResource(R.drawable.ic_voice_network_dialog);
                textView.setText(R.string.volte_on_message);
            }
        } else if (dialogType != 203) {
            if (dialogType == 204) {
                builder.setTitle(getResources().getString(R.string.international_warning_off_title));
                imageView.setVisibility(8);
                textView.setText(R.string.international_warning_off_message);
            } else if (dialogType == 205) {
                builder.setTitle(R.string.location_required_title);
                imageView.setVisibility(8);
                textView.setText(R.string.location_required_message);
            } else if (dialogType != 206) {
                if (dialogType == 207) {
                    if (WfcUtil2.isCallingPlusMenu()) {
                        builder.setTitle(R.string.tty_mode_on_title);
                        textView.setText(R.string.tty_calling_plus_message);
                    } else {
                        builder.setTitle(R.string.tty_mode_on_title);
                        textView.setText(R.string.tty_volte_message);
                    }
                    imageView.setVisibility(8);
                } else if (dialogType == 208) {
                    builder.setTitle(R.string.tty_mode_on_title);
                    textView.setText(R.string.tty_wifi_calling_message);
                    imageView.setVisibility(8);
                }
            } else {
                builder.setTitle(R.string.prl_update_title);
                imageView.setVisibility(8);
                textView.setText(R.string.prl_update_message);
            }
        } else {
            builder.setTitle(getResources().getString(R.string.passpoint_off_title));
            imageView.setVisibility(8);
            textView.setText(R.string.passpoint_off_message);
        }
        builder.setView(inflate);
        // Type 205 gets enable and cancel, types 207 and 208 get TTY turn-off and not-now, and
        // types 200, 203, 204 and 206 fall through to a single OK. Any other type gets no buttons.
        if (dialogType != 200) {
            if (dialogType == 205) {
                // Actions 0 and 1 of WarningDialogClickListener turn Wi-Fi calling on with
                // location enabled, or off.
                builder.setPositiveButton(R.string.location_enable_button, new WarningDialogClickListener(this, 0));
                builder.setNegativeButton(android.R.string.cancel, new WarningDialogClickListener(this, 1));
                return builder.create();
            } else if (dialogType == 207 || dialogType == 208) {
                // Kind 1 selects the TTY branch of DialogActionClickListener, which needs the
                // dialog type to pick its follow-up step.
                builder.setPositiveButton(R.string.tty_turn_off_button, new DialogActionClickListener(this, dialogType, 1));
                builder.setNegativeButton(R.string.button_not_now, new WarningDialogClickListener(this, 2));
                return builder.create();
            } else if (!(dialogType == 203 || dialogType == 204 || dialogType == 206)) {
                // Reached for unknown types, which leaves a dialog with no buttons that can only
                // be cancelled.
                VzwOptInUtils.logInt(dialogType, "no dialog buttons for :", logTag);
                return builder.create();
            }
        }
        builder.setPositiveButton(android.R.string.ok, new DialogActionClickListener(this, dialogType, 0));
        return builder.create();
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onDetach() {
        super.onDetach();
        Log.i(logTag, "onDetach:");
    }

    @Override // android.app.DialogFragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        Log.i(logTag, "onDismiss:");
        ActivityHost activityHost = this.host;
        if (activityHost != null) {
            // Listeners set this static to 2 or 3 on success, and onDismiss below resets it to 1.
            int responseType = VoiceNetDialogActivity.defaultDialogType;
            VoiceNetDialogActivity activity = (VoiceNetDialogActivity) activityHost.target;
            Log.i("[SPRINT_VOLTE][VoiceNetDialogActivity]",
                    "onActivityDialogDismissed: responseType = ".concat(VzwOptInUtils.getResponseTypeName(responseType)));
            Intent intent = new Intent();
            // Maps the outcome to a result. responseType 1 gives ordinal 0 and RESULT_CANCELED
            // (0), while 2 or 3 gives RESULT_OK (-1). Any other value finishes without setting a
            // result.
            int ordinal = responseType - 1;
            if (ordinal != 0) {
                if (ordinal == 1 || ordinal == 2) {
                    activity.setResult(-1, intent);
                }
            } else {
                activity.setResult(0, intent);
            }
            // Resetting the shared static here keeps one dialog's outcome from carrying over into
            // the next dialog.
            VoiceNetDialogActivity.defaultDialogType = 1;
            activity.dialogType = -1;
            activity.finish();
        }
        // dismiss() commits a fragment transaction, so it is skipped once the fragment is stopped
        // and its state may already be saved.
        if (!this.stopped) {
            dismiss();
        }
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onResume() {
        super.onResume();
        Log.i(logTag, "onResume:");
        this.stopped = false;
    }

    @Override // android.app.DialogFragment, android.app.Fragment
    public void onStop() {
        super.onStop();
        Log.i(logTag, "onStop:");
        this.stopped = true;
    }
}
