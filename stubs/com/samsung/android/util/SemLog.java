// Stand-in for the device's vendor log API com.samsung.android.util.SemLog (not served by any
// registry). Off-device it forwards to android.util.Log.
package com.samsung.android.util;

import android.util.Log;

public final class SemLog {
    private SemLog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, msg);
    }
}
