/*
 * Connectivity callback that recomputes the whole network state from the tracker's
 * ConnectivityManager and passes it to the tracker's setState. It does this whenever the system
 * reports changed capabilities or a lost network. The callback arguments are only null-checked and
 * logged; they are never used to build the state.
 */
package app.constraints;

import app.retry.MacThreadLocal;
import app.util.Preconditions;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker networkStateTracker) {
        super();
        this.tracker = networkStateTracker;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Preconditions.checkParameterIsNotNull(network, "network");
        Preconditions.checkParameterIsNotNull(networkCapabilities, "capabilities");
        MacThreadLocal.getLogger().debug(NetworkStateTrackerUtil.tag, "Network capabilities changed: " + networkCapabilities);
        NetworkStateTracker networkStateTracker = this.tracker;
        // The state is read fresh from the ConnectivityManager, not from the callback argument. It
        // therefore reflects the active network, which need not be the one whose capabilities
        // changed.
        networkStateTracker.setState(NetworkStateTrackerUtil.getNetworkState(networkStateTracker.connectivityManager));
    }

    @Override
    public final void onLost(Network network) {
        Preconditions.checkParameterIsNotNull(network, "network");
        MacThreadLocal.getLogger().debug(NetworkStateTrackerUtil.tag, "Network connection lost");
        NetworkStateTracker networkStateTracker = this.tracker;
        networkStateTracker.setState(NetworkStateTrackerUtil.getNetworkState(networkStateTracker.connectivityManager));
    }
}
