// Stand-in for the device's vendor feature store com.samsung.android.feature.SemCscFeature (CSC
// features of the firmware). Off-device no feature is set: lookups return the given default, or
// "" when none is given.
package com.samsung.android.feature;

public final class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    private SemCscFeature() {
    }

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String tag) {
        return getString(tag, "");
    }

    public String getString(String tag, String defaultValue) {
        return defaultValue;
    }
}
