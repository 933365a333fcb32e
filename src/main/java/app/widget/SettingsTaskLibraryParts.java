package app.widget;

import app.view.InsetsControllerWrapper;
import app.view.InsetsHelper;
import app.view.InsetsHolder;
import app.view.ViewPropertyStore;

import app.host.ActivityHost;

import app.common.log.ServiceLocator;
import app.listeners.KeyData;

import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import java.util.WeakHashMap;

/**
 * Library code moved out of SettingsTask: its mode 0 (show the soft keyboard for a view through
 * the window insets controller). Nothing in the app creates that mode.
 * This file stays out of the build (pom exclusion list).
 */
final class SettingsTaskLibraryParts {
    private SettingsTaskLibraryParts() {
    }

    static void run(Object target, boolean flag) {
                    View view = (View) target;
                    if (flag) {
                        WeakHashMap weakHashMap = ViewPropertyStore.entries;
                        InsetsHolder insetsHolder = InsetsHelper.getInsetsHolder(view);
                        if (insetsHolder != null) {
                            KeyData keyData = insetsHolder.keyData;
                            // The keyboard is shown through its own controller, so no other inset types are passed on.
                            ((InsetsControllerWrapper) ((ActivityHost) keyData.host).wrapper).showKeyboard();
                            ((WindowInsetsController) keyData.controller).show(0);
                            return;
                        }
                    }
                    // A flag value of 1 is InputMethodManager.SHOW_IMPLICIT.
                    ServiceLocator.getService(view.getContext(), InputMethodManager.class)
                            .showSoftInput(view, 1);
                    return;
    }
}
