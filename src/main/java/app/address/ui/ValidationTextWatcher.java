/*
 * Text watcher that re-evaluates the emergency location screen's save button after each edit when
 * built with action 0.
 */
package app.address.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

/**
 * Action 0 requires the target to be EmergencyLocationInformation, or the cast throws. Any other
 * action does nothing.
 */
public final class ValidationTextWatcher implements TextWatcher {
    public final int action;
    public final KeyEvent.Callback target;

    /**
     * The target is typed as KeyEvent.Callback, which views and activities both implement, so the
     * constructor takes either; only afterTextChanged narrows it.
     */
    public ValidationTextWatcher(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    private void ignoreEditAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditCount(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    /**
     * Runs once the edit is already applied, so updateSaveButtonState sees the new field contents.
     */
    public final void afterTextChanged(Editable editable) {
        KeyEvent.Callback callback = this.target;
        switch (this.action) {
            case 0:
                int slot = EmergencyLocationInformation.DEFAULT_SLOT;
                ((EmergencyLocationInformation) callback).updateSaveButtonState();
                return;
            default:
                return;
        }
    }

    /**
     * Does no work; only afterTextChanged reacts, and onTextChanged below behaves the same.
     */
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        int action = this.action;
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        int action = this.action;
    }
}
