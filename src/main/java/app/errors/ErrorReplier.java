package app.errors;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Small text helpers shared by the messaging, settings and error paths.
 */
public final class ErrorReplier {
    private ErrorReplier() {
    }

    /** prefix followed by the text of value, e.g. ("#simslot", 1) gives "#simslot1". */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    /** Appends both values to sb and returns its whole content. */
    public static String appendAll(StringBuilder sb, Object first, Object second) {
        return sb.append(first).append(second).toString();
    }

    /** The settings screen keys its per-slot preferences as key + slot, e.g. "conn_prefs0". */
    public static Preference findPreference(String key, int slot, PreferenceFragmentCompat fragment) {
        return fragment.findPreference(key + slot);
    }
}
