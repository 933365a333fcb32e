/*
 * Holds the settings content provider URI, parsed once when the class loads.
 */
package app.messaging;

import android.net.Uri;

public abstract class SettingsUris {
    public static final Uri settingsUri = Uri.parse("content://com.sec.unifiedwfc.settingsconnwfc");
}
