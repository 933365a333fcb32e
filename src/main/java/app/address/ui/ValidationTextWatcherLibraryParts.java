package app.address.ui;

import android.text.Editable;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Library code moved out of ValidationTextWatcher; nothing calls it. It was the watcher's non-0
 * branch, the inlined text watcher of the Material text field (obfuscated members); the app only
 * creates ValidationTextWatcher with action 0. Kept out of the build.
 */
final class ValidationTextWatcherLibraryParts {
    static void afterTextChanged(KeyEvent.Callback callback, Editable editable) {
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
