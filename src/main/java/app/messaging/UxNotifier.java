/*
 * Notification hooks whose defaults only log or report false: showImRegNotification ignores its
 * arguments, and isSupported stays false unless an implementation overrides it.
 */
package app.messaging;

import android.content.Context;
import android.util.Log;

public interface UxNotifier {
    default void showImRegNotification(int phoneId, Context context, String text, boolean enabled) {
        Log.i("[UNWFC]-- UX", "showImRegNotification -- default impl");
    }

    default boolean isSupported() {
        return false;
    }
}
