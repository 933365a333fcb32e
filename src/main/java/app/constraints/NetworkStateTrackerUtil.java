/*
 * Turns a ConnectivityManager snapshot into a NetworkState of four flags: connected, validated,
 * metered and not roaming. It also holds the log tag shared by the network tracker code. Each flag
 * is read separately from the active network's info or capabilities. With no active network or a
 * permission failure, connected, validated and not roaming come out false instead of throwing.
 */
package app.constraints;

import app.netcompat.ActiveNetworkCompat;
import app.netcompat.NetworkCapabilitiesCompat;
import app.retry.MacThreadLocal;
import app.state.NetworkState;
import app.util.Preconditions;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateTrackerUtil {
    public static final String tag;

    static {
        String tagWithPrefix = MacThreadLocal.tagWithPrefix("NetworkStateTracker");
        Preconditions.checkExpressionValue(tagWithPrefix, "tagWithPrefix(\"NetworkStateTracker\")");
        tag = tagWithPrefix;
    }

    public static final NetworkState getNetworkState(ConnectivityManager connectivityManager) {
        Preconditions.checkParameterIsNotNull(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isNotRoaming = false;
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        boolean isValidated = false;
        try {
            NetworkCapabilities networkCapabilities = NetworkCapabilitiesCompat.getNetworkCapabilities(
                    connectivityManager, ActiveNetworkCompat.getActiveNetwork(connectivityManager));
            if (networkCapabilities != null) {
                // 16 = NET_CAPABILITY_VALIDATED
                isValidated = NetworkCapabilitiesCompat.hasCapability(networkCapabilities, 16);
            }
        } catch (SecurityException e) {
            // Reading the capabilities can throw SecurityException; validation is then reported as
            // false instead of the whole state failing.
            MacThreadLocal.getLogger().error(tag, "Unable to validate active network", e);
            isValidated = false;
        }
        boolean isActiveNetworkMetered = connectivityManager.isActiveNetworkMetered();
        // Not roaming is true only when an active network exists and reports no roaming. With no
        // active network the result is, for example, (false, false, metered, false).
        if (activeNetworkInfo != null && !activeNetworkInfo.isRoaming()) {
            isNotRoaming = true;
        }
        return new NetworkState(isConnected, isValidated, isActiveNetworkMetered, isNotRoaming);
    }
}
