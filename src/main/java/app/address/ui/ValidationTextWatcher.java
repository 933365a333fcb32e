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

    public ValidationTextWatcher(KeyEvent.Callback callback, int i) {
        this.action = i;
        this.target = callback;
    }

    private void ignoreEditAfter(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditBefore(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditCount(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void ignoreEditStart(int i, int i2, int i3, CharSequence charSequence) {
    }

    public final void afterTextChanged(Editable editable) {
        KeyEvent.Callback callback = this.target;
        switch (this.action) {
            case 0:
                int i = EmergencyLocationInformation.DEFAULT_SLOT;
                ((EmergencyLocationInformation) callback).updateSaveButtonState();
                return;
            default:
                return;
        }
    }

    /**
     * Nothing is done before or during a change. Only the finished text is acted on.
     */
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int action = this.action;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int action = this.action;
    }
}
