// Stand-in for the device's vendor feature store com.samsung.android.feature.SemCscFeature (CSC
// features of the firmware). Off-device the firmware's features are the system properties named by
// their tags (the start host sets them from -Dstart.csc); a feature not set returns the given
// default, or "" when none is given.
package com.samsung.android.feature;

import android.os.SystemProperties;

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
        return SystemProperties.get(tag, defaultValue);
    }
}
