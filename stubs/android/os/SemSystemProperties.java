// Stand-in for the device's vendor class android.os.SemSystemProperties (not in the Android SDK or
// android-all). Off-device it reads android.os.SystemProperties, so tests can set values there.
package android.os;

public final class SemSystemProperties {
    private SemSystemProperties() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
