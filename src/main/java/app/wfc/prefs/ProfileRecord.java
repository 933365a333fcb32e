/*
 * Holds one wfc_profiles row in memory, filled by WfcUtils.readProfile.
 */
package app.wfc.prefs;

public final class ProfileRecord {

    public boolean enabled;

    public int id;

    public long lastModified;

    public String ssid;
}
