package connection;

/**
 * Holds the state of a wait for the IMS service: WfcImsConnectionListener sets connected and
 * notifies lock when the service connects, and clears connected when it disconnects.
 */
public final class ConnectionWaiter {
    public final Object lock = new Object();
    public boolean connected;
}
