package app.messaging;

/**
 * Per-phone WFC menu flags (quick settings, settings, call settings, SIM mobility), filled by
 * WfcManager.refreshMenuValues. Readers and the writer lock on this object.
 */
public final class WfcMenuValues {

    public final boolean[] quickSettings = new boolean[2];

    public final boolean[] settings = new boolean[2];

    public final boolean[] callSettings = new boolean[2];

    public final boolean[] simMobility = new boolean[2];

    /**
     * The quick settings tile is one for the device, so it is enabled when any phone has its quick
     * settings menu on.
     */
    public synchronized boolean isQuickSettingsEnabled() {
        for (boolean enabled : quickSettings) {
            if (enabled) {
                return true;
            }
        }
        return false;
    }
}
