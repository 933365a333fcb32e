package app.errors;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Helpers of the Sprint voice-network screens.
 */
public final class WiFiCallUtils {
    /** The dialog activity of the voice-network settings; callers add "dialog_type". */
    public static Intent createDialogIntent() {
        return new Intent().setComponent(new ComponentName("com.sec.unifiedwfc", "com.sec.unifiedwfc.sprint.voltetrial.VoiceNetDialogActivity"));
    }
}
