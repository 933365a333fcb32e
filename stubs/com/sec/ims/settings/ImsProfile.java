// Stand-in for the device's IMS profile record com.sec.ims.settings.ImsProfile (vendor IMS stack),
// built from a row of the device's IMS settings provider. Off-device there is no such provider, and
// the stand-in does not read the vendor's profile format: it keeps the raw text and reports no
// location-request timing (0).
package com.sec.ims.settings;

public class ImsProfile {
    private final String profile;

    public ImsProfile(String profile) {
        this.profile = profile;
    }

    public int getRequestLocationTiming() {
        return 0;
    }
}
