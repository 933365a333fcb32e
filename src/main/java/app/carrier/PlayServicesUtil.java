package app.carrier;

import app.util.Preconditions;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public abstract class PlayServicesUtil {
    /**
     * 0 is ConnectionResult.SUCCESS. Any other code, or any exception, gives false.
     */
    public static final boolean isPlayServicesAvailable(Context context) {
        Preconditions.checkNotNullParameter(context, "");
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
