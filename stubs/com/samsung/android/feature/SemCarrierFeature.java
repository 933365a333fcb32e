// Stand-in for the device's vendor per-SIM carrier feature store
// com.samsung.android.feature.SemCarrierFeature. Off-device no carrier feature is loaded: lookups
// return the given default and the carrier id is -1 (none).
package com.samsung.android.feature;

public final class SemCarrierFeature {
    private static final SemCarrierFeature INSTANCE = new SemCarrierFeature();
    /** Carrier id getCarrierId reports: -1 (none) unless a test sets a loaded carrier's id. */
    public static int carrierId = -1;

    private SemCarrierFeature() {
    }

    public static SemCarrierFeature getInstance() {
        return INSTANCE;
    }

    public String getString(int phoneId, String tag, String defaultValue, boolean forceUpdate) {
        return defaultValue;
    }

    public int getCarrierId(int phoneId, boolean forceUpdate) {
        return carrierId;
    }
}
