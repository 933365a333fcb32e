package app.wfc.emergency;

/**
 * Marks the per-slot settings fragment that VoWifiSettingsActivity.updateProgressBar updates.
 */
public interface FragmentUpdateListener {
}
