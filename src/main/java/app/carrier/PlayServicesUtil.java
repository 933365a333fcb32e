/*
 * Reports whether Google Play services can be used on the device: true only when
 * GoogleApiAvailability returns status 0, and false for any other status or any exception.
 */
package app.carrier;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public abstract class PlayServicesUtil {
    public static final boolean isPlayServicesAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
