package app.address.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;
import com.sec.unifiedwfc.vzw.EmergencyLocationInformation;

/**
 * Action 0 requires the target to be EmergencyLocationInformation, and any other action requires a
 * TextInputLayout. The casts throw otherwise.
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
                TextInputLayout textInputLayout = (TextInputLayout) callback;
                // The calls below run only when their matching flags are set on the layout.
                textInputLayout.u(!textInputLayout.C0, false);
                if (textInputLayout.n) {
                    textInputLayout.n(editable);
                }
                if (textInputLayout.v) {
                    textInputLayout.v(editable);
                    return;
                }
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
