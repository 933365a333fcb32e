// Stand-in for the device's vendor constants com.sec.ims.extensions.Extensions (vendor IMS stack).
// Off-device the TTY constant takes the platform's android.telecom.TelecomManager value.
package com.sec.ims.extensions;

public final class Extensions {
    private Extensions() {
    }

    public static final class TelecomManager {
        public static final int TTY_MODE_OFF = android.telecom.TelecomManager.TTY_MODE_OFF;

        private TelecomManager() {
        }
    }
}
